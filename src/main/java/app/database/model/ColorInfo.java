package app.database.model;

import java.io.Serializable;

/** A row of color_info: one stored colour and where it comes from (measurement, sample book or created colour). */
public class ColorInfo implements Serializable {
    public int id;
    public int createMethod;
    public int favorite;
    public Integer measurementHistoryId;
    public Integer colorSampleDetailId;
    public Integer createdColorInfoId;
    public String registeredDatetime;
    public String portCid;

    /** Where the colour comes from (create_method). */
    public int getSourceType() {
        return createMethod;
    }

    public void setSourceType(int sourceType) {
        createMethod = sourceType;
    }

    public String getCreatedAt() {
        return registeredDatetime;
    }

    public void setCreatedAt(String createdAt) {
        registeredDatetime = createdAt;
    }

    public String getNote() {
        return portCid;
    }

    public void setNote(String note) {
        portCid = note;
    }
}
