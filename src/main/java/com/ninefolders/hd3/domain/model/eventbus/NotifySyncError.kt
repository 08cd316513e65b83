/*
 * Main's error command parses these with valueOf, so names must match exactly.
 */
package com.ninefolders.hd3.domain.model.eventbus

enum class NotifySyncError {
    AuthError,
    CustomerContactAuthError,
    NetworkNotConnectedError,
    SendMailError,
}
