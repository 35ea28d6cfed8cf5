/*
 * Creates the table sqs_barcode2drc13, which holds grid rows and columns plus the num_sel,
 * num_r180 and num_cw values for each num_id. onUpgrade drops the table sqs_oninlabel and then
 * runs the same create-if-not-exists statement as onCreate.
 */
package app.barcode;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public final class DbHelper extends SQLiteOpenHelper {
    @Override
    public final void onCreate(SQLiteDatabase database) {
        database.execSQL("Create table if not exists sqs_barcode2drc13(num_id, num_rows int, num_cols int, num_sel, num_r180, num_cw int)");
        Log.i("", "execSQL");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        Log.w("DBAdapter", "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
        database.execSQL("DROP TABLE IF EXISTS sqs_oninlabel");
        database.execSQL("Create table if not exists sqs_barcode2drc13(num_id, num_rows int, num_cols int, num_sel, num_r180, num_cw int)");
        Log.i("", "execSQL");
    }

    /**
     * The name and version from the caller decide which file opens and whether onCreate or
     * onUpgrade runs.
     */
    public DbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }
}
