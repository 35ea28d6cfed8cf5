/*
 * One listener class serves several buttons, and the action code given to the constructor picks
 * the behaviour. Action 0 selects the activity's front camera and action 1 releases the camera.
 * Any other value takes a picture with the shutter, raw and JPEG callbacks. The capture runs only
 * when external storage is mounted and the activity has a camera that is previewing. Without
 * storage, a toast is shown instead.
 */
package app.barcode;

import android.hardware.Camera;
import android.os.Environment;
import android.view.View;

import allador.allador2d.MainActivity;

public final class ButtonClickListener implements View.OnClickListener {
    public final int action;
    public final MainActivity activity;

    public ButtonClickListener(MainActivity mainActivity, int action) {
        this.action = action;
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                activity.selectCamera(activity.frontCamera);
                return;
            case 1:
                activity.releaseCamera();
                return;
            default:
                Camera camera = null;
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    Camera current = activity.camera;
                    // A camera that exists but is not previewing counts as no camera, so the click
                    // then does nothing.
                    if (current != null && activity.previewing) {
                        camera = current;
                    }
                    if (camera != null) {
                        // The picture is cropped by the plate's clip box, which formatParams sets.
                        activity.lastCode = activity.barcodeView.formatParams();
                        camera.takePicture(activity.shutterCallback, activity.rawCallback, activity.jpegCallback);
                        return;
                    }
                    return;
                }
                activity.showToast("No SD Card!", false);
                return;
        }
    }
}
