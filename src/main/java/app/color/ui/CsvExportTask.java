/*
 * Copies HistoryEditFragment.checkedItems into an int array, creates a .csv file through
 * MunsellUtils.createExportFile, and hands the file's absolute path and the ids to a writer chosen
 * by exportMode. The two branches are identical except for that writer call. Both complete the
 * fragment's circleTask, so the progress it shows ends whether or not the write succeeds. Shared
 * state is the fragment itself: its checked ids, context, circleTask and shareFile.
 */
package app.color.ui;

import androidx.fragment.app.FragmentActivity;

import app.background.ProgressTask;
import app.callback.MunsellUtils;
import app.dispatch2.ActionDispatcher;
import com.epson.munsellapplicationkit.popup.ColorDatabaseHelper;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Writes the checked ids to a new CSV and shares it. Mode 0 exports comparison history; any other
 * mode goes through loadComparisonGroups. On IOException only the stack trace is printed: the
 * progress task is completed, but nothing is shared.
 */
public final class CsvExportTask extends ProgressTask {
    /**
     * Source of the checked ids, the app context, the progress task and the share step; read only
     * inside run.
     */
    public final HistoryEditFragment fragment;
    /**
     * Selects the writer: 0 uses the comparison-history export, and every other value falls to the
     * default branch.
     */
    public final int exportMode;

    public CsvExportTask(HistoryEditFragment fragment, FragmentActivity activity, int mode) {
        super(activity);
        this.fragment = fragment;
        this.exportMode = mode;
    }

    @Override
    public final void run() {
        switch (exportMode) {
            case 0:
                HistoryEditFragment historyFragment = fragment;
                List checkedList = historyFragment.checkedItems;
                int size = checkedList.size();
                int[] ids = new int[size];
                for (int i = 0; i < size; i++) {
                    // Each entry is unboxed from Integer, so a null entry throws
                    // NullPointerException and a non-Integer entry throws ClassCastException
                    // before any file is created.
                    ids[i] = (Integer) checkedList.get(i);
                }

                try {
                    File file = MunsellUtils.createExportFile(historyFragment.getAppContext(), ".csv");
                    String path = file.getAbsolutePath();
                    ActionDispatcher.exportComparisonHistory(path, ids);
                    // Completion comes before shareFile, so the progress task is already finished
                    // when the share step runs.
                    historyFragment.circleTask.complete();
                    historyFragment.shareFile(path, file);
                } catch (IOException e) {
                    e.printStackTrace();
                    // The catch completes the task as well, so an IOException from file creation
                    // or the writer does not leave the progress task open.
                    historyFragment.circleTask.complete();
                }
                break;
            default:
                HistoryEditFragment historyFragment2 = fragment;
                List checkedItems = historyFragment2.checkedItems;
                int checkedCount = checkedItems.size();
                int[] groupIds = new int[checkedCount];
                for (int i = 0; i < checkedCount; i++) {
                    // Same unboxing rule as the mode 0 branch: every checked entry must be a
                    // non-null Integer.
                    groupIds[i] = (Integer) checkedItems.get(i);
                }
                try {
                    File file = MunsellUtils.createExportFile(historyFragment2.getAppContext(), ".csv");
                    String absPath = file.getAbsolutePath();
                    ColorDatabaseHelper.loadComparisonGroups(absPath, groupIds);
                    historyFragment2.circleTask.complete();
                    historyFragment2.shareFile(absPath, file);
                } catch (IOException e) {
                    e.printStackTrace();
                    historyFragment2.circleTask.complete();
                }
                break;
        }
    }
}
