/*
 * Applies broadcast commands to the activity: the "Type" extra picks the group and "Value" carries
 * the command or number. COMMAND values start a capture, set torch flash, check registration and
 * licence, toggle 180° mirroring, or toggle the clockwise layout, which reloads calibration and
 * redraws the plate. setRows and setCols resize the grid, and any other type is shown as a toast.
 * Every exception, including a missing extra or a non-numeric size, ends in a toast.
 */
package app.barcode;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;

import allador.allador2d.MainActivity;

public final class CommandReceiver extends BroadcastReceiver {
    public final MainActivity activity;

    public CommandReceiver(MainActivity mainActivity) {
        super();
        this.activity = mainActivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        MainActivity mainActivity = this.activity;
        try {
            Bundle extras = intent.getExtras();
            String value = extras.getString("Value");
            String type = extras.getString("Type");
            // i serves two uses: it is the retry counter for Read, and it becomes the clockwise
            // flag that the shared tail reads for SetCW and SetNoCW.
            int i = 0;
            if (type.compareTo("COMMAND") == 0) {
                if (value.compareTo("Read") == 0) {
                    // Retry the capture up to three times while it reports -1
                    while (true) {
                        if (i >= 3) {
                            return;
                        }
                        // A result of -1 counts as a failed capture. Any other value ends the
                        // command at once, and after three -1 results the command is dropped.
                        if (mainActivity.doTakePicture() == -1) {
                            i++;
                        } else {
                            return;
                        }
                    }
                } else if (value.compareTo("SetFlash") == 0) {
                    // The camera is touched only when the flag changes, so repeated SetFlash
                    // broadcasts do nothing. Torch mode keeps the light on, while AutoFocusHandler
                    // sets FLASH_MODE_ON before each capture.
                    if (!mainActivity.flashEnabled) {
                        mainActivity.flashEnabled = true;
                        Camera camera = mainActivity.camera;
                        // The flag is set before the camera check, so a later camera still sees
                        // flash enabled.
                        if (camera == null) {
                            return;
                        }
                        Camera.Parameters parameters = camera.getParameters();
                        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                        try {
                            mainActivity.camera.setParameters(parameters);
                            return;
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                    return;
                } else if (value.compareTo("SetNoFlash") == 0) {
                    // SetNoFlash acts only when flash was enabled, which mirrors the SetFlash
                    // guard.
                    if (!mainActivity.flashEnabled) {
                        return;
                    }
                    mainActivity.flashEnabled = false;
                    Camera camera = mainActivity.camera;
                    if (camera == null) {
                        return;
                    }
                    Camera.Parameters parameters = camera.getParameters();
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    try {
                        mainActivity.camera.setParameters(parameters);
                        return;
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                        return;
                    }
                } else if (value.compareTo("CheckReg") == 0) {
                    // The result is stored on the activity, and a value of 1 shows the success
                    // toast. In both branches the plate's warningEnabled gets the same number, and
                    // its selection is reset to 0, 0.
                    int registration = mainActivity.checkRegistration();
                    mainActivity.registered = registration;
                    if (registration == 1) {
                        mainActivity.showToast("注册有效!", true);
                        PlateView plateView = mainActivity.barcodeView;
                        plateView.warningEnabled = mainActivity.registered;
                        plateView.setSelection(0, 0);
                    } else {
                        PlateView plateView = mainActivity.barcodeView;
                        plateView.warningEnabled = registration;
                        plateView.setSelection(0, 0);
                        mainActivity.showToast("注册号无效", true);
                    }
                    // The licence check runs after every registration check, and its expired flag
                    // drives the plate's warningOff.
                    mainActivity.checkLicense();
                    mainActivity.barcodeView.warningOff = mainActivity.licenseExpired;
                    return;
                } else if (value.compareTo("SetR180") == 0) {
                    // Only a change of state mirrors the plate, so repeated SetR180 or SetNoR180
                    // broadcasts are no-ops.
                    if (!mainActivity.rotated180) {
                        mainActivity.rotated180 = true;
                        mainActivity.barcodeView.setMirrored(true, true);
                        return;
                    }
                    return;
                } else if (value.compareTo("SetNoR180") == 0) {
                    if (mainActivity.rotated180) {
                        mainActivity.rotated180 = false;
                        mainActivity.barcodeView.setMirrored(false, true);
                        return;
                    }
                    return;
                } else if (value.compareTo("SetCW") == 0) {
                    if (!mainActivity.clockwise) {
                        mainActivity.clockwise = true;
                        // SetCW sets i to 1 and falls through to the shared tail, while SetNoCW
                        // leaves i at 0.
                        i = 1;
                    } else {
                        return;
                    }
                } else if (value.compareTo("SetNoCW") == 0) {
                    if (!mainActivity.clockwise) {
                        return;
                    }
                    mainActivity.clockwise = false;
                } else {
                    return;
                }
                // Example: SetCW with clockwise false sets i to 1, calls loadCalibration(rows,
                // cols, true) and then setDense(true, true).
                mainActivity.loadCalibration(mainActivity.rows, mainActivity.cols, i != 0);
                mainActivity.barcodeView.setDense(i != 0, true);
                return;
            }
            if (type.compareTo("setRows") == 0) {
                // Non-numeric text makes parseInt throw, and the catch below shows the error as a
                // toast.
                int newRows = Integer.parseInt(value);
                // pendingRows is recorded even when the value is unchanged, but an unchanged value
                // skips the reload and redraw.
                mainActivity.pendingRows = newRows;
                if (mainActivity.rows == newRows) {
                    return;
                }
                mainActivity.rows = newRows;
                mainActivity.loadCalibration(newRows, mainActivity.cols, mainActivity.clockwise);
                // The offset depends on rows, tubeRadius and screen height. It is stored on the
                // plate before setGridSize so the resized grid uses the new margin.
                mainActivity.topMargin = MainActivity.centerOffset(mainActivity.tubeRadius, mainActivity.screenHeight, mainActivity.rows);
                PlateView plateView = mainActivity.barcodeView;
                plateView.margin = mainActivity.topMargin;
                plateView.setGridSize(mainActivity.rows, mainActivity.cols);
            } else if (type.compareTo("setCols") == 0) {
                int newCols = Integer.parseInt(value);
                mainActivity.pendingCols = newCols;
                if (mainActivity.cols == newCols) {
                    return;
                }
                mainActivity.cols = newCols;
                mainActivity.loadCalibration(mainActivity.rows, newCols, mainActivity.clockwise);
                // The offset is recomputed from rows here too, because centerOffset takes no
                // column count.
                mainActivity.topMargin = MainActivity.centerOffset(mainActivity.tubeRadius, mainActivity.screenHeight, mainActivity.rows);
                PlateView plateView = mainActivity.barcodeView;
                plateView.margin = mainActivity.topMargin;
                plateView.setGridSize(mainActivity.rows, mainActivity.cols);
            } else {
                mainActivity.showToast(value, false);
            }
        } catch (Exception e) {
            mainActivity.showToast(e.toString(), false);
            e.getStackTrace();
        }
    }
}
