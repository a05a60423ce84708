/*
 * Character range with value equality, a matching hash, and "first..last" text. Any range whose
 * first is above its last counts as empty.
 */
package util.ranges;

public final class CharRange extends CharProgression {
    public CharRange(char start, char endInclusive) {
        super(start, endInclusive);
    }
    
    static {
        // Builds a range from 1 to 0 when the class initializes and discards it.
        new CharRange((char)1, (char)0);
    }
    
    @Override
    public boolean equals(Object other) {
        if (other instanceof CharRange) {
            // Two ranges with first above last are equal whatever their bounds, which matches
            // hashCode returning -1 for both.
            if (this.first > this.last &&
                    ((CharRange)other).first > ((CharRange)other).last)
                return true;
            return (this.first == ((CharRange)other).first &&
                    this.last == ((CharRange)other).last);
        }
        return false;
    }
    
    @Override
    public int hashCode() {
        if (this.first > this.last)
            return -1;
        // For example, 'a'..'c' hashes to 97 * 31 + 99 = 3106.
        return (int)this.first * 31 + (int)this.last;
    }
    
    @Override
    public String toString() {
        return this.first + ".." + this.last;
    }
}
