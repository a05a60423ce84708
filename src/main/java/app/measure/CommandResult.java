/*
 * Outcome of a device command: an ErrorCode plus an int flag, which starts as NoError with flag 1.
 */
package app.measure;

import java.io.Serializable;

import app.enums.FilterType;

public final class CommandResult implements Serializable {
    public ErrorCode error;
    public final int flag;

    /**
     * Scans ErrorCode values in declaration order for the first whose codeByError entry equals i.
     * A code that matches no entry falls back to Other.
     */
    public CommandResult(int i) {
        this.error = ErrorCode.NoError;
        this.flag = 1;
        ErrorCode errorCode = ErrorCode.Other;
        for (ErrorCode errorCode2 : ErrorCode.values()) {
            Integer num = (Integer) ErrorCode.codeByError.get(errorCode2);
            if (num != null && num.intValue() == i) {
                errorCode = errorCode2;
                this.error = errorCode;
                return;
            }
        }
        this.error = errorCode;
    }

    public CommandResult(ErrorCode errorCode) {
        this.error = ErrorCode.NoError;
        this.flag = 1;
        this.error = errorCode;
    }

    /**
     * The error stays NoError and i becomes the flag, so results built this way differ only by
     * flag (2, 3, 5 or 7 in this code).
     */
    public CommandResult(int i, FilterType filterType) {
        this.error = ErrorCode.NoError;
        this.flag = i;
    }
}
