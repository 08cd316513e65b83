package so.rework.app.ui.screens.base

import com.ninefolders.hd3.domain.manager.SyncError
import com.ninefolders.hd3.domain.model.virtual.Account

/**
 * A listed sync error with its account; account is null when the repository does not know it.
 */
data class AccountSyncError(val error: SyncError, val account: Account?)
