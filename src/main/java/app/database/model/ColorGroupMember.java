package app.database.model;

import java.io.Serializable;

/** A row of color_info_color_group: a colour of a group (palette) at a position. */
public class ColorGroupMember implements Serializable {
    public int id;
    public int colorGroupId;
    public int colorInfoId;
    public int orderNumber;
}
