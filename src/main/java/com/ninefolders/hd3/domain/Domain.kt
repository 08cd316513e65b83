/*
 * init is the only writer, since the setter is private.
 */
package com.ninefolders.hd3.domain

/**
 * The app's package name as the domain layer was initialised with; LogTimber tags with it.
 */
var appPackageName: String = ""
    private set

fun init(packageName: String) {
    appPackageName = packageName
}
