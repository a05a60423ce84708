/*
 * Checks that an object is a function of a required arity and throws ClassCastException otherwise;
 * a relies on b, which works out the arity from the object's types.
 */
package kotlin.jvm.internal;

import functions.BinaryFunction;
import functions.Callback;
import functions.NullaryFunction;
import functions.TernaryFunction;

import app.color.ui.ColorTextFormatter;

import marker.FunctionMarker;

public abstract class o {
    public static boolean b(int i, Object obj) {
        if (!(obj instanceof FunctionMarker)) {
            return false;
        }
        int arity = -1;
        // f_2 is tested first, so its getArity() wins over the fixed arities; a FunctionMarker
        // that matches none of these keeps -1 and fits no arity.
        if (obj instanceof f_2) {
            arity = ((f_2) obj).getArity();
        } else if (obj instanceof NullaryFunction) {
            arity = 0;
        } else if (obj instanceof Callback) {
            arity = 1;
        } else if (obj instanceof BinaryFunction) {
            arity = 2;
        } else if (obj instanceof TernaryFunction) {
            arity = 3;
        }
        return arity == i;
    }

    public static void a(int i, Object obj) {
        // Null passes without error; only a non-null object whose arity differs from i is
        // rejected.
        if ((obj == null || b(i, obj)) ? false : true) {
            String s = ColorTextFormatter.concat(obj.getClass().getName(), " cannot be cast to ", ColorTextFormatter.appendNumber(i, "kotlin.jvm.functions.Function"));
            ClassCastException classCastException = new ClassCastException(s);
            i_2.f(classCastException, o.class.getName());
            throw classCastException;
        }
    }
}
