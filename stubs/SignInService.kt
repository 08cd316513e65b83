// Stand-in for the mail service's sign-in, which this project cannot reach: it refuses a blank
// password and accepts any other.
package stubs

object SignInService {
    fun signIn(emailAddress: String, password: String) {
        require(password.isNotBlank()) { "Sign-in refused for $emailAddress: no password" }
    }
}
