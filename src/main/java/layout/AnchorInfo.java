/*
 * Records where a linear layout pass is anchored: an adapter position and the pixel coordinate of
 * its edge along the OrientationHelper's axis. reset returns it to the unset state, with position
 * -1 and coordinate Integer.MIN_VALUE. The assign methods fill it from the padding or from an
 * existing child. They use the end edge when layoutFromEnd is set and the start edge otherwise.
 * helper must be set before any assign method runs, since each one reads it.
 */
package layout;

import android.view.View;

import androidx.recyclerview.widget.OrientationHelper;

public final class AnchorInfo {
    public int position;
    public int coordinate;
    public boolean layoutFromEnd;
    public boolean valid;
    public OrientationHelper helper;

    public AnchorInfo() {
        this.reset();
    }

    public final void reset() {
        this.position = -1;
        this.coordinate = Integer.MIN_VALUE;
        this.layoutFromEnd = false;
        this.valid = false;
    }

    public final void assignCoordinateFromPadding() {
        // With no child to measure from, the coordinate is the inner padding edge on the side that
        // layout grows from.
        this.coordinate = this.layoutFromEnd ? this.helper.getEndAfterPadding() : this.helper.getStartAfterPadding();
    }

    public final void assignFromView(View child, int position) {
        if (this.layoutFromEnd) {
            int previousEndMargin = this.helper.getDecoratedEnd(child);
            // Adding getTotalSpaceChange shifts the end by any change in size since the last
            // layout. An end at 900 after the space grew by 100 becomes 1000.
            this.coordinate = previousEndMargin + this.helper.getTotalSpaceChange();
        } else {
            this.coordinate = this.helper.getDecoratedStart(child);
        }
        this.position = position;
    }

    // Like assignFromView, but when the space shrank the coordinate is moved so the child stays within the bounds.
    public final void assignFromViewAdjusted(View child, int position) {
        int previousLayoutEnd = this.helper.getTotalSpaceChange();
        // When the space did not shrink, the plain assignment is used.
        if (previousLayoutEnd >= 0) {
            this.assignFromView(child, position);
        } else {
            this.position = position;
            if (this.layoutFromEnd) {
                // endMargin is the gap between the padded end and the child's end, measured in the
                // earlier, larger space. Padded end 1000, change -200 and child end 900 give 1000
                // + 200 - 900 = 300, so the coordinate becomes 700.
                int endMargin = this.helper.getEndAfterPadding() - previousLayoutEnd - this.helper.getDecoratedEnd(child);
                this.coordinate = this.helper.getEndAfterPadding() - endMargin;
                if (endMargin > 0) {
                    int childSize = this.helper.getDecoratedMeasurement(child);
                    int estimatedFirstPos = this.coordinate - childSize;
                    int startBound = this.helper.getStartAfterPadding();
                    int firstViewPos = startBound + Math.min(this.helper.getDecoratedStart(child) - startBound, 0);
                    int startOverflow = estimatedFirstPos - firstViewPos;
                    // If laying the child back from the coordinate would start before the first
                    // visible start, the coordinate moves toward the end by that overflow, but
                    // never by more than endMargin.
                    if (startOverflow < 0) {
                        this.coordinate += Math.min(endMargin, -startOverflow);
                    }
                }
            } else {
                int childStart = this.helper.getDecoratedStart(child);
                int startReference = childStart - this.helper.getStartAfterPadding();
                this.coordinate = childStart;
                // For start-based layout, when the child starts past the padding, the coordinate
                // is pulled back if the child would overrun the end. Start padding 0, child start
                // 100, size 950 and end 1000 overrun by 50, so the coordinate becomes 50.
                if (startReference > 0) {
                    int childEnd = childStart + this.helper.getDecoratedMeasurement(child);
                    int endMargin = this.helper.getEndAfterPadding() - previousLayoutEnd - this.helper.getDecoratedEnd(child);
                    int estimatedLastPos = this.helper.getEndAfterPadding() - Math.min(0, endMargin) - childEnd;
                    if (estimatedLastPos < 0) {
                        this.coordinate -= Math.min(startReference, -estimatedLastPos);
                    }
                }
            }
        }
    }

    @Override
    public final String toString() {
        return "AnchorInfo{mPosition=" + this.position + ", mCoordinate=" + this.coordinate + ", mLayoutFromEnd=" + this.layoutFromEnd + ", mValid=" + this.valid + "}";
    }
}
