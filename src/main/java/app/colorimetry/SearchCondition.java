package app.colorimetry;

import java.io.Serializable;

/**
 * One condition of a colour search, by type: 1 favourites only, 2 name contains name, 3 delta E at
 * most value, 4 delta E above value, 5 measured colours, 6 toned colours, 8 sample-book colours.
 */
public class SearchCondition implements Serializable {
    public int type;
    public double value;
    public String name;
}
