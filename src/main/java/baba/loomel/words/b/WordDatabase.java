/*
 * Reads random words from an SQLite database shipped as an app asset. The constructor sets up the
 * asset-backed helper, open() gets a readable handle and reads the table name from settings, and
 * getRandomWords then queries that table.
 */
package baba.loomel.words.b;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyremex.love.R;
import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class WordDatabase extends SQLiteAssetHelper {
    private final static String DATABASE_NAME = "dic.db";
    private final static int DATABASE_VERSION = 1;
    private SQLiteDatabase database;

    private Context context;
    /**
     * Stays null until open() runs, and also if the setting is missing, since null is the default
     * passed in.
     */
    private String selectedLangTable;

    public WordDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // On a version increase, the installed copy is replaced by the bundled asset instead of
        // being upgraded in place.
        setForcedUpgrade();
        this.context = context;
    }

    public void open() {
        database = getReadableDatabase();
        selectedLangTable = Settings.getStringValue(context, context.getResources().getString(R.string.nice), null);
    }

    public String[] getRandomWords(int limit) {
        // The ORDER BY and LIMIT ride in the table argument, so rows come from the selected
        // language's table in random order. Call open() first.
        Cursor cursor = database.query(selectedLangTable + " Order BY RANDOM() LIMIT " + limit, new String[]{"*"},
                null, null, null, null, null);
        cursor.moveToFirst();
        // Sized by the returned row count, which is at most limit; an empty table gives an empty
        // array.
        String[] requestedWords = new String[cursor.getCount()];
        int i = 0;
        while (!cursor.isAfterLast()) {
            // Only the first column of each row is kept.
            requestedWords[i++] = cursor.getString(0);
            cursor.moveToNext();
        }
        cursor.close();
        return requestedWords;
    }
}
