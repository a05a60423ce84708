/*
 * Names a row by section and child; childIndex -1, set by the one-argument constructor, means the
 * section header itself.
 */
package app.sections;

public final class ItemPosition {
    public final int childIndex;
    public final int groupIndex;

    public ItemPosition(int groupIndex) {
        this.groupIndex = groupIndex;
        this.childIndex = -1;
    }

    public ItemPosition(int groupIndex, int childIndex) {
        this.groupIndex = groupIndex;
        this.childIndex = childIndex;
    }
}
