/*
 * Sets the flags true first, so that passing shows initBuildConfig overwrites them and does not
 * merely leave defaults; it also checks the package name, version fields and the domain's
 * appPackageName.
 */
package so.rework.app.initializer

import com.ninefolders.hd3.domain.appPackageName
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Test
import so.rework.app.desktop.BuildConfig

class BuildConfigInitializerTest {
    @Test
    fun assignsBuildConfigAndInitsTheDomain() {
        BuildConfig.DEBUG = true
        BuildConfig.ENABLE_CONSOLE_LOG = true
        BuildConfig.DEV_BUILD = true
        BuildConfig.QC_BUILD = true

        initBuildConfig()

        assertEquals("app.rendavan.desktop", BuildConfig.PACKAGE_NAME)
        assertEquals("1.3.3.6", BuildConfig.VERSION_NAME)
        assertEquals("103036", BuildConfig.VERSION_CODE)
        assertFalse(BuildConfig.DEBUG || BuildConfig.DEV_BUILD || BuildConfig.QC_BUILD)
        // With console logging off after init, LogTimber prints nothing.
        assertFalse(BuildConfig.ENABLE_CONSOLE_LOG)
        assertEquals("app.rendavan.desktop", appPackageName)
    }
}
