/*
 * Background service that, when created, makes sure the host file exists and starts a ServerThread
 * that is given this service. A failure to create the file is printed, and the thread is still
 * started. Every client that binds gets the same LocalBinder instance.
 */
package allador.allador2d;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.activity.result.c_2;

import app.barcode.LocalBinder;
import app.barcode.ServerThread;

import java.io.File;
import java.io.IOException;

public class SQSService extends Service {
    public String hostFilePath = "";// host.txt
    public final LocalBinder binder = new LocalBinder();
    public final SQSService self = this;

    @Override
    public final void onCreate() {
        hostFilePath = c_2.d(new StringBuilder(), "/AllaDor/host.txt");
        File hostFile = new File(hostFilePath);

        if (!hostFile.exists()) {
            try {
                hostFile.createNewFile();  // Try to create the file
            } catch (IOException e) {
                e.printStackTrace(); // Handle failure
            }
        }

        // A new thread is started on each onCreate, before the superclass call.
        new ServerThread(self).start();
        super.onCreate();
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public final void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Override
    public final void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }
}
