package app.search;

import android.database.Cursor;

/**
 * Holds the cursor whose rows are currently shown.
 */
public class CodeGrid {
    public Cursor c;
}
