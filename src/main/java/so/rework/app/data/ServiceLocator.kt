/*
 * Created on first use of the object and shared by every caller, tests included.
 */
package so.rework.app.data

import so.rework.app.data.manager.AppStateManager
import so.rework.app.data.repository.AccountRepository

/**
 * The app's single app state and account repository.
 */
object ServiceLocator {
    val appStateManager = AppStateManager()
    val accountRepository = AccountRepository()
}
