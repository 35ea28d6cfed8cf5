package allador.allador2d;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part for the app's tests: a phone with one back camera and mounted external storage,
 * the app's folder with allador.ini pointing at this machine, and MainActivity started through the
 * manifest's launcher intent.
 */
public abstract class PhoneHost {
    protected File appDir;
    protected ActivityController<MainActivity> controller;

    /** What a phone has: mounted external storage and one back camera. */
    static void phoneHardware() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
    }

    @Before
    public void phone() throws IOException {
        phoneHardware();
        MainActivity.hostName = "";
        appDir = new File(Environment.getExternalStorageDirectory(), "AllaDor");
        appDir.mkdirs();
        write("allador.ini", "hostname=127.0.0.1\n");
    }

    protected void write(String name, String text) throws IOException {
        Files.write(new File(appDir, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    protected String read(String name) throws IOException {
        File file = new File(appDir, name);
        return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
    }

    /** What the app sent to the host link, one request a line. */
    protected String sent() throws IOException {
        return read("sqs_phone.log");
    }

    protected MainActivity launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("allador.allador2d");
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        return controller.get();
    }

    /** Draws one frame of the plate overlay, as the phone's screen does. */
    protected static void frame(MainActivity activity) {
        activity.barcodeView.draw(new Canvas(Bitmap.createBitmap(activity.screenWidth, activity.screenHeight, Bitmap.Config.ARGB_8888)));
    }

    /** A finger pressed and moved through the given points, then lifted at the last one. */
    protected static void drag(MainActivity activity, int... xy) {
        View view = activity.findViewById(R.id.l1);
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
        for (int i = 2; i < xy.length; i += 2) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1], 0));
        }
        int n = xy.length;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, xy[n - 2], xy[n - 1], 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap on header cell 1..6. */
    protected static void tapHeader(MainActivity activity, int cell) {
        drag(activity, activity.screenWidth / 6 * (cell - 1) + activity.screenWidth / 12, activity.screenHeight / 8);
    }

    /** A tap on a cell of the status strip: 0 (info), 1 (capture), 4 (capture) or 5 (editor). */
    protected static void tapStrip(MainActivity activity, int cell) {
        drag(activity, activity.screenWidth / 6 * cell + activity.screenWidth / 12, activity.screenHeight / 24);
    }

    /** The texts of the toasts shown so far. */
    protected static java.util.List<String> toasts() {
        java.util.List<String> texts = new java.util.ArrayList<>();
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            texts.add(ReflectionHelpers.getField(shadowOf(toast), "text"));
        }
        return texts;
    }

    /** Runs the main looper until a toast that starts with the given text shows, or five seconds pass. */
    protected static String awaitToast(String start) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (String text : toasts()) {
                if (text.startsWith(start)) {
                    return text;
                }
            }
            Thread.sleep(50);
        }
        return null;
    }
}
