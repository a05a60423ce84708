package app.record;

import app.database.ExportRow;
import colormodel.ColorValue;
import colormodel.LabColor;

/** One exported colour: a CSV row and a swatch (name, L*a*b*, RGB) of the ACB and ACO files. */
public class ExportRecord extends ExportRow {
    public String name;
    public LabColor lab;
    public ColorValue rgb;
}
