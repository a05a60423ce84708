// Points the descriptive names used by MultiHandler at the androidx.core insets classes.
package app.ui2

typealias InsetsCallback = androidx.core.view.OnApplyWindowInsetsListener
typealias WindowInsetsCompat = androidx.core.view.WindowInsetsCompat
