/*
 * List row that keeps a ColorEntry and, when clicked, asks the host fragment to show its error
 * dialog with code 1280 for that entry. The two ints are forwarded to MultiMeasurementRow with
 * false between them.
 */
package app.device;

import android.view.View;

import app.colorimetry.ColorEntry;
import app.rows.ClickableRow;
import app.rows.MultiMeasurementRow;

public final class SpectrumItemClickListener extends MultiMeasurementRow {
   public final ColorComparisonGroupFragment host;
   public final ColorEntry spectrum;

   public SpectrumItemClickListener(ColorComparisonGroupFragment host, int first, int second, ColorEntry spectrum) {
      super(first, false, second);
      this.host = host;
      this.spectrum = spectrum;
   }

   @Override
   public final void onRowClick(ClickableRow row, View view) {
      ColorComparisonGroupFragment host = this.host;
      ColorEntry spectrum = this.spectrum;
      host.showErrorDialog(1280, spectrum);
   }
}
