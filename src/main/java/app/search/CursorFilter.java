package app.search;

import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.widget.Filter;

import g.r2;

public final class CursorFilter extends Filter {
    public CursorHolder adapter;

    @Override // android.widget.Filter
    public final CharSequence convertResultToString(Object resultValue) {
        Cursor cursor = (Cursor) resultValue;
        return ((r2) this.adapter).c(cursor);
    }

    @Override // android.widget.Filter
    public final FilterResults performFiltering(CharSequence charSequence) {
        r2 suggestionsAdapter = (r2) adapter;
        String query = charSequence == null ? "" : charSequence.toString();
        View searchView = suggestionsAdapter.k;
        Cursor cursor = null;
        // Only query suggestions while the search view is actually shown
        if (searchView.getVisibility() == 0 && searchView.getWindowVisibility() == 0) {
            try {
                Cursor queried = suggestionsAdapter.g(suggestionsAdapter.l, query);
                if (queried != null) {
                    queried.getCount();
                    cursor = queried;
                }
            } catch (RuntimeException e) {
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

    @Override // android.widget.Filter
    public final void publishResults(CharSequence charSequence, FilterResults filterResults) {
        CursorHolder cursorHolder = this.adapter;
        Cursor cursor = ((CodeGrid) cursorHolder).c;
        Object values = filterResults.values;
        // Swap in the new cursor only when it differs from the current one
        if (values == null || values == cursor) {
            return;
        }
        Cursor newCursor = (Cursor) values;
        ((r2) cursorHolder).b(newCursor);
    }
}
