/*
 * Holds one int per AuthError constant, indexed by ordinal, with every entry starting at zero.
 */
package app.backend.request;

public abstract class SwitchMapHolder {
    public static final int[] $SwitchMap$app$backend$request$AccountError = new int[AuthError.values().length];
}
