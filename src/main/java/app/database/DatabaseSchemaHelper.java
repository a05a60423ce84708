/*
 * Creates and upgrades a SQLite database by running SQL script files read from the app's assets. A
 * new database runs every script in SCRIPTS, in order. An upgrade runs the scripts from index
 * oldVersion to the end of the array. runScript reads a script line by line and joins lines until
 * one ends with a semicolon, then executes that statement, so each statement's terminator must end
 * a line.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public final class DatabaseSchemaHelper extends SQLiteOpenHelper {
    /**
     * Order matters here: index i is the first script run when upgrading from version i. For
     * example, oldVersion 2 runs update_v140.sql and then update_v180.sql.
     */
    public static final String[] SCRIPTS = new String[]{
            "create.sql",
            "update_v110.sql",
            "update_v140.sql",
            "update_v180.sql"
    };

    /**
     * The constructor does not set this field. It must be assigned before onCreate or onUpgrade
     * runs, because runScript opens assets through it.
     */
    public Context context;

    public DatabaseSchemaHelper(Context context, String name,
                                SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    // runs each ';'-terminated statement of an asset script
    public void runScript(SQLiteDatabase db, String scriptName) {
        StringBuilder out = new StringBuilder();
        String line;
        try {
            InputStream file =
                    this.context.getAssets().open(scriptName);
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(file, StandardCharsets.UTF_8));

            try {
                line = reader.readLine();
                while (line != null) {
                    // A line ending in ';' completes a statement. For example, the lines "CREATE
                    // TABLE t (" and "a INTEGER);" run as one statement with a newline between
                    // them. Text left after the last ';' is never executed.
                    if (line.length() > 0 && line.endsWith(";")) {
                        out.append(line);

                        db.execSQL(out.toString());
                        out.setLength(0); // clear
                    } else {
                        out.append(line);
                        out.append("\n");
                    }
                    line = reader.readLine();
                }
            } finally {
                reader.close();
            }
        } catch (FileNotFoundException e) {
            // Read failures are printed and swallowed, so statements already executed stay applied
            // and the caller gets no signal.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onCreate(SQLiteDatabase db) {

        for (String f : DatabaseSchemaHelper.SCRIPTS)
            this.runScript(db, f);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < newVersion) {
            // The loop runs up to SCRIPTS.length whatever newVersion is.
            for (int i = oldVersion; i < DatabaseSchemaHelper.SCRIPTS.length; ++i) {
                this.runScript(db, DatabaseSchemaHelper.SCRIPTS[i]);
            }
        }
    }
}
