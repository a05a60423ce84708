package app.database.model;

import java.io.Serializable;

/** A row of device: a spectrometer that was linked. */
public class Device implements Serializable {
    public int id;
    public String serial;
    public String productName;
    public String nickName;
    public String connectionId;
    public long lastColorInfoId;
    public String lastUsedDatetime;
    public String firmwareVersion;
}
