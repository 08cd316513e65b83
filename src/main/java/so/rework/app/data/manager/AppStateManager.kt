/*
 * Each change swaps in a new immutable set; update retries if another writer got in first, so
 * concurrent reports are not lost.
 */
package so.rework.app.data.manager

import com.ninefolders.hd3.domain.manager.SyncError
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * App state shared by the sync side, which reports sync errors, and the UI, which lists them.
 */
class AppStateManager {
    private val _notifySyncError = MutableStateFlow<Set<SyncError>>(emptySet())
    val notifySyncError: StateFlow<Set<SyncError>> = _notifySyncError.asStateFlow()

    /**
     * Adding an error that is already present leaves an equal set, and the StateFlow emits
     * nothing.
     */
    fun addSyncError(error: SyncError) = _notifySyncError.update { it + error }

    fun clearSyncError(error: SyncError) = _notifySyncError.update { it - error }
}
