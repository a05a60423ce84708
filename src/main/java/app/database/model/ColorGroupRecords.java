package app.database.model;

import java.util.ArrayList;

import app.sync.ComparisonHistoryIds;

/**
 * The history rows found for a set of colour groups before they are deleted: the group comparison
 * histories, their detail rows and their comparisons (parallel lists, index i from the same row),
 * the colour ids gathered from them and the colour rows to delete with them.
 */
public class ColorGroupRecords {
    public ArrayList<Integer> groupHistoryIds = new ArrayList<>();
    public ArrayList<Integer> detailIds = new ArrayList<>();
    public ComparisonHistoryIds comparisonIds = new ComparisonHistoryIds();
    public ArrayList<Integer> colorIds = new ArrayList<>();
    public ColorInfoIdsAndPhotos deletionSet;
}
