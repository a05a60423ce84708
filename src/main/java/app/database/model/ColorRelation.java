package app.database.model;

import java.io.Serializable;

/** A row of color_info_relation: the kind of use (relation_type) of a stored colour. */
public class ColorRelation implements Serializable {
    public int id;
    public int relationType;
    public Integer colorInfoId;
}
