// Stand-in for appcompat menu internals used by the library-only branches of MultiHandler (the
// callback of the overflow menu presenter); no app code creates that kind.
package widget;

import popup.PopupCallback;

public interface MenuCallback extends PopupCallback {
}
