/*
 * Builds a GET request per call and sends it with the shared client's sendAsync, suspending on the
 * future with await so that no thread waits; only the status code is read, and the body is
 * discarded.
 */
package so.rework.app.data.manager

import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.time.Duration
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.future.await

/**
 * Asks the workspace server, at the URL in the system property ipcheck.url, whether this
 * machine's address is blocked: 403 is BLOCKED, 200 NOT_BLOCKED. No setting, no answer in time or
 * any other status gives UNKNOWN; it never throws, and cancelling the caller drops the request.
 */
object IpBlockChecker {
    private val timeout = Duration.ofSeconds(3)
    private val client = HttpClient.newBuilder().connectTimeout(timeout).build()

    /** No verdict is kept between checks, so each one asks the server, bypassBackoff or not. */
    suspend fun check(bypassBackoff: Boolean): IpBlockCheck {
        val url = System.getProperty("ipcheck.url") ?: return IpBlockCheck.UNKNOWN
        return try {
            // A malformed URL, or one the client cannot use, throws here and so gives UNKNOWN.
            val request = HttpRequest.newBuilder(URI(url)).timeout(timeout).build()
            when (client.sendAsync(request, HttpResponse.BodyHandlers.discarding()).await().statusCode()) {
                403 -> IpBlockCheck.BLOCKED
                200 -> IpBlockCheck.NOT_BLOCKED
                else -> IpBlockCheck.UNKNOWN
            }
        } catch (e: CancellationException) {
            // Caught ahead of the Exception branch, which would otherwise turn a cancellation into
            // UNKNOWN and let the caller go on.
            throw e
        } catch (e: Exception) {
            IpBlockCheck.UNKNOWN
        }
    }
}
