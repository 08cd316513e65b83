/*
 * Accounts sit in a ConcurrentHashMap keyed by id, so adding one with an existing id replaces the
 * old record.
 */
package so.rework.app.data.repository

import com.ninefolders.hd3.domain.model.Account
import java.util.concurrent.ConcurrentHashMap
import stubs.SignInService

/**
 * The accounts, kept in memory.
 */
class AccountRepository {
    private val accounts = ConcurrentHashMap<Long, Account>()

    fun addAccount(account: Account) {
        accounts[account.id] = account
    }

    fun getAccount(id: Long): Account? = accounts[id]

    /**
     * With several workspace accounts, which one comes back follows the map's unspecified order.
     */
    fun getWorkspaceAccountOrNull(): Account? = accounts.values.firstOrNull { it.workspace }

    /** Signs the account in again; throws when the sign-in service refuses. */
    fun reSignIn(account: com.ninefolders.hd3.domain.model.virtual.Account, password: String) =
        SignInService.signIn(account.emailAddress, password)
}
