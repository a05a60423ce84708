// Stand-in for library internals used by the library-only branches of MultiHandler (the flag set it
// starts other modes with); no app code creates that kind.
package app.color.ui;

public enum SettingFlag {
}
