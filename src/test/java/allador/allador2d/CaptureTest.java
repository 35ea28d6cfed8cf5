package allador.allador2d;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Environment;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CaptureTest extends PhoneHost {

    private static void command(MainActivity activity, String type, String value) {
        Intent intent = new Intent("SQSamplesBarcode2D");
        intent.putExtra("Type", type);
        intent.putExtra("Value", value);
        activity.sendBroadcast(intent);
    }

    @Test
    public void stripCellCapturesAfterAutofocusAndSendsThePicture() throws Exception {
        MainActivity activity = launch();
        frame(activity);
        shadowOf(activity.camera.getParameters()).setSupportedFocusModes("auto");
        tapStrip(activity, 1);
        assertTrue(shadowOf(activity.camera).hasRequestedAutoFocus());
        assertFalse(new File(appDir, "tmp/sqs2d.jpg").exists());
        shadowOf(activity.camera).invokeAutoFocusCallback(true, activity.camera);
        String reply = awaitToast("SUCCESS");
        File picture = new File(appDir, "tmp/sqs2d.jpg");
        assertEquals("SUCCESS " + picture.length() + " bytes " + activity.lastCode, reply);
        assertTrue(sent().contains(" b2d:" + picture.getPath() + "\n"));
        assertFalse(activity.progressDialog.isShowing());
    }

    @Test
    public void withoutAutofocusThePictureIsTakenAtOnce() throws Exception {
        MainActivity activity = launch();
        frame(activity);
        shadowOf(activity.camera.getParameters()).setSupportedFocusModes("fixed");
        tapStrip(activity, 4);
        assertFalse(activity.busy);
        assertNotNull(awaitToast("SUCCESS"));
        assertTrue(new File(appDir, "tmp/sqs2d.jpg").exists());
    }

    @Test
    public void readCommandAppliesThePendingSizeThenCaptures() throws Exception {
        MainActivity activity = launch();
        command(activity, "setRows", "8");
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(8, activity.barcodeView.rows);
        activity.pendingCols = 12;
        frame(activity);
        shadowOf(activity.camera.getParameters()).setSupportedFocusModes("fixed");
        command(activity, "COMMAND", "Read");
        assertNotNull(awaitToast("SUCCESS"));
        assertTrue(toasts().contains("Rows=8;Cols=12"));
        assertEquals(12, activity.barcodeView.cols);
    }

    @Test
    public void pictureButtonNeedsMountedStorage() throws Exception {
        MainActivity activity = launch();
        frame(activity);
        activity.findViewById(R.id.myButton3).performClick();
        assertNotNull(awaitToast("SUCCESS"));
        activity.findViewById(R.id.myButton2).performClick();
        assertNull(activity.camera);
        activity.findViewById(R.id.myButton1).performClick();
        assertTrue(activity.previewing);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        activity.findViewById(R.id.myButton3).performClick();
        assertTrue(toasts().contains("No SD Card!"));
    }

    /** A camera that refuses to open until the user has answered the permission request. */
    @Implements(Camera.class)
    public static class UngrantedCamera extends ShadowCamera {
        static boolean granted;

        @Implementation
        protected static Camera open(int cameraId) {
            if (!granted) {
                throw new RuntimeException("Fail to connect to camera service");
            }
            return ShadowCamera.open(cameraId);
        }
    }

    @Test
    @Config(shadows = UngrantedCamera.class)
    public void beforeCameraPermissionTheScreenRunsAndCaptureWaits() throws Exception {
        UngrantedCamera.granted = false;
        MainActivity activity = launch();
        assertNull(activity.camera);
        activity.surfaceCreated(activity.surfaceHolder);
        activity.surfaceChanged(activity.surfaceHolder, 0, activity.screenWidth, activity.screenHeight);
        frame(activity);
        command(activity, "COMMAND", "Read");
        assertFalse(activity.busy);
        tapStrip(activity, 1);
        assertFalse(activity.busy);
        UngrantedCamera.granted = true;
        controller.pause().resume();
        assertNotNull(activity.camera);
    }
}
