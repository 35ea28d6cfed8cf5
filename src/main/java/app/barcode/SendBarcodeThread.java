/*
 * Sends a capture through the native sqs_send_barcodew call off the UI thread. It passes a path
 * that c_2.d builds with "/AllaDor", a request naming the file, the plate code and the shared
 * session id. Mode 0 sends the cropped picture as "b2d:" plus imagePath, broadcasts any non-empty
 * response and dismisses the progress dialog. Other modes send previewPath as "view:" and
 * broadcast only failures.
 */
package app.barcode;

import android.content.Intent;

import allador.allador2d.MainActivity;
import allador.allador2d.jniUtils;

public final class SendBarcodeThread extends Thread {
    public final MainActivity activity;
    public final String code;
    public final int mode;

    public SendBarcodeThread(MainActivity mainActivity, String code, int mode) {
        this.mode = mode;
        this.activity = mainActivity;
        this.code = code;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                String request = "b2d:" + activity.imagePath;
                String workDir = androidx.activity.result.c_2.d(new StringBuilder(), "/AllaDor");
                String sessionId = MainActivity.sessionId;
                String response = jniUtils.sqs_send_barcodew(workDir, request, code, sessionId);
                // Both branches send the same Message broadcast, so SUCCESS and error text reach
                // receivers the same way, and an empty response sends nothing. CommandReceiver
                // treats this Type as unknown and shows the Value as a toast.
                if (response.startsWith("SUCCESS")) {
                    Intent intent = new Intent("SQSamplesBarcode2D");
                    intent.putExtra("Value", response);
                    intent.putExtra("Type", "Message");
                    activity.sendBroadcast(intent);
                } else if (response.length() > 0) {
                    Intent errorIntent = new Intent("SQSamplesBarcode2D");
                    errorIntent.putExtra("Value", response);
                    errorIntent.putExtra("Type", "Message");
                    activity.sendBroadcast(errorIntent);
                }
                // The dismissal relies on PictureSaver having set progressDialog before it started
                // this thread, and it runs whatever the response was.
                activity.progressDialog.dismiss();
                return;
            default:
                String previewPath = activity.previewPath;
                String viewRequest = "view:" + previewPath;
                String viewResponse = jniUtils.sqs_send_barcodew(androidx.activity.result.c_2.d(new StringBuilder(), "/AllaDor"), viewRequest, code, MainActivity.sessionId);
                // Only failures are reported back for preview uploads
                if (viewResponse.startsWith("SUCCESS") || viewResponse.length() <= 0) {
                    return;
                }
                Intent viewIntent = new Intent("SQSamplesBarcode2D");
                viewIntent.putExtra("Value", viewResponse);
                viewIntent.putExtra("Type", "Message");
                activity.sendBroadcast(viewIntent);
                return;
        }
    }
}
