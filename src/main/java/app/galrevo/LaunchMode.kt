package app.galrevo

/**
 * What PortActivity was started for: sign in, sign out, or neither.
 */
enum class LaunchMode {
    LOGIN,
    LOGOUT,
    OTHER,
}
