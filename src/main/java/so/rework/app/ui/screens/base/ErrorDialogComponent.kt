/*
 * A view lists errorItems and passes an item's SyncError to onActionItem or onDismissItem;
 * onDismiss ends the whole dialog.
 */
package so.rework.app.ui.screens.base

import com.ninefolders.hd3.domain.manager.SyncError
import kotlinx.coroutines.flow.StateFlow

/**
 * The dialog that lists the accounts' sync errors.
 */
interface ErrorDialogComponent {
    val onDismiss: () -> Unit
    val errorItems: StateFlow<List<AccountSyncError>>

    fun onActionItem(item: SyncError)

    fun onDismissItem(item: SyncError)
}
