package app.barcode;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Item click listener of the sizes list: a tap on "RxC" sends the sizes to the main screen as the
 * setRows and setCols commands, then closes the list.
 */
public final class SizeClickListener implements AdapterView.OnItemClickListener {
    public final Activity activity;
    public final int kind;

    public SizeClickListener(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String[] size = String.valueOf(parent.getItemAtPosition(position)).split("X");
        send("setRows", size[0]);
        send("setCols", size[1]);
        activity.finish();
    }

    private void send(String type, String value) {
        Intent intent = new Intent("SQSamplesBarcode2D");
        intent.putExtra("Type", type);
        intent.putExtra("Value", value);
        activity.sendBroadcast(intent);
    }
}
