/*
 * Abstract row of type ROW_PHOTO that holds one PictureFile set at construction.
 */
package app.rows;

import app.colorimetry.PictureFile;
import app.rowtype.RowType;

public abstract class PhotoRow extends ClickableRow {

    public final PictureFile photo;

    public PhotoRow(PictureFile bitmap) {
        super(RowType.ROW_PHOTO);
        photo = bitmap;
    }
}
