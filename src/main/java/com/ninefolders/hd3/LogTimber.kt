/*
 * i and wtf differ only in the level tag; log checks ENABLE_CONSOLE_LOG on each call, so a later
 * change of the flag applies to the next message.
 */
package com.ninefolders.hd3

import com.ninefolders.hd3.domain.appPackageName
import so.rework.app.desktop.BuildConfig

/**
 * Console log, tagged with the app's package name; silent unless BuildConfig.ENABLE_CONSOLE_LOG.
 */
object LogTimber {
    fun i(message: String) = log("I", message)

    fun wtf(message: String) = log("WTF", message)

    private fun log(level: String, message: String) {
        if (BuildConfig.ENABLE_CONSOLE_LOG) {
            println("$appPackageName $level: $message")
        }
    }
}
