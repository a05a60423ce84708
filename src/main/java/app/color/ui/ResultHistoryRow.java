/*
 * A tappable standard-group history row that opens ResultActivity's group comparison for its
 * ColorGroup. It passes the group id, the illuminant, observer and formula codes of the group's
 * info, the index field, and the owner fragment's threshold.
 */
package app.color.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.colorimetry.ColorGroup;
import app.colorimetry.ColorInfo;
import app.rowtype.RowType;
import app.rows.ClickableRow;

import com.epson.spectrometer.activity.ResultActivity;

import java.util.ArrayList;

public final class ResultHistoryRow extends ClickableRow {
   public final ArrayList colors;
   public final ColorGroup item;
   public final int index;
   public final StandardGroupHistoryFragment owner;
   public final int rowIndex;
   public final double sizeValue;
   public final int total;

   public ResultHistoryRow(StandardGroupHistoryFragment owner, int index, ArrayList colors, int total, double sizeValue, ColorGroup item,
           int position) {
      super(RowType.ROW_STANDARD_GROUP_HISTORY);
      this.owner = owner;
      this.item = item;
      // index receives the position argument and rowIndex receives the index argument. onRowClick
      // sends index.
      this.index = position;
      this.rowIndex = index;
      this.colors = colors;
      this.total = total;
      this.sizeValue = sizeValue;
   }

   @Override
   public final void onRowClick(ClickableRow row, View view) {
      ColorGroup group = this.item;
      int groupId = group.groupId;
      ColorInfo info = group.info;
      int illuminant = info.illuminant.code;
      int observer = info.observer.code;
      int formula = info.formula.code;
      StandardGroupHistoryFragment fragment = this.owner;
      // The threshold comes from the owner fragment's colorGroup, not from this row's item.
      double threshold = fragment.colorGroup.info.threshold;
      Context context = fragment.getAppContext();
      Intent intent = ResultActivity.createGroupComparisonIntent(context, groupId, illuminant, observer, formula, index, threshold);
      fragment.startActivity(intent);
   }
}
