// Stand-in for androidx's CursorAdapter: it holds the cursor whose rows are currently shown.
package androidx.cursoradapter.widget;

import android.database.Cursor;

public class CursorAdapter {
    private Cursor cursor;

    public Cursor getCursor() {
        return cursor;
    }

    /** Swaps in a new cursor and closes the old one. */
    public void changeCursor(Cursor newCursor) {
        Cursor old = cursor;
        cursor = newCursor;
        if (old != null && old != newCursor) {
            old.close();
        }
    }
}
