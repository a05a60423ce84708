package support

/** The search state lookup is CommonUtils' filter lookup. */
typealias StateLookup = app.util2.CommonUtils
