/*
 * Passes a token and user pair straight to AccountViewModel.storeSession, completing a sign-in.
 */
package app.backend.request

import com.epson.port.backend.data.BackendData

class TokenUserCallback(
    private val viewModel: AccountViewModel
) : (BackendData.Token, BackendData.User) -> Unit {

    override fun invoke(token: BackendData.Token, user: BackendData.User) {
        viewModel.storeSession(token, user)
    }
}
