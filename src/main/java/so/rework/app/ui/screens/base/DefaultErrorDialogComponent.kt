/*
 * Drives the sync error dialog by mirroring the app state manager's stream of sync errors into a
 * state flow of items, each paired with its account, and by reacting when the user acts on or
 * dismisses an item. Collection starts in init on the IO dispatcher within the component's
 * coroutine scope. Each emission replaces the whole list. An action looks up the account and then,
 * by error type, opens the outbox, does nothing, or starts re-authentication. For the workspace
 * account, re-authentication is preceded by an IP block check run under a loading indicator.
 */
package so.rework.app.ui.screens.base

import com.arkivanov.decompose.ComponentContext
import com.ninefolders.hd3.LogTimber
import com.ninefolders.hd3.domain.manager.SyncError
import com.ninefolders.hd3.domain.mapper.toUiMapper
import com.ninefolders.hd3.domain.model.eventbus.NotifySyncError
import com.ninefolders.hd3.domain.model.virtual.Account

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

import so.rework.app.data.ServiceLocator
import so.rework.app.data.manager.IpBlockCheck
import so.rework.app.data.manager.IpBlockChecker
import so.rework.app.ui.screens.mail.SyncErrorComponent
import so.rework.app.ui.windows.AppRouter

/**
 * onDismiss is called after routing to the access denied screen or the outbox, so the dialog
 * closes once another screen takes over.
 */
class DefaultErrorDialogComponent(
    componentContext: ComponentContext,
    private val appRouter: AppRouter,
    override val onDismiss: () -> Unit,
) : BaseComponent(componentContext), ErrorDialogComponent {

    private val appStateManager = ServiceLocator.appStateManager
    private val accountRepository = ServiceLocator.accountRepository
    private val _errorItems =
        MutableStateFlow<List<AccountSyncError>>(emptyList())
    override val errorItems: StateFlow<List<AccountSyncError>> = _errorItems.asStateFlow()

    init {
        coroutineScope.launch(Dispatchers.IO) {
            appStateManager.notifySyncError.collect { errors ->
                _errorItems.value = errors.map {
                    AccountSyncError(it, accountRepository.getAccount(it.accountId)?.toUiMapper())
                }
            }
        }
    }

    override fun onActionItem(item: SyncError) {
        LogTimber.i("[ReauthDbg] onActionItem clicked type=${item.type} accountId=${item.accountId}")
        coroutineScope.launch(Dispatchers.IO) {
            val account = accountRepository.getAccount(item.accountId)?.toUiMapper()
            // A missing account ends the action with only a log entry, with no dialog and no
            // navigation.
            if (account == null) {
                LogTimber.wtf("[ReauthDbg] onActionItem: account not found (id=${item.accountId})")
                return@launch
            }

            when (item.type) {
                NotifySyncError.AuthError,
                NotifySyncError.CustomerContactAuthError -> {
                    val workspace = accountRepository.getWorkspaceAccountOrNull()
                    // The workspace account checks for an IP block before the auth dialog is shown
                    if (workspace != null && item.accountId == workspace.id) {
                        LogTimber.i("[ReauthDbg] workspace account auth error → ipcheck(bypassBackoff)")
                        // The verdict stays UNKNOWN unless the check assigns it, and only BLOCKED
                        // prevents the auth dialog.
                        var verdict = IpBlockCheck.UNKNOWN
                        val checkJob = launchLoading {
                            verdict = withContext(Dispatchers.IO) {
                                IpBlockChecker.check(bypassBackoff = true)
                            }
                        }
                        // join waits for the loading job to finish; if that job was cancelled, the
                        // action stops here and no dialog is shown.
                        checkJob.join()
                        if (checkJob.isCancelled) {
                            LogTimber.i("[ReauthDbg] ipcheck cancelled by user → abort (no dialog)")
                            return@launch
                        }
                        LogTimber.i("[ReauthDbg] ipcheck verdict=$verdict")
                        // A blocked verdict routes to the access denied screen instead of
                        // re-authentication and closes this dialog.
                        if (verdict == IpBlockCheck.BLOCKED) {
                            appRouter.showAccessDenied()
                            onDismiss()
                            return@launch
                        }
                        LogTimber.i("[ReauthDbg] not blocked → showAuthErrorDialog (스피너 밖)")
                    } else {
                        LogTimber.i("[ReauthDbg] non-workspace account → showAuthErrorDialog")
                    }
                    showAuthErrorDialog(account, item)
                }

                // A network error takes no action, so the item stays listed until it is dismissed.
                NotifySyncError.NetworkNotConnectedError -> {}
                NotifySyncError.SendMailError -> {
                    appRouter.showOutbox(item.accountId)
                    onDismiss()
                }
            }
        }
    }

    /**
     * Builds a SyncErrorComponent that uses this component as its dismiss and loading handler and
     * forwards its errors to _errorDialog, then starts it with notifySyncError.
     */
    private suspend fun showAuthErrorDialog(
        account: Account,
        item: SyncError,
    ) {
        val accountError = SyncErrorComponent(
            appRouter = appRouter,
            scope = coroutineScope,
            account = account,
            onDismiss = this,
            loadingHandler = this,
            repository = accountRepository,
            errorHandler = { _errorDialog.emit(it) },
            successHandler = {
                if (item.type == NotifySyncError.CustomerContactAuthError) {
                    // After a successful re-authentication, only the customer contact error is
                    // cleared here, rebuilt from the item's account id.
                    appStateManager.clearSyncError(SyncError(NotifySyncError.CustomerContactAuthError, item.accountId))
                }
            }
        )
        accountError.notifySyncError()
    }

    override fun onDismissItem(item: SyncError) {
        // errorItems changes only when the notifySyncError stream emits again, not directly from
        // this call.
        appStateManager.clearSyncError(item)
    }
}
