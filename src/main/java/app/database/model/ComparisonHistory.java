package app.database.model;

import java.io.Serializable;

/** A row of comparison_history: a base and a sample colour compared at a time. */
public class ComparisonHistory implements Serializable {
    public int id;
    public String updateDatetime;
    public int baseColorId;
    public int baseColorMFactor;
    public int sampleColorId;
    public int sampleColorMFactor;

    /** The standard (base) colour. */
    public int getStandardColorId() {
        return baseColorId;
    }

    public void setStandardColorId(int standardColorId) {
        baseColorId = standardColorId;
    }

    /** M factor of the standard colour. */
    public int getStandardMaterialId() {
        return baseColorMFactor;
    }

    public void setStandardMaterialId(int standardMaterialId) {
        baseColorMFactor = standardMaterialId;
    }

    public int getSampleMaterialId() {
        return sampleColorMFactor;
    }

    public void setSampleMaterialId(int sampleMaterialId) {
        sampleColorMFactor = sampleMaterialId;
    }

    public String getCreatedAt() {
        return updateDatetime;
    }

    public void setCreatedAt(String createdAt) {
        updateDatetime = createdAt;
    }

    /** M factor code of the base colour, as a condition id. */
    public long getConditionId() {
        return baseColorMFactor;
    }

    public void setConditionId(long conditionId) {
        baseColorMFactor = (int) conditionId;
    }
}
