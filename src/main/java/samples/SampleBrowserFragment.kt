package samples

/** The search screen whose reset only reloads the list is StandardGroupRegistFragment. */
typealias SampleBrowserFragment = app.color.ui.StandardGroupRegistFragment
