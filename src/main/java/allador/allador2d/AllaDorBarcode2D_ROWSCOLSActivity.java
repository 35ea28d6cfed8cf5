/*
 * Lets the user pick a barcode size written as rows, "X", columns. The list is seven fixed sizes
 * followed by each size stored in table sqs_barcode2drc13 that is not already listed, and the
 * entry equal to the "curRowsCols" extra is selected. Clicks go to SizeClickListener, which
 * receives this activity and so can reach its public fields. The database opened in onCreate is
 * released in onDestroy.
 */
package allador.allador2d;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteClosable;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import app.barcode.DbAdapter;
import app.barcode.ItemAdapter;
import app.barcode.SizeClickListener;

import java.util.ArrayList;

public class AllaDorBarcode2D_ROWSCOLSActivity extends Activity {
    // TextView
    public TextView text = null;
    // Listview
    public ListView listView = null;
    /**
     * Set up here rather than through a constructor: its items, selectedIndex and context fields
     * are assigned directly before the list view uses it.
     */
    public ItemAdapter adapter = null;
    // Other
    public ArrayList<String> sizeOptions = null;
    public String currentSize = "";

    public DbAdapter dbAdapter = new DbAdapter(this);
    public Intent launchIntent;
    public Bundle savedExtras;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.rowscols);

        // Get information from launching activity
        launchIntent = getIntent();
        currentSize = launchIntent.getExtras().getString("curRowsCols");

        listView = findViewById(R.id.listRowsCols);
        text = findViewById(R.id.TextViewcurRowCols);

        adapter = new ItemAdapter();
        adapter.items = new ArrayList<>();
        adapter.selectedIndex = 0;
        adapter.context = this;
        listView.setAdapter(adapter);

        text.setText("Current:" + currentSize);

        // data related to sizes
        dbAdapter.open(this);
        try {
            // X / Y values
            sizeOptions = new ArrayList<>();
            sizeOptions.add("1X1");
            sizeOptions.add("4X6");
            sizeOptions.add("6X8");
            sizeOptions.add("6X12");
            sizeOptions.add("8X12");
            sizeOptions.add("9X9");
            sizeOptions.add("10X10");
            // Now add to options from the database
            SQLiteDatabase theDB = dbAdapter.database;
            // Rows come back sorted by num_rows, then num_cols, so database sizes are appended in
            // that order after the fixed presets.
            Cursor theCursor = theDB.rawQuery("select num_rows,num_cols," +            // 0,1
                            "num_sel from sqs_barcode2drc13" +    // 2
                            " order by num_rows,num_cols",
                    null);
            String searchValue;
            boolean alreadyInList;
            while (theCursor.moveToNext()) {
                // Format the row and column size information
                searchValue = String.valueOf(theCursor.getInt(0));  // Row portion
                searchValue += "X" + String.valueOf(theCursor.getInt(1)); // Col portion
                // Check to see if value is already in sizes
                alreadyInList = false;
                // Duplicates are skipped without regard to case: a row with 4 rows and 6 columns
                // gives "4X6", already a preset, so it is not added again, while 12 and 12 gives a
                // new "12X12".
                for (int i = 0; i < sizeOptions.size(); i++) {
                    if (sizeOptions.get(i).equalsIgnoreCase(searchValue)) {
                        alreadyInList = true;
                        break;
                    }
                }
                if (!alreadyInList) sizeOptions.add(searchValue);
            }

            theCursor.close();

            adapter.items.clear();
            adapter.notifyDataSetChanged();

            // Stays -1 when no entry matches currentSize, and the adapter then keeps the index 0
            // set above, leaving the first entry "1X1" selected.
            int selectedIndex = -1;
            for (int i = 0; i < sizeOptions.size(); i++) {
                // Check to see if this is the selected item
                if (sizeOptions.get(i).equalsIgnoreCase(currentSize)) selectedIndex = i;
                // Add values to interface
                adapter.items.add(sizeOptions.get(i));
                adapter.notifyDataSetChanged();
            }
            adapter.notifyDataSetInvalidated();  // Update list

            if (selectedIndex >= 0) adapter.selectedIndex = selectedIndex;
        } catch (Exception e) {
            // Any failure is only printed; the list keeps whatever was added so far, and the click
            // listener below is still attached.
            e.printStackTrace();
        }

        listView.setOnItemClickListener(new SizeClickListener(this, 1));
    }

    @Override
    public final void onDestroy() {

        // The close order matches the edit screen: the database first, then the DbHelper.
        if (dbAdapter != null) {
            SQLiteClosable database = dbAdapter.database;
            if (database != null) {
                database.close();
                dbAdapter.database = null;
            }
            dbAdapter.helper.close();
            dbAdapter = null;
        }
        super.onDestroy();
    }
}
