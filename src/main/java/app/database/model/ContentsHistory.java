package app.database.model;

/**
 * One row of a group comparison history export: a "Group" row (groupKey, name, illuminant, export
 * date and time, mean delta E, place) or a "GroupItem" row under its parentGroupKey.
 */
public class ContentsHistory {
    public String rowType;
    public String groupKey;
    public String parentGroupKey;
    public String name;
    public String illuminant;
    public String exportDate;
    public String exportTime;
    public String deltaE;
    public String longitude;
    public String latitude;
}
