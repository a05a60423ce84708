package app.sync;

import java.util.ArrayList;

/**
 * The comparison_history ids of the selected groups' comparisons with the base and sample colour
 * ids of each, as parallel lists (index i in each comes from the same row).
 */
public final class ComparisonHistoryIds {
    public ArrayList<Integer> historyIds = new ArrayList<>();
    public ArrayList<Integer> baseColorIds = new ArrayList<>();
    public ArrayList<Integer> sampleColorIds = new ArrayList<>();
}
