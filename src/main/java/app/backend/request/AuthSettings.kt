package app.backend.request

/**
 * Account-server settings of the current region (built from AppStrings once the region is known):
 * sign-in page domain, client id and secret, redirect URI, scope, the account server host used
 * for tokens and users (host[:port], the code adds "https://"), and the base URL of the
 * sales-company lookup.
 *
 * Each host can be pointed at another server by a system property, "backend.domain",
 * "backend.host" or "backend.baseUrl" (e.g. 127.0.0.1:8443 or http://127.0.0.1:8080); without
 * one the region's own value is used. [setting] also serves "backend.service", the base URL of
 * the user and production-flow API.
 */
class AuthSettings(
    domain: String,
    val clientId: String,
    val clientSecret: String,
    val redirectUri: String,
    val scope: String,
    host: String,
    baseUrl: String,
) {
    val domain: String = setting("domain", domain)
    val host: String = setting("host", host)
    val baseUrl: String = setting("baseUrl", baseUrl)

    /** The account host as read in the world-wide region. */
    val worldWideHost: String get() = host

    /** The account host as read in the other regions. */
    val regionalHost: String get() = host

    companion object {
        @JvmStatic
        fun setting(name: String, value: String): String = System.getProperty("backend.$name") ?: value
    }
}
