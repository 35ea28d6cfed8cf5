/*
 * Supplies a list view with one row per string in items, highlighting the row whose position
 * equals selectedIndex in green and leaving every other row transparent.
 */
package app.barcode;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import allador.allador2d.R;

public final class ItemAdapter extends BaseAdapter {

	public Context context;		
    public ArrayList<String> items;        
    /**
     * Defaults to 0, so the first row is highlighted until another index is assigned.
     */
    public int selectedIndex ;
	
	@Override
	public final int getCount() {
		return this.items.size();
	}

	@Override
	public final Object getItem(int pos) {
		return this.items.get(pos);
	}

	@Override
	public final long getItemId(int pos) {
		// The position doubles as the row id.
		return pos;
	}

	@Override
	public final View getView(int pos, View view, ViewGroup parent) {
		LinearLayout linearLayout;

		String inflater = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater li;
		li = (LayoutInflater)this.context.getSystemService(inflater);
		// Each call inflates a new row layout; the view passed in is not reused.
		linearLayout = (LinearLayout)li.inflate(R.layout.listf, null);
		TextView tv = (TextView)linearLayout.findViewById(R.id.textview);
		tv.setText(String.valueOf(this.items.get(pos)));
		// Check if selected index, color it properly
		if (pos == this.selectedIndex) linearLayout.setBackgroundColor(Color.rgb(32, 128, 32));
		else linearLayout.setBackgroundColor(Color.TRANSPARENT);
		return linearLayout;
	}
}
