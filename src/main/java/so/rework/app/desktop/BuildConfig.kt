/*
 * Plain mutable fields with defaults; LogTimber reads ENABLE_CONSOLE_LOG on every call, so values
 * set later still take effect.
 */
package so.rework.app.desktop

/**
 * Build values that initBuildConfig assigns at start-up.
 */
object BuildConfig {
    var PACKAGE_NAME: String = ""
    var DEBUG: Boolean = false
    var VERSION_NAME: String = ""
    var VERSION_CODE: String = ""
    var ENABLE_CONSOLE_LOG: Boolean = false
    var DEV_BUILD: Boolean = false
    var QC_BUILD: Boolean = false
}
