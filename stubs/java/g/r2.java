// Stand-in for appcompat's search suggestions adapter, under the shortened name the code uses.
package g;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.view.View;

import java.util.List;
import java.util.Locale;

import app.search.CodeGrid;
import app.search.CursorHolder;

public class r2 extends CodeGrid implements CursorHolder {
    /** The search view the suggestions belong to. */
    public View k;
    /** The suggestion source: the texts that can be suggested. */
    public List<String> l;

    public r2(View searchView, List<String> source) {
        this.k = searchView;
        this.l = source;
    }

    /** The suggestions of the source that contain the query, ignoring case. */
    public Cursor g(List<String> source, String query) {
        MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "suggest_text_1"});
        String wanted = query.toLowerCase(Locale.ROOT);
        for (String text : source) {
            if (text.toLowerCase(Locale.ROOT).contains(wanted)) {
                cursor.addRow(new Object[] {cursor.getCount(), text});
            }
        }
        return cursor;
    }

    /** The suggestion text of the cursor's current row. */
    public CharSequence c(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndexOrThrow("suggest_text_1"));
    }

    /** Swaps in a new cursor and closes the old one. */
    public void b(Cursor cursor) {
        Cursor old = c;
        c = cursor;
        if (old != null && old != cursor) {
            old.close();
        }
    }
}
