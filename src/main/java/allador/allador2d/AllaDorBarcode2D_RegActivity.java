/*
 * Shows a device key and the stored registration code, and hands the close and OK buttons to
 * RegClickListener with codes 0 and 1. The serial number comes from the sid file, or else from the
 * current time in milliseconds, which is then written to that file. The key is the serial in
 * groups of six characters plus one checksum digit. The registration text read from its file is
 * grouped by six in the same way for display.
 */
package allador.allador2d;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.activity.result.c_2;

import storage.AtomicHelper;

import app.barcode.RegClickListener;

public class AllaDorBarcode2D_RegActivity extends Activity {
    public TextView keyText;
    public TextView regText;
    public String serialNo = null;
    public String regFilePath = "";
    public String key = "";
    public String sidFilePath = "";
    public String sid = "";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.reg);

        keyText = findViewById(R.id.EditKey);
        TextView serialnoText = findViewById(R.id.EditSerialno);
        regText = findViewById(R.id.EditRegCode);

        regFilePath = c_2.d(new StringBuilder(), "/AllaDor/2dr.txt");
        sidFilePath = c_2.d(new StringBuilder(), "/AllaDor/sid.ini");
        long sid_value = System.currentTimeMillis();
        sid = String.valueOf(sid_value);
        sid = AtomicHelper.readOrDefault(sidFilePath, sid);
        // The current time becomes the sid, and is written, only when readOrDefault returns null or
        // that same timestamp. Any other value it returns is kept as the sid.
        if (sid == null || sid.equals(String.valueOf(sid_value))) {
            sid = String.valueOf(sid_value);
            AtomicHelper.writeText(sidFilePath, sid);
        }
        serialNo = sid;

        // Key: serial digits grouped by six, followed by a checksum digit
        int j;
        // The checksum adds up the character codes of the serial and keeps the last digit. For
        // "1234567" the codes 49 to 55 sum to 364, which gives 4, so the key becomes "123456-74".
        int keyi = 0;
        for (int i = 0; i < serialNo.length(); i = i + 1) {
            j = i + 1;
            key = key + serialNo.substring(i, j);
            keyi += (byte) (serialNo.substring(i, j).charAt(0));
            // No hyphen follows the final character, so a serial whose length is a multiple of six
            // gets the checksum digit straight after its last group.
            if (j % 6 == 0 && i != serialNo.length() - 1) {
                key = key + "-";
            }
        }

        keyi = keyi % 10;
        key = key + String.valueOf(keyi);
        keyText.setText(key);

        String reg = AtomicHelper.readText(regFilePath);
        String regi = "";
        for (int i = 0; i < reg.length(); i = i + 1) {
            j = i + 1;
            regi = c_2.c(regi, reg.substring(i, j));
            if (j % 6 == 0 && i != reg.length() - 1) {
                regi = c_2.c(regi, "-");
            }
        }

        regText.setText(regi);

        // Setup the actions when cancel button is pressed
        final Button cancelBtn = findViewById(R.id.ButtonClose);
        cancelBtn.setOnClickListener(new RegClickListener(this, 0));


        final Button okBtn = findViewById(R.id.ButtonOK2);
        okBtn.setOnClickListener(new RegClickListener(this, 1));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }
}
