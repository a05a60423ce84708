package app.colorimetry;

import java.io.Serializable;

/** A label pair: the sample-book (key) and the colour's name in it (value). */
public class KeyValue implements Serializable {
    public String key;
    public String value;

    public KeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
