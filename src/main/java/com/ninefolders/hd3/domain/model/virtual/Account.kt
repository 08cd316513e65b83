package com.ninefolders.hd3.domain.model.virtual

/**
 * The account as the UI shows it.
 */
data class Account(val id: Long, val emailAddress: String)
