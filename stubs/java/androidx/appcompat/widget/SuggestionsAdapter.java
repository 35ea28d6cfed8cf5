// Stand-in for appcompat's search suggestions adapter.
package androidx.appcompat.widget;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.view.View;

import androidx.cursoradapter.widget.CursorAdapter;

import java.util.List;
import java.util.Locale;

import app.search.CursorHolder;

public class SuggestionsAdapter extends CursorAdapter implements CursorHolder {
    /** The search view the suggestions belong to. */
    public View searchView;
    /** The suggestion source: the texts that can be suggested. */
    public List<String> source;

    public SuggestionsAdapter(View searchView, List<String> source) {
        this.searchView = searchView;
        this.source = source;
    }

    /** The suggestions of the source that contain the query, ignoring case. */
    public Cursor getSearchManagerSuggestions(List<String> source, String query) {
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
    public CharSequence convertToString(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndexOrThrow("suggest_text_1"));
    }
}
