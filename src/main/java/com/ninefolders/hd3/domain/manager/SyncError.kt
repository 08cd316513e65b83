/*
 * Equality by type and account id lets duplicate reports collapse in AppStateManager's set.
 */
package com.ninefolders.hd3.domain.manager

import com.ninefolders.hd3.domain.model.eventbus.NotifySyncError

data class SyncError(val type: NotifySyncError, val accountId: Long)
