/*
 * Covers the two UNKNOWN cases: no ipcheck.url, and one pointing at a closed port.
 */
package so.rework.app.data.manager

import java.net.ServerSocket
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

/** Blocked and not blocked go through DefaultErrorDialogComponentTest. */
class IpBlockCheckerTest {
    @Test
    fun noServerOrNoSettingIsUnknown() = runBlocking {
        assertEquals(IpBlockCheck.UNKNOWN, IpBlockChecker.check(bypassBackoff = true))
        // ServerSocket(0) takes a free port and use closes it at once, so the connection is
        // refused.
        System.setProperty("ipcheck.url", "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/")
        try {
            assertEquals(IpBlockCheck.UNKNOWN, IpBlockChecker.check(bypassBackoff = true))
        } finally {
            System.clearProperty("ipcheck.url")
        }
    }
}
