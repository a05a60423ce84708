/*
 * An input model that can also attach itself to the dialog's EditText and confirm Button.
 */
package app.dialog;

import android.widget.Button;
import android.widget.EditText;

public abstract class InputViewModel extends InputModel {
    //# Implement Abstract Events #//
    public abstract void bindInput(EditText view);
    public abstract void bindButton(Button view);

}
