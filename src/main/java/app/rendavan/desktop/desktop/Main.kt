/*
 * Runs the error dialog as a console program: on one resumed lifecycle it builds the router and
 * DefaultErrorDialogComponent, prints each change of the items, window, error and loading flows
 * from coroutines on Dispatchers.Default, and turns every input line into an account, sync-error
 * or dialog call until input ends.
 */
package app.rendavan.desktop.desktop

import com.arkivanov.decompose.DefaultComponentContext
import com.arkivanov.essenty.lifecycle.LifecycleRegistry
import com.arkivanov.essenty.lifecycle.destroy
import com.arkivanov.essenty.lifecycle.resume
import com.ninefolders.hd3.domain.manager.SyncError
import com.ninefolders.hd3.domain.model.Account
import com.ninefolders.hd3.domain.model.eventbus.NotifySyncError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import so.rework.app.data.ServiceLocator
import so.rework.app.initializer.initBuildConfig
import so.rework.app.ui.screens.base.DefaultErrorDialogComponent
import so.rework.app.ui.windows.AppRouter
import so.rework.app.ui.windows.AppWindow

/**
 * Starts the app's sync-error dialog on the console, reading the README's commands.
 */
fun main() {
    // Runs first, so that the build values and the domain's package name are set before any
    // logging.
    initBuildConfig()
    val lifecycle = LifecycleRegistry()
    val router = AppRouter()
    val dialog = DefaultErrorDialogComponent(DefaultComponentContext(lifecycle), router) { println("dialog closed") }
    lifecycle.resume()

    // Not tied to the lifecycle: these collectors keep printing until the process exits.
    val console = CoroutineScope(Dispatchers.Default)
    console.launch {
        dialog.errorItems.collect { items ->
            println("items: ${items.size}")
            items.forEachIndexed { i, it -> println("  $i ${it.error.type} ${it.error.accountId} ${it.account?.emailAddress}") }
        }
    }
    console.launch {
        router.window.collect {
            val name = when (it) {
                AppWindow.AccessDenied -> "access denied"
                is AppWindow.Outbox -> "outbox ${it.accountId}"
                is AppWindow.SignIn -> "sign-in ${it.component.account.emailAddress}"
                null -> "none"
            }
            println("window: $name")
        }
    }
    console.launch { dialog.errorDialog.collect { println("error: ${it.message}") } }
    console.launch { dialog.loading.collect { println("loading: $it") } }

    // readLine gives null at end of input, which ends the loop.
    generateSequence(::readLine).forEach { line ->
        val words = line.trim().split(Regex("\\s+"))
        // The second word indexes the listed items: "action 0" takes the first, while a missing,
        // non-numeric or out-of-range index gives null and action or dismiss then does nothing.
        val item = words.getOrNull(1)?.toIntOrNull()?.let { dialog.errorItems.value.getOrNull(it) }
        // Missing words, bad numbers and unknown NotifySyncError names throw and print bad command
        // rather than end the loop; "error AuthError x", for example, fails on toLong.
        runCatching {
            when (words[0]) {
                "account" -> ServiceLocator.accountRepository.addAccount(
                    Account(words[1].toLong(), words[2], words.getOrNull(3) == "workspace")
                )
                "error" -> ServiceLocator.appStateManager.addSyncError(
                    SyncError(NotifySyncError.valueOf(words[1]), words[2].toLong())
                )
                "action" -> item?.let { dialog.onActionItem(it.error) }
                "dismiss" -> item?.let { dialog.onDismissItem(it.error) }
                "cancel" -> dialog.cancelLoading()
                "signin" -> (router.window.value as? AppWindow.SignIn)?.component?.signIn(words.getOrElse(1) { "" })
                else -> println("unknown command: ${words[0]}")
            }
        }.onFailure { println("bad command: $line") }
    }
    lifecycle.destroy()
}
