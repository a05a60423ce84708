/*
 * Pairs an integer key with a score: ordering uses only the score, while equals uses only the key.
 */
package app.database;

import java.util.Objects;

public final class ScoredKey implements Comparable{
    public final int key;
    public final double score;

    public ScoredKey(int k, double s) {
        key = k;
        score = s;
    }

    @Override
    public int compareTo(Object other) {
        ScoredKey other1 = (ScoredKey)other;
        ScoredKey s2 = other1;
        // Never returns 0. Equal scores give 1 in both directions, so comparing 0.5 with 0.5
        // returns 1 either way.
        return (score >= s2.score) ? 1 : -1;
    }

    @Override
    public boolean equals(Object o) {
        return (o instanceof ScoredKey) &&
                key == ((ScoredKey)o).key;
    }

    @Override
    public int hashCode() {
        return Objects.hash(key, score);
    }
}
