package com.ninefolders.hd3.domain.model

/**
 * The repository's account record; workspace marks the workspace account.
 */
data class Account(val id: Long, val emailAddress: String, val workspace: Boolean = false)
