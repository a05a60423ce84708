/*
 * Holds a raw byte buffer. The buffer is null until init(size) allocates a zero-filled array of
 * that length.
 */
package com.epson.munselllib;

public class EPSPMNvramData {
    public byte[] nvramData;

    public EPSPMNvramData() {}

    public void init(int size) {
        this.nvramData = new byte[size];
    }
}
