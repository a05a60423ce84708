package app.backend.request

/**
 * Why a sign-in, token or account request failed. The order is fixed: ServiceUnregistered (3) and
 * InvalidRefreshToken (7) clear the stored refresh token (AccountViewModel.onError), and
 * PortCallback turns 3 into result 1 and NoNetworkConnection (10) into result 2.
 */
enum class AuthError {
    InvalidRequest,
    InvalidResponse,
    RegistrationRequested,
    ServiceUnregistered,
    InteractionRequired,
    MigrationCanceled,
    InvalidAuthenticationCode,
    InvalidRefreshToken,
    InvalidAccessToken,
    ServerError,
    NoNetworkConnection,
}
