/*
 * Loads the row count, column count and two rotation flags of the template whose id arrives as the
 * "curID" extra, shows them, and wires the edit controls. The six buttons share EditClickListener
 * and the two toggles share ToggleCheckListener, each told apart by the integer passed along with
 * this activity. The listeners receive the activity itself, so its public fields and the static
 * rotate180 and clockwise flags are the state they share with this screen. The database opened in
 * onCreate stays open until onDestroy.
 */
package allador.allador2d;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteClosable;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

import app.barcode.DbAdapter;
import app.barcode.EditClickListener;
import app.barcode.ToggleCheckListener;

public class AllaDorBarcode2D_RCEditActivity extends Activity {
    // TextView
    public TextView rowText;
    public TextView colText;
    // int
    public int barcodeId;
    public int rows;
    public int cols;
    public int rotateFlag;
    public int clockwiseFlag;
    // boolean
    static public boolean rotate180;
    static public boolean clockwise;
    /**
     * Built at construction with this activity; onCreate opens it before the template reads, and
     * onDestroy releases it.
     */
    public DbAdapter dbAdapter = new DbAdapter(this);
    public Intent launchIntent;
    public Bundle savedExtras;

    // Called when activity is created
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.rcedit);

        // Get information from launching activity
        launchIntent = getIntent();
        // Bundle.getInt returns 0 when the key is absent, so a launch without "curID" reads the
        // template with id 0.
        barcodeId = launchIntent.getExtras().getInt("curID");
        // Interactive controls
        rowText = findViewById(R.id.TextRow);
        colText = findViewById(R.id.TextCol);
        // Database helper
        dbAdapter.open(this);
        // Get values from database
        rows = dbAdapter.templateRows(barcodeId);
        cols = dbAdapter.templateCols(barcodeId);
        rotateFlag = dbAdapter.templateR180(barcodeId);
        clockwiseFlag = dbAdapter.templateClockwise(barcodeId);
        // Only a stored value of 1 counts as set; 0 or any other integer gives false.
        rotate180 = rotateFlag == 1;
        clockwise = clockwiseFlag == 1;

        // Display current values
        rowText.setText(getString(R.string.row) + ":" + rows);
        colText.setText(getString(R.string.col) + ":" + cols);

        // +/- Row
        final Button rowDownButton = findViewById(R.id.ButtonRowJian);
        // The code given with each listener is the only thing that tells the buttons apart: 0 and
        // 1 for the row buttons, 2 and 3 for the column buttons, 4 for OK and 5 for Cancel.
        rowDownButton.setOnClickListener(new EditClickListener(this, 0));
        final Button rowUpButton = findViewById(R.id.ButtonRowJia);
        rowUpButton.setOnClickListener(new EditClickListener(this, 1));

        // +/- Col
        final Button colDownButton = findViewById(R.id.ButtonColJian);
        colDownButton.setOnClickListener(new EditClickListener(this, 2));
        final Button colUpButton = findViewById(R.id.ButtonColJia);
        colUpButton.setOnClickListener(new EditClickListener(this, 3));

        // OK button
        final Button okButton = findViewById(R.id.ButtonOK);
        okButton.setOnClickListener(new EditClickListener(this, 4));
        // Cancel button
        final Button cancelButton = findViewById(R.id.ButtonCancel);
        cancelButton.setOnClickListener(new EditClickListener(this, 5));

        // Rotate 180 toggle button
        ToggleButton rot180Btn = findViewById(R.id.buttonR180);
        // The checked state is set before the listener is attached, so loading the stored value
        // does not fire ToggleCheckListener.
        rot180Btn.setChecked(rotate180);
        rot180Btn.setOnCheckedChangeListener(new ToggleCheckListener(this, rot180Btn, 0));
        ToggleButton rotCwBtn = findViewById(R.id.buttonCW);
        rotCwBtn.setChecked(clockwise);
        rotCwBtn.setOnCheckedChangeListener(new ToggleCheckListener(this, rotCwBtn, 1));
    }

    @Override
    public final void onDestroy() {
        // The database is closed before the DbHelper. Nulling dbAdapter ensures these
        // close steps run at most once.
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
