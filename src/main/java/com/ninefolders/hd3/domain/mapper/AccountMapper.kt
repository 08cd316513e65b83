/*
 * Keeps the id and email address and drops the workspace flag.
 */
package com.ninefolders.hd3.domain.mapper

import com.ninefolders.hd3.domain.model.Account
import com.ninefolders.hd3.domain.model.virtual.Account as UiAccount

fun Account.toUiMapper(): UiAccount = UiAccount(id, emailAddress)
