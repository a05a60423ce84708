package app.dialog

/** Dialogs are shown through ColorCodec.show. */
typealias DialogUtils = app.codec.ColorCodec
