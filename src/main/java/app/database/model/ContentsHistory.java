package app.database.model;

/**
 * One row of a group comparison history export: a "Group" row (groupKey, name, illuminant, export
 * date and time, mean delta E, place) or a "GroupItem" row under its parentGroupKey. The illuminant
 * and the colour columns are ExportRow's.
 */
public class ContentsHistory extends app.database.ExportRow {
    public String rowType;
    public String groupKey;
    public String parentGroupKey;
    public String name;
    public String exportDate;
    public String exportTime;
    public String deltaE;
    public String longitude;
    public String latitude;
}
