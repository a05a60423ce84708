package app.flow

/**
 * What the sign-in screens ask of their activity: show another screen, close the flow, hide
 * the app bar.
 */
interface PortActivityRef {
    fun replaceFragment(fragmentClass: Class<*>)
    fun addFragment(fragmentClass: Class<*>)
    fun finishActivity()
    fun hideAppBar()
}
