package app.database.model;

import java.io.Serializable;

/** A row of group_comarison_history: a group comparison at a time. */
public class GroupUpdate implements Serializable {
    public int id;
    public int colorGroupId;
    public String updateDatetime;
}
