/*
 * Sets fixed release values on the shared BuildConfig fields, then initializes the domain layer
 * with the package name.
 */
package so.rework.app.initializer

import com.ninefolders.hd3.domain.init

import so.rework.app.desktop.BuildConfig

fun initBuildConfig() {
    BuildConfig.PACKAGE_NAME = "app.rendavan.desktop"
    BuildConfig.DEBUG = false
    BuildConfig.VERSION_NAME = "1.3.3.6"
    BuildConfig.VERSION_CODE = "103036"
    // DEBUG is assigned first, so console logging follows it and is off here.
    BuildConfig.ENABLE_CONSOLE_LOG = BuildConfig.DEBUG
    BuildConfig.DEV_BUILD = false
    BuildConfig.QC_BUILD = false

    init(BuildConfig.PACKAGE_NAME)
}
