/*
 * Drives DefaultErrorDialogComponent through the shared ServiceLocator state: each test reports
 * sync errors, triggers the dialog's actions and waits, with timeouts, for the router window, the
 * dismiss flag and the listed items.
 */
package so.rework.app.ui.screens.base

import com.arkivanov.decompose.DefaultComponentContext
import com.arkivanov.essenty.lifecycle.LifecycleRegistry
import com.arkivanov.essenty.lifecycle.destroy
import com.arkivanov.essenty.lifecycle.resume
import com.ninefolders.hd3.domain.manager.SyncError
import com.ninefolders.hd3.domain.model.Account
import com.ninefolders.hd3.domain.model.eventbus.NotifySyncError
import java.net.ServerSocket
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.withTimeoutOrNull
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import so.rework.app.data.ServiceLocator
import so.rework.app.ui.windows.AppRouter
import so.rework.app.ui.windows.AppWindow
import stubs.startIpCheckServer
import com.ninefolders.hd3.domain.model.virtual.Account as UiAccount

class DefaultErrorDialogComponentTest {
    /**
     * ServiceLocator's errors and accounts outlive each test; JUnit gives each test a new
     * instance, so these other fields start fresh.
     */
    private val state = ServiceLocator.appStateManager
    private val lifecycle = LifecycleRegistry()
    private val router = AppRouter()
    private val dismissed = MutableStateFlow(false)
    private lateinit var dialog: DefaultErrorDialogComponent

    @BeforeEach
    fun start() {
        // Clears every leftover error from earlier tests.
        state.notifySyncError.value.forEach(state::clearSyncError)
        // Account 1 is the workspace one; account 9, used below, is never added.
        ServiceLocator.accountRepository.addAccount(Account(1, "boss@work", workspace = true))
        ServiceLocator.accountRepository.addAccount(Account(2, "me@mail"))
        dialog = DefaultErrorDialogComponent(DefaultComponentContext(lifecycle), router) { dismissed.value = true }
        lifecycle.resume()
    }

    @AfterEach
    fun stop() {
        // Destroying the lifecycle cancels the component's scope before the next test builds a new
        // one.
        lifecycle.destroy()
        System.clearProperty("ipcheck.url")
    }

    /**
     * first returns at once when the current value already matches, and otherwise waits;
     * withTimeout fails the test after millis.
     */
    private fun <T> await(flow: Flow<T>, millis: Long = 5_000, predicate: (T) -> Boolean): T =
        runBlocking { withTimeout(millis) { flow.first(predicate) } }

    private fun window() = await(router.window) { it != null }

    /** Null when no window opens within a short while. */
    private fun windowSoon(): AppWindow? = runBlocking { withTimeoutOrNull(500) { router.window.first { it != null } } }

    /**
     * Waits until the error is listed, so the action that follows finds it.
     */
    private fun report(type: NotifySyncError, accountId: Long) = SyncError(type, accountId).also { error ->
        state.addSyncError(error)
        await(dialog.errorItems) { items -> items.any { it.error == error } }
    }

    private fun ipCheckAt(port: Int) = System.setProperty("ipcheck.url", "http://127.0.0.1:$port/")

    @Test
    fun listsErrorsWithAccountsAndDropsDismissedOnes() {
        val auth = report(NotifySyncError.AuthError, 2)
        val unknown = report(NotifySyncError.SendMailError, 9)
        // Items keep report order, and account 9, unknown to the repository, gets a null account.
        assertEquals(listOf(AccountSyncError(auth, UiAccount(2, "me@mail")), AccountSyncError(unknown, null)), dialog.errorItems.value)

        dialog.onDismissItem(auth)
        await(dialog.errorItems) { it == listOf(AccountSyncError(unknown, null)) }
    }

    @Test
    fun authErrorOpensSignInWhereAGoodPasswordClearsTheError() {
        val error = report(NotifySyncError.CustomerContactAuthError, 2)
        dialog.onActionItem(error)
        val signIn = (window() as AppWindow.SignIn).component
        assertEquals("me@mail", signIn.account.emailAddress)

        runBlocking {
            // UNDISPATCHED subscribes before signIn runs; the shared flow has no replay, so an
            // error emitted first would be lost.
            val shown = async(start = CoroutineStart.UNDISPATCHED) { dialog.errorDialog.first() }
            signIn.signIn(" ")
            assertTrue(withTimeout(5_000) { shown.await() }.message!!.contains("me@mail"))
        }
        assertFalse(dismissed.value)

        // A good password closes the window, dismisses the dialog and clears the error.
        signIn.signIn("secret")
        await(dismissed) { it }
        assertNull(router.window.value)
        await(dialog.errorItems) { it.isEmpty() }
    }

    @Test
    fun workspaceAuthErrorChecksForAnIpBlockFirst() {
        val error = report(NotifySyncError.AuthError, 1)
        val open = startIpCheckServer(0, emptySet())
        val blocking = startIpCheckServer(0, setOf("127.0.0.1"))
        // Accepts the connection but never answers: the user cancels the check.
        val silent = ServerSocket(0)
        try {
            ipCheckAt(open.address.port)
            dialog.onActionItem(error)
            assertTrue(window() is AppWindow.SignIn)
            // Closing first makes the next window() wait for a new window rather than see this
            // one.
            router.close()

            ipCheckAt(silent.localPort)
            dialog.onActionItem(error)
            await(dialog.loading) { it }
            dialog.cancelLoading()
            // Cancelling ends the spinner within a second, well before the three-second request
            // timeout, and no window opens.
            await(dialog.loading, millis = 1_000) { !it }
            assertNull(windowSoon())
            assertFalse(dismissed.value)

            ipCheckAt(blocking.address.port)
            dialog.onActionItem(error)
            assertEquals(AppWindow.AccessDenied, window())
            await(dismissed) { it }
        } finally {
            open.stop(0)
            blocking.stop(0)
            silent.close()
        }
    }

    @Test
    fun sendMailShowsOutboxWhileNetworkErrorAndUnknownAccountDoNothing() {
        dialog.onActionItem(report(NotifySyncError.NetworkNotConnectedError, 2))
        dialog.onActionItem(report(NotifySyncError.AuthError, 9))
        // Neither a network error nor an auth error for unknown account 9 opens a window or
        // dismisses, and both stay listed.
        assertNull(windowSoon())
        assertFalse(dismissed.value)
        assertEquals(2, dialog.errorItems.value.size)

        // A send-mail error opens the outbox of its account and dismisses the dialog.
        dialog.onActionItem(report(NotifySyncError.SendMailError, 2))
        assertEquals(AppWindow.Outbox(2), window())
        await(dismissed) { it }
    }
}
