package state

/** The search state the reset handler reads is the fragment's stored SearchFilter. */
typealias SearchState = app.elraren.SearchFilter
