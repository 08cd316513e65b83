/*
 * notifySyncError puts this component in the router as the SignIn window; signIn runs
 * repository.reSignIn under loadingHandler's spinner and, on success, calls successHandler, closes
 * the window and dismisses the dialog, while a failure goes to errorHandler.
 */
package so.rework.app.ui.screens.mail

import com.ninefolders.hd3.domain.model.virtual.Account
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import so.rework.app.data.repository.AccountRepository
import so.rework.app.ui.screens.base.BaseComponent
import so.rework.app.ui.screens.base.ErrorDialogComponent
import so.rework.app.ui.windows.AppRouter

/**
 * The sign-in dialog for an account whose sync failed on authentication.
 */
class SyncErrorComponent(
    private val appRouter: AppRouter,
    private val scope: CoroutineScope,
    val account: Account,
    private val onDismiss: ErrorDialogComponent,
    private val loadingHandler: BaseComponent,
    private val repository: AccountRepository,
    private val errorHandler: suspend (Throwable) -> Unit,
    private val successHandler: () -> Unit,
) {
    fun notifySyncError() = appRouter.showSignIn(this)

    /** Signs in again under the spinner; a cancelled spinner leaves the dialog as it is. */
    fun signIn(password: String): Job = scope.launch {
        // Written inside the loading job and read only after join; it stays null when the job was
        // cancelled before its block ran, and then neither handler is called.
        var result: Result<Unit>? = null
        loadingHandler.launchLoading { result = runCatching { repository.reSignIn(account, password) } }.join()
        result?.onSuccess {
            successHandler()
            appRouter.close()
            onDismiss.onDismiss()
        }?.onFailure { errorHandler(it) }
    }
}
