/*
 * Starts SQSService for any broadcast it receives, without checking the intent's action; the
 * new-task flag is set on the service intent.
 */
package allador.allador2d;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SetupReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        Intent phoneService = new Intent(context, SQSService.class);
        phoneService.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startService(phoneService);
    }
}
