/*
 * Compile-time build flags and identifiers for the desktop app, declared as constants so that code
 * branching on these flags can be folded when compiled.
 */
package app.rendavan.desktop.desktop

object AppBuildConfig {
    // MARK-Desktop :  AppBuildConfig
    const val devBuild: Boolean = false
    const val qcBuild: Boolean = false
    const val ciBuild: Boolean = true
    const val useWebViewDebug = true
    const val packageName: String = "app.rendavan.desktop"
    const val version: String = "1.3.3.6"
    const val versionCode: String = "103036"
    const val windowsApplicationId: String = "Officemail_gy5v4nmh1jaa6"
}
