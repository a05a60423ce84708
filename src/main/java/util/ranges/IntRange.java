/*
 * Integer range on top of IntProgression. Its equality, hash and text use only first and last,
 * never the step. Every range with first above last is empty, and all empty ranges are equal.
 */
package util.ranges;

public final class IntRange extends IntProgression {
    public IntRange(int start, int endInclusive, int step) {
        super(start, endInclusive, step);
    }
    
    /**
     * Shared instance built from start 1 down to end 0.
     */
    public static final IntRange EMPTY = new IntRange(1, 0, 1);
    
    @Override
    public boolean equals(Object other) {
        if (other instanceof IntRange) {
            if (this.isEmpty() && ((IntRange)other).isEmpty()) {
                return true;
            }
            // Step is not compared, so ranges with the same first and last are equal even when
            // their steps differ.
            return this.first == ((IntRange)other).first &&
                    this.last == ((IntRange)other).last;
        }
        return false;
    }
    
    @Override
    public int hashCode() {
        // Empty ranges hash to -1 to agree with equals. For example, 2..5 hashes to 31 * 2 + 5 =
        // 67.
        return this.isEmpty() ? -1 : 31 * this.first + this.last;
    }
    
    @Override
    public boolean isEmpty() {
        return this.first > this.last;
    }
    
    @Override
    public String toString() {
        return this.first + ".." + this.last;
    }
}
