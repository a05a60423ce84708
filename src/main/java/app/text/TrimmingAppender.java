/*
 * Growable char buffer exposed as a CharSequence, built by appending characters, string ranges,
 * other appenders and a line separator from a PaletteCallback. length, isEmpty and toString leave
 * out the trailingSpace count, while charAt and subSequence read the raw buffer.
 */
package app.text;

import java.util.Arrays;

import app.format.ContentsHistory;
import app.format.PaletteCallback;

public final class TrimmingAppender implements CharSequence {

    /**
     * Starts at 4096 chars; writeEnd counts written chars and is the next write index.
     */
    public char[] buffer = new char[0x1000];
    public int writeEnd;

    public int trailingSpace;

    public final char[] emptyChars = "".toCharArray();

    public final char firstDelimiter;
    public final char secondDelimiter;

    public boolean breakOnNewline = true;

    public final char newlineChar;

    public TrimmingAppender(PaletteCallback tokenRow) {
        char[] parser = tokenRow.lineSeparator.clone();
        firstDelimiter = parser[0];
        // lineSeparator needs at least one char: "\r\n" fills both delimiters, while "\n" leaves
        // secondDelimiter 0, meaning none.
        secondDelimiter = parser.length > 1? parser[1] : 0;
        newlineChar = '\n';
    }

    @Override
    public char charAt(int index) {
        return buffer[index];
    }

    public void appendChar(char c) {
        if (c == newlineChar && breakOnNewline) {
            appendNewline();
            return;
        }
        try {
            buffer[writeEnd++] = c;
        }
        catch (ArrayIndexOutOfBoundsException e) {
            // Doubles the advanced writeEnd: a full 4096 buffer makes writeEnd 4097 and the new
            // length 8194.
            grow(0, 2);
            // writeEnd was already advanced before the failed store
            buffer[writeEnd - 1] = c;
        }
    }

    public void appendString(int start, int end, String string) {
        try {
            string.getChars(start, end, buffer, writeEnd);
            writeEnd += end - start;
        } catch (IndexOutOfBoundsException e) {
            int increase = end - start;
            // Sizes to 1.5 times the needed end, so writeEnd 4000 plus 200 chars gives 6300. A bad
            // start/end range fails again here and propagates.
            grow(increase, 1.5);
            string.getChars(start, end, buffer, writeEnd);
            writeEnd += increase;
        }
    }

    public void appendBuffer(TrimmingAppender trimmer) {
        try {
            // Copies only the other appender's visible text, then empties it; on overflow the
            // buffer grows and the call retries.
            System.arraycopy(trimmer.buffer, 0, buffer, writeEnd, trimmer.writeEnd - trimmer.trailingSpace);
            writeEnd += trimmer.writeEnd - trimmer.trailingSpace;
            trimmer.writeEnd = 0;
            trimmer.trailingSpace = 0;
        } catch (ArrayIndexOutOfBoundsException e) {
            grow(trimmer.writeEnd, 1.5);
            appendBuffer(trimmer);
        }
    }

    public void appendNewline() {

        // Grows when two or fewer slots remain, so both delimiters fit: at length 4096, writeEnd
        // 4094 grows the buffer to 8188.
        if (writeEnd + 2 >= buffer.length) {
            grow(0, 2.0);
        }

        buffer[writeEnd++] = firstDelimiter;
        if (secondDelimiter != 0) buffer[writeEnd++] = secondDelimiter;
    }

    public void grow(int capacity, double scaling) {
        if (buffer.length == 2147483639) throw new ContentsHistory("Can't expand internal appender array to over 2147483639 characters in length.", null);
        // New length is (writeEnd + capacity) * scaling, capped at 2147483639; a buffer already at
        // the cap throws ContentsHistory.
        buffer = Arrays.copyOf(buffer, (int) Math.min((writeEnd + capacity) * scaling, (double) 2147483639));
    }

    public void trimTrailingWhitespace() {
        trailingSpace = 0;
        // Counts back to the first char above ' ', so "ab \n" gives trailingSpace 2 and length 2.
        // Only this method recomputes the count.
        for (int mark = writeEnd - 1; mark >= 0; mark--) {
            if (buffer[mark] > ' ' || mark < -1) {
                break;
            }
            trailingSpace++;
        }
    }

    public boolean isEmpty() {
        return writeEnd <= trailingSpace;
    }
    @Override
    public int length() {
        return writeEnd - trailingSpace;
    }

    @Override
    public CharSequence subSequence(int start, int end) {
        return new String(buffer, start, end - start);
    }

    @Override
    public String toString() {
        return writeEnd <= trailingSpace? "" : new String(buffer, 0, writeEnd - trailingSpace);
    }
}
