/*
 * One StateFlow holds the current window, so each show replaces the one before and close sets
 * null.
 */
package so.rework.app.ui.windows

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import so.rework.app.ui.screens.mail.SyncErrorComponent

/** A window that the app shows over its main one. */
sealed interface AppWindow {
    data object AccessDenied : AppWindow

    data class Outbox(val accountId: Long) : AppWindow

    /**
     * SyncErrorComponent has no equals, so each new component is a new value, whereas showing an
     * equal Outbox again is conflated by the StateFlow and emits nothing.
     */
    data class SignIn(val component: SyncErrorComponent) : AppWindow
}

/**
 * Holds the window shown over the main one; null when there is none.
 */
class AppRouter {
    private val _window = MutableStateFlow<AppWindow?>(null)
    val window: StateFlow<AppWindow?> = _window.asStateFlow()

    fun showAccessDenied() = show(AppWindow.AccessDenied)

    fun showOutbox(accountId: Long) = show(AppWindow.Outbox(accountId))

    fun showSignIn(component: SyncErrorComponent) = show(AppWindow.SignIn(component))

    fun close() = show(null)

    private fun show(window: AppWindow?) {
        _window.value = window
    }
}
