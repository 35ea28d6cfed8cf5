/*
 * Filters search suggestions for an adapter held as a CursorHolder that is also used as a
 * SuggestionsAdapter and a CursorAdapter. Filter calls performFiltering on a worker thread to
 * query the suggestions cursor, then publishResults on the UI thread to swap it into the adapter.
 * The adapter field must be set before any filtering.
 */
package app.search;

import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.widget.Filter;

import androidx.appcompat.widget.SuggestionsAdapter;
import androidx.cursoradapter.widget.CursorAdapter;

public final class CursorFilter extends Filter {
    public CursorHolder adapter;

    @Override
    public final CharSequence convertResultToString(Object resultValue) {
        Cursor cursor = (Cursor) resultValue;
        return ((SuggestionsAdapter) this.adapter).convertToString(cursor);
    }

    @Override
    public final FilterResults performFiltering(CharSequence charSequence) {
        SuggestionsAdapter suggestionsAdapter = (SuggestionsAdapter) adapter;
        // A null query becomes the empty string, so the suggestion query always gets text.
        String query = charSequence == null ? "" : charSequence.toString();
        View searchView = suggestionsAdapter.searchView;
        Cursor cursor = null;
        // Only query suggestions while the search view is actually shown
        if (searchView.getVisibility() == View.VISIBLE && searchView.getWindowVisibility() == View.VISIBLE) {
            try {
                Cursor queried = suggestionsAdapter.getSearchManagerSuggestions(suggestionsAdapter.source, query);
                if (queried != null) {
                    // getCount makes the cursor run its query here on the worker thread rather
                    // than later on the UI thread.
                    queried.getCount();
                    cursor = queried;
                }
            } catch (RuntimeException e) {
                // A failed query is logged and treated as no cursor, so the results report a count
                // of 0.
                Log.w("SuggestionsAdapter", "Search suggestions query threw an exception.", e);
            }
        }
        FilterResults filterResults = new FilterResults();
        if (cursor != null) {
            filterResults.count = cursor.getCount();
            filterResults.values = cursor;
        } else {
            filterResults.count = 0;
            filterResults.values = null;
        }
        return filterResults;
    }

    @Override
    public final void publishResults(CharSequence charSequence, FilterResults filterResults) {
        CursorHolder cursorHolder = this.adapter;
        Cursor cursor = ((CursorAdapter) cursorHolder).getCursor();
        Object values = filterResults.values;
        // Swap in the new cursor only when it differs from the current one
        if (values == null || values == cursor) {
            return;
        }
        Cursor newCursor = (Cursor) values;
        ((SuggestionsAdapter) cursorHolder).changeCursor(newCursor);
    }
}
