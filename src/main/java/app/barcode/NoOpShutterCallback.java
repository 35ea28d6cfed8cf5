/*
 * An empty shutter callback handed to takePicture, which takes no action when the shutter fires.
 */
package app.barcode;

import android.hardware.Camera;

public final class NoOpShutterCallback implements Camera.ShutterCallback {
    @Override
    public final void onShutter() {
    }
}
