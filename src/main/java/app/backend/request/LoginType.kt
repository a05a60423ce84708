package app.backend.request

/**
 * The prompt parameter of the authorization request; its name is sent as the value, and
 * unspecified sends none.
 */
@Suppress("EnumEntryName")
enum class LoginType {
    unspecified,
    login,
}
