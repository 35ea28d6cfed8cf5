package app.barcode;

import android.hardware.Camera;

public final class NoOpShutterCallback implements Camera.ShutterCallback {
    @Override // android.hardware.Camera.ShutterCallback
    public final void onShutter() {
    }
}
