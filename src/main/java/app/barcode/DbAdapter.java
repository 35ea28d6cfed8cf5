package app.barcode;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDoneException;
import android.database.sqlite.SQLiteStatement;

/**
 * The app's database: the ten plate templates (sqs_barcode2drc13) and the calibration stored per
 * rows, cols and clockwise flag (sqs_barcode2dwz).
 */
public final class DbAdapter {
    /** The DbHelper, once open has run. */
    public DbHelper helper;
    /** Its writable SQLiteDatabase, once open has run. */
    public SQLiteDatabase database;

    /** The context is given again when open opens the database. */
    public DbAdapter(Context context) {
    }

    /** Opens the database and sees that both tables and the templates 1..10 exist. */
    public final void open(Context context) {
        helper = new DbHelper(context, "sqs_barcode2d.db", null, 1);
        database = helper.getWritableDatabase();
        database.execSQL("create table if not exists sqs_barcode2dwz(num_rows int, num_cols int, num_cw int, num_x int, num_y int, num_r int)");
        for (int id = 1; id <= 10; id++) {
            database.execSQL("insert into sqs_barcode2drc13(num_id, num_rows, num_cols, num_sel, num_r180, num_cw)"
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
        try (SQLiteStatement statement = database.compileStatement(sql)) {
            for (int i = 0; i < args.length; i++) {
                statement.bindLong(i + 1, args[i]);
            }
            return (int) statement.simpleQueryForLong();
        } catch (SQLiteDoneException e) {
            return defaultValue;
        }
    }

    /** Rows of template id. */
    public final int templateRows(int id) {
        return template("num_rows", id);
    }

    /** Cols of template id. */
    public final int templateCols(int id) {
        return template("num_cols", id);
    }

    /** Rotate-180 flag of template id. */
    public final int templateR180(int id) {
        return template("num_r180", id);
    }

    /** Clockwise flag of template id. */
    public final int templateClockwise(int id) {
        return template("num_cw", id);
    }

    /** The right-scale label of template id, as rows X cols. */
    public final String templateLabel(int id) {
        return templateRows(id) + "X" + templateCols(id);
    }

    /** Stored tube radius for this size, or the default. */
    public final int storedTubeRadius(int rows, int cols, int defaultValue, boolean clockwise) {
        return calibration("num_r", rows, cols, defaultValue, clockwise);
    }

    /** Stored X offset for this size, or the default. */
    public final int storedOffsetX(int rows, int cols, int defaultValue, boolean clockwise) {
        return calibration("num_x", rows, cols, defaultValue, clockwise);
    }

    /** Stored Y offset for this size, or the default. */
    public final int storedOffsetY(int rows, int cols, int defaultValue, boolean clockwise) {
        return calibration("num_y", rows, cols, defaultValue, clockwise);
    }
}
