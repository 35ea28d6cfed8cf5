package allador.allador2d;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import java.io.File;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CommandServiceTest extends PhoneHost {

    private static final int[] FIELDS = {8, 8, 32, 256, 128};

    /** Sends one request to port 4012 on this machine and gives the reply's fourth field. */
    private static String request(String command, String argument) throws Exception {
        Socket socket = null;
        for (int i = 0; socket == null; i++) {
            try {
                socket = new Socket("127.0.0.1", 4012);
            } catch (ConnectException e) {
                if (i == 50) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
        try (Socket s = socket) {
            String[] values = {"", "", command, argument, ""};
            OutputStream out = s.getOutputStream();
            for (int i = 0; i < FIELDS.length; i++) {
                byte[] field = new byte[FIELDS[i]];
                byte[] text = values[i].getBytes(StandardCharsets.US_ASCII);
                System.arraycopy(text, 0, field, 0, text.length);
                out.write(field);
            }
            out.flush();
            byte[] reply = s.getInputStream().readNBytes(432);
            ShadowLooper.idleMainLooper();
            return new String(reply, 48, 256, StandardCharsets.US_ASCII).replace("\0", "");
        }
    }

    @Test
    public void bootStartsTheServiceAndSocketCommandsDriveTheMainScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(SQSService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(SQSService.class, service).create();
        assertEquals("", read("host.txt"));
        assertTrue(new File(appDir, "host.txt").exists());

        MainActivity activity = launch();
        frame(activity);
        shadowOf(activity.camera.getParameters()).setSupportedFocusModes("fixed");
        assertEquals("6", request("setRows", "6"));
        assertEquals(6, activity.barcodeView.rows);
        assertEquals("8", request("setCols", "8"));
        assertEquals(8, activity.barcodeView.cols);
        assertEquals("2dread", request("Message", "2dread"));
        assertNotNull(awaitToast("SUCCESS"));

        request("Message", "SetFlash");
        assertTrue(activity.flashEnabled);
        assertEquals("SetNoFlash", request("Message", "SetNoFlash"));
        assertFalse(activity.flashEnabled);
        request("Message", "SetR180");
        assertTrue(activity.barcodeView.mirrored);
        request("Message", "SetNoR180");
        assertFalse(activity.rotated180);
        request("Message", "SetCW");
        assertTrue(activity.clockwise && activity.barcodeView.dense);
        request("Message", "SetNoCW");
        assertFalse(activity.barcodeView.dense);
        assertEquals("test", request("Message", "test"));
        assertEquals("2dread", request("run", "2dread"));
        assertEquals("", request("Message", "other"));
        assertEquals("", request("other", "2dread"));
    }

    @Test
    public void messageBroadcastShowsAsToast() throws Exception {
        MainActivity activity = launch();
        Intent message = new Intent("SQSamplesBarcode2D");
        message.putExtra("Type", "Message");
        message.putExtra("Value", "from the PC");
        activity.sendBroadcast(message);
        assertEquals("from the PC", awaitToast("from"));
    }
}
