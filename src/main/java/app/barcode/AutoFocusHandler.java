package app.barcode;

import android.hardware.Camera;
import android.os.SystemClock;

import allador.allador2d.MainActivity;

public final class AutoFocusHandler implements Camera.AutoFocusCallback {
    public final MainActivity activity;

    public AutoFocusHandler(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // android.hardware.Camera.AutoFocusCallback
    public final void onAutoFocus(boolean success, Camera camera) {
        MainActivity mainActivity = this.activity;
        if (success) {
            mainActivity.focusAttempts = 0;
            if (mainActivity.flashEnabled) {
                Camera.Parameters parameters = camera.getParameters();
                parameters.setFlashMode("on");
                try {
                    camera.setParameters(parameters);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                SystemClock.sleep(500L);
            }
            mainActivity.lastCode = mainActivity.barcodeView.formatParams();
            camera.takePicture(mainActivity.shutterCallback, null, mainActivity.jpegCallback);
            mainActivity.busy = false;
            return;
        }
        int attempts = mainActivity.focusAttempts + 1;
        mainActivity.focusAttempts = attempts;
        // Give up after three failed focus attempts, otherwise retry
        if (attempts > 3) {
            mainActivity.busy = false;
            return;
        }
        camera.autoFocus(mainActivity.autoFocusCallback);
    }
}
