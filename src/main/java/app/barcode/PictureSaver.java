/*
 * Receives a finished capture: mode 0 ignores the data, and any other mode decodes the JPEG and
 * crops it to the plate's on-screen clip box, scaled to the picture size. The crop is written to
 * the activity's imagePath. It then warns that no host is set, or shows a progress dialog and
 * starts a SendBarcodeThread with the code saved before the capture. Both bitmaps are recycled and
 * the preview is restarted, because takePicture stops the preview.
 */
package app.barcode;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import allador.allador2d.MainActivity;
import allador.allador2d.R;

public final class PictureSaver implements Camera.PictureCallback {
    public final MainActivity activity;
    public final int mode;

    public PictureSaver(MainActivity mainActivity, int mode) {
        this.mode = mode;
        this.activity = mainActivity;
    }

    @Override
    public final void onPictureTaken(byte[] data, Camera camera) {
        Bitmap cropped;
        switch (this.mode) {
            case 0:
                break;
            default:
                Bitmap decoded = BitmapFactory.decodeByteArray(data, 0, data.length);
                int screenWidth = activity.screenWidth;
                int screenHeight = activity.screenHeight;
                PlateView plateView = activity.barcodeView;
                int left = plateView.clipLeft;
                int top = plateView.clipTop;
                int width = plateView.clipRight - left;
                int height = plateView.clipBottom - top;

                // Scale the on-screen clip rectangle to the picture's size
                cropped = Bitmap.createBitmap(decoded, (decoded.getWidth() * left) / screenWidth, (decoded.getHeight() * top) / screenHeight, (decoded.getWidth() * width) / screenWidth, (decoded.getHeight() * height) / screenHeight);

                File file = new File(activity.imagePath);
                try (BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file))) {
                    cropped.compress(Bitmap.CompressFormat.JPEG, 100, bufferedOutputStream);
                    bufferedOutputStream.flush();
                    bufferedOutputStream.close();
                    // The cropped image is saved even when no host name is set, but it is then not
                    // sent.
                    if (MainActivity.hostName.length() == 0) {
                        activity.showToast("Please use AllaDor Phone Client!", true);
                    } else {
                        String lastCode = activity.lastCode;
                        // The dialog is kept on the activity so that SendBarcodeThread can dismiss
                        // it when the native call returns.
                        activity.progressDialog = ProgressDialog.show(activity, activity.getString(R.string.app_name), activity.getString(R.string.strReading), true);
                        new SendBarcodeThread(activity, lastCode, 0).start();
                    }
                } catch (Exception e) {
                    String message = e.getMessage();
                    Log.e(activity.logTag, message);
                    activity.showToast(e.toString(), true);
                }
                decoded.recycle();
                cropped.recycle();
                // The preview is restarted after both success and failure, so the next capture can
                // start.
                camera.startPreview();
                return;
        }
    }
}
