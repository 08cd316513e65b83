// Stand-in for the workspace server's IP check: on 127.0.0.1, it answers 403 to a client address
// on its block list and 200 to any other.
package stubs

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress

fun startIpCheckServer(port: Int, blocked: Set<String>): HttpServer =
    HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
        createContext("/") { exchange ->
            val status = if (exchange.remoteAddress.address.hostAddress in blocked) 403 else 200
            exchange.sendResponseHeaders(status, -1)
            exchange.close()
        }
        start()
    }

/** Arguments: PORT [BLOCKED_ADDRESS ...] */
fun main(args: Array<String>) {
    val server = startIpCheckServer(args.first().toInt(), args.drop(1).toSet())
    println("IP check on http://127.0.0.1:${server.address.port}/, blocking ${args.drop(1)}")
}
