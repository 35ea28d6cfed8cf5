package androidx.activity.result;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDoneException;
import android.database.sqlite.SQLiteStatement;

import app.barcode.DbHelper;

/**
 * The app's database: the ten plate templates (sqs_barcode2drc13) and the calibration stored per
 * rows, cols and clockwise flag (sqs_barcode2dwz).
 */
public final class d_2 {
    /** The DbHelper, once m has run. */
    public Object c;
    /** Its writable SQLiteDatabase, once m has run. */
    public Object b_3;

    /** The context is given again when m opens the database. */
    public d_2(Context context) {
    }

    /** Opens the database and sees that both tables and the templates 1..10 exist. */
    public final void m(Context context) {
        DbHelper helper = new DbHelper(context, "sqs_barcode2d.db", null, 1);
        c = helper;
        SQLiteDatabase db = helper.getWritableDatabase();
        b_3 = db;
        db.execSQL("create table if not exists sqs_barcode2dwz(num_rows int, num_cols int, num_cw int, num_x int, num_y int, num_r int)");
        for (int id = 1; id <= 10; id++) {
            db.execSQL("insert into sqs_barcode2drc13(num_id, num_rows, num_cols, num_sel, num_r180, num_cw)"
                    + " select ?, 10, 10, 0, 0, 0 where not exists (select 1 from sqs_barcode2drc13 where num_id = ?)",
                    new Object[] {id, id});
        }
    }

    private int template(String column, int id) {
        return read("select " + column + " from sqs_barcode2drc13 where num_id = ?", 0, id);
    }

    private int calibration(String column, int rows, int cols, int defaultValue, boolean clockwise) {
        return read("select " + column + " from sqs_barcode2dwz where num_rows = ? and num_cols = ? and num_cw = ?",
                defaultValue, rows, cols, clockwise ? 1 : 0);
    }

    private int read(String sql, int defaultValue, long... args) {
        try (SQLiteStatement statement = ((SQLiteDatabase) b_3).compileStatement(sql)) {
            for (int i = 0; i < args.length; i++) {
                statement.bindLong(i + 1, args[i]);
            }
            return (int) statement.simpleQueryForLong();
        } catch (SQLiteDoneException e) {
            return defaultValue;
        }
    }

    /** Rows of template id. */
    public final int g(int id) {
        return template("num_rows", id);
    }

    /** Cols of template id. */
    public final int b(int id) {
        return template("num_cols", id);
    }

    /** Rotate-180 flag of template id. */
    public final int e(int id) {
        return template("num_r180", id);
    }

    /** Clockwise flag of template id. */
    public final int a(int id) {
        return template("num_cw", id);
    }

    /** The right-scale label of template id, as rows X cols. */
    public final String f(int id) {
        return g(id) + "X" + b(id);
    }

    /** Stored tube radius for this size, or the default. */
    public final int h(int rows, int cols, int defaultValue, boolean clockwise) {
        return calibration("num_r", rows, cols, defaultValue, clockwise);
    }

    /** Stored X offset for this size, or the default. */
    public final int i(int rows, int cols, int defaultValue, boolean clockwise) {
        return calibration("num_x", rows, cols, defaultValue, clockwise);
    }

    /** Stored Y offset for this size, or the default. */
    public final int j(int rows, int cols, int defaultValue, boolean clockwise) {
        return calibration("num_y", rows, cols, defaultValue, clockwise);
    }
}
