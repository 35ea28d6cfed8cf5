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

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int action = this.action;
        MainActivity mainActivity = this.activity;
        switch (action) {
            case 0:
                mainActivity.selectCamera(mainActivity.frontCamera);
                return;
            case 1:
                mainActivity.releaseCamera();
                return;
            default:
                Camera camera = null;
                mainActivity.getClass();
                if (Environment.getExternalStorageState().equals("mounted")) {
                    Camera current = mainActivity.camera;
                    if (current != null && mainActivity.previewing) {
                        camera = current;
                    }
                    if (camera != null) {
                        // The picture is cropped by the plate's clip box, which formatParams sets.
                        mainActivity.lastCode = mainActivity.barcodeView.formatParams();
                        camera.takePicture(mainActivity.shutterCallback, mainActivity.rawCallback, mainActivity.jpegCallback);
                        return;
                    }
                    return;
                }
                mainActivity.showToast("No SD Card!", false);
                return;
        }
    }
}
