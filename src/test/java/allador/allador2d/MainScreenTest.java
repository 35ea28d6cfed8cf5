package allador.allador2d;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends PhoneHost {

    private static int[] calibration(MainActivity activity, int rows, int cols, int cw) {
        try (Cursor cursor = activity.dbAdapter.database.rawQuery(
                "select num_x, num_y, num_r from sqs_barcode2dwz where num_rows = ? and num_cols = ? and num_cw = ?",
                new String[] {String.valueOf(rows), String.valueOf(cols), String.valueOf(cw)})) {
            return cursor.moveToFirst() ? new int[] {cursor.getInt(0), cursor.getInt(1), cursor.getInt(2)} : null;
        }
    }

    @Test
    public void launchShowsPlateOverlayWithHeaders() {
        MainActivity activity = launch();
        frame(activity);
        assertSame(activity.findViewById(R.id.l1).getRootView(), activity.barcodeView.getRootView());
        assertEquals(activity.getString(R.string.app_name), activity.barcodeView.title);
        assertEquals(activity.getString(R.string.menuFlash), activity.barcodeView.headers[0]);
        assertEquals(activity.getString(R.string.menuROWSCOLS), activity.barcodeView.headers[5]);
        assertEquals(activity.getString(R.string.help), activity.barcodeView.status);
        assertTrue(new File(appDir, "tmp").isDirectory());
        assertTrue(new File(appDir, "host.txt").exists());
        assertEquals(MainActivity.sessionId, storage.AtomicHelper.readText(new File(appDir, "sid.ini").getPath()));
        assertEquals(SQSService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        // the grid is laid out with a row letter and a column number per row and column
        assertTrue(activity.barcodeView.frontWidth > 0);
        assertEquals(11, activity.barcodeView.gridY.length);
        assertEquals(21, activity.barcodeView.gridX[0].length);
        // on a flat plate the rows are evenly spread down to the inner frame's rear edge
        int[][] gridY = activity.barcodeView.gridY;
        assertEquals(gridY[1][0] - gridY[0][0], gridY[10][0] - gridY[9][0], 1);
        // the right scale shows the ten templates
        tapHeader(activity, 6);
        frame(activity);
        for (int i = 0; i < 10; i++) {
            assertEquals("10X10", activity.barcodeView.marks[i]);
        }
    }

    @Test
    public void tiltMovesPitchAndRollReadout() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        shadowOf(sensors).addSensor(orientation);
        MainActivity activity = launch();
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(orientation).setValues(new float[] {1f, 5f, 20f}).build());
        assertEquals(5f, activity.barcodeView.pitch, 0f);
        assertEquals(20f, activity.barcodeView.roll, 0f);
        // a change under 0.01 leaves the readout
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(orientation).setValues(new float[] {1f, 5.005f, 20f}).build());
        assertEquals(5f, activity.barcodeView.pitch, 0f);
    }

    @Test
    public void headerCellsToggleSettingsAndReportState() throws Exception {
        MainActivity activity = launch();
        tapHeader(activity, 1);
        assertTrue(activity.flashEnabled);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, activity.camera.getParameters().getFlashMode());
        tapHeader(activity, 1);
        assertFalse(activity.flashEnabled);
        tapHeader(activity, 2);
        assertTrue(activity.frontCamera);
        assertNotNull(activity.camera);
        tapHeader(activity, 3);
        assertTrue(activity.barcodeView.mirrored);
        tapHeader(activity, 4);
        assertTrue(activity.barcodeView.dense);
        tapHeader(activity, 6);
        assertEquals(1, activity.barcodeView.showRightScale);
        tapHeader(activity, 5);
        assertEquals(AllaDorBarcode2D_RegActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        String sent = sent();
        assertTrue(sent.contains("State:flash=true\n") && sent.contains("State:flash=false\n"));
        assertTrue(sent.contains("State:r180=true\n") && sent.contains("State:cw=true\n"));
    }

    @Test
    public void rightScaleRowAppliesTemplateAndInfoCellTogglesInfo() throws Exception {
        MainActivity activity = launch();
        activity.dbAdapter.database.execSQL("update sqs_barcode2drc13 set num_rows = 6, num_cols = 8, num_r180 = 1 where num_id = 3");
        tapHeader(activity, 6);
        int top = activity.screenHeight / 6;
        int band = (activity.screenHeight - top) / 10;
        drag(activity, activity.screenWidth * 11 / 12, top + band * 2 + band / 2);
        assertEquals(3, activity.selectedId);
        assertEquals(6, activity.barcodeView.rows);
        assertEquals(8, activity.barcodeView.cols);
        assertTrue(activity.rotated180);
        assertTrue(sent().contains("State:ROWSCOLS=6,8\n"));

        tapStrip(activity, 0);
        assertEquals(1, activity.barcodeView.showInfo);
        tapStrip(activity, 0);
        assertEquals(0, activity.barcodeView.showInfo);
    }

    @Test
    public void optionsItemsDoTheirWork() throws Exception {
        MainActivity activity = launch();
        Menu menu = shadowOf(activity).getOptionsMenu();
        assertEquals(5, menu.size());
        assertEquals(activity.getString(R.string.menuROWSCOLS), menu.findItem(5).getTitle().toString());
        shadowOf(activity).clickMenuItem(1);
        assertTrue(activity.flashEnabled);
        shadowOf(activity).clickMenuItem(2);
        assertFalse(activity.flashEnabled);
        shadowOf(activity).clickMenuItem(3);
        assertTrue(activity.barcodeView.mirrored);
        shadowOf(activity).clickMenuItem(4);
        assertTrue(activity.barcodeView.dense);
        shadowOf(activity).clickMenuItem(5);
        android.content.Intent sizes = shadowOf(activity).getNextStartedActivity();
        assertEquals(AllaDorBarcode2D_ROWSCOLSActivity.class.getName(), sizes.getComponent().getClassName());
        assertEquals("10X10", sizes.getStringExtra("curRowsCols"));
    }

    @Test
    public void pinchChangesMarginAndRadiusAndStoresThem() {
        MainActivity activity = launch();
        int margin = activity.barcodeView.margin;
        pinch(activity, 100, 160);
        pinch(activity, 100, 220);
        assertEquals(margin - 20, activity.barcodeView.margin);
        assertEquals((activity.screenHeight - activity.barcodeView.margin * 2) / 10, activity.tubeRadius);
        assertEquals(activity.tubeRadius, calibration(activity, 10, 10, 0)[2]);
    }

    private static void pinch(MainActivity activity, int x0, int x1) {
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        properties[1].id = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[0].x = x0;
        coords[1].x = x1;
        long t = SystemClock.uptimeMillis();
        activity.findViewById(R.id.l1).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 2,
                properties, coords, 0, 0, 1f, 1f, 0, 0, 0, 0));
    }

    @Test
    public void dragsMoveTheGridOrChangeItsSize() throws Exception {
        MainActivity activity = launch();
        frame(activity);
        int x = (activity.barcodeView.markLeft + activity.barcodeView.markRight) / 2;
        int y = (activity.barcodeView.markTop + activity.barcodeView.markBottom) / 2;
        int offsetX = activity.barcodeView.offsetX;
        int offsetY = activity.barcodeView.offsetY;
        drag(activity, x, y, x + 3, y + 2);
        assertEquals(offsetX + 3, activity.barcodeView.offsetX);
        assertEquals(offsetY + 2, activity.barcodeView.offsetY);
        assertArrayEquals(new int[] {offsetX + 3, offsetY + 2, activity.tubeRadius}, calibration(activity, 10, 10, 0));

        int right = activity.screenWidth - 5;
        int low = activity.screenHeight - 5;
        drag(activity, right, low, right - 120, low);
        assertEquals(8, activity.cols);
        drag(activity, right, low, right - 2000, low - 2000);
        assertEquals(1, activity.cols);
        assertEquals(1, activity.rows);
        drag(activity, 5, 5 + activity.screenHeight / 6, -2000, -2000);
        assertEquals(18, activity.cols);
        assertEquals(18, activity.barcodeView.rows);
        assertTrue(sent().contains("State:ROWSCOLS=18,18\n"));
    }

    @Test
    public void destroySavesSettingsAndNextLaunchRestoresThem() {
        MainActivity activity = launch();
        tapHeader(activity, 1);
        drag(activity, activity.screenWidth - 5, activity.screenHeight - 5, activity.screenWidth - 5, activity.screenHeight + 95);
        activity.dbAdapter.database.execSQL("insert into sqs_barcode2dwz values (12, 10, 0, 7, 9, 33)");
        controller.pause().stop().destroy();

        MainActivity next = launch();
        assertTrue(next.flashEnabled);
        assertEquals(12, next.rows);
        assertEquals(7, next.barcodeView.offsetX);
        assertEquals(9, next.barcodeView.offsetY);
        assertEquals(33, next.tubeRadius);
    }
}
