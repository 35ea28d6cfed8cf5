/*
 * Handles the result of an autofocus pass for the activity. On success it resets the retry count,
 * switches the flash on and waits if flash is enabled, records the plate's code string and starts
 * a capture. On failure it focuses again until the count passes three, then gives up. All state
 * lives in the activity's focusAttempts, flashEnabled, lastCode and busy fields.
 */
package app.barcode;

import android.hardware.Camera;
import android.os.SystemClock;

import allador.allador2d.MainActivity;

public final class AutoFocusHandler implements Camera.AutoFocusCallback {
    public final MainActivity activity;

    public AutoFocusHandler(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onAutoFocus(boolean success, Camera camera) {
        if (success) {
            activity.focusAttempts = 0;
            if (activity.flashEnabled) {
                Camera.Parameters parameters = camera.getParameters();
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                try {
                    camera.setParameters(parameters);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                // Waits half a second after changing the flash mode before the capture starts.
                SystemClock.sleep(500L);
            }
            // The code string is saved before takePicture, so the JPEG callback pairs the picture
            // with the plate state at capture time.
            activity.lastCode = activity.barcodeView.formatParams();
            camera.takePicture(activity.shutterCallback, null, activity.jpegCallback);
            activity.busy = false;
            return;
        }
        // With the count at zero, failures one to three each call autoFocus again, and the fourth
        // failure clears busy.
        int attempts = activity.focusAttempts + 1;
        activity.focusAttempts = attempts;
        // Give up after three failed focus attempts, otherwise retry
        if (attempts > 3) {
            activity.busy = false;
            return;
        }
        // The retry goes through the activity's stored callback, not through this instance
        // directly.
        camera.autoFocus(activity.autoFocusCallback);
    }
}
