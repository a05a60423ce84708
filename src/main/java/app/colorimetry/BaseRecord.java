package app.colorimetry;

import java.io.Serializable;

/** A stored record with an id and a name. */
public class BaseRecord implements Serializable {
    public int id;
    public String name;
}
