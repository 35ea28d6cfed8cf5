package allador.allador2d;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HostLinkTest extends PhoneHost {

    @Test
    public void startLinksTheConfiguredHostAndPauseLogsOut() throws Exception {
        launch();
        assertTrue(toasts().contains("link:127.0.0.1 SUCCESS"));
        assertEquals("127.0.0.1", read("host.txt"));
        String sent = sent();
        assertTrue(sent.indexOf(" link:127.0.0.1\n") < sent.indexOf(" State:ROWSCOLS=10,10\n"));
        assertTrue(sent.indexOf(" State:ROWSCOLS=10,10\n") < sent.indexOf(" Login\n"));
        assertTrue(sent.startsWith(MainActivity.sessionId + " "));
        controller.pause();
        assertTrue(sent().endsWith(" Logout\n"));
    }

    @Test
    public void startWithoutSettingsLinksTheCodesDefaultHost() throws Exception {
        new File(appDir, "allador.ini").delete();
        launch();
        assertEquals("192.168.1.250", read("host.txt"));
        assertTrue(sent().contains(" link:192.168.1.250\n"));
    }

    @Test
    public void relaunchTakesTheSizeTheHostReports() {
        MainActivity activity = launch();
        activity.sendState("ROWSCOLS=7,9");
        controller.pause().stop().destroy();
        MainActivity next = launch();
        assertEquals(7, next.rows);
        assertEquals(9, next.cols);
        assertEquals(7, next.barcodeView.rows);
    }

    @Test
    public void registrationCheckIsRefusedOnStartAndOnCheckReg() throws Exception {
        MainActivity activity = launch();
        assertEquals(0, activity.registered);
        assertEquals(0, activity.barcodeView.warningEnabled);
        android.content.Intent check = new android.content.Intent("SQSamplesBarcode2D");
        check.putExtra("Type", "COMMAND");
        check.putExtra("Value", "CheckReg");
        activity.sendBroadcast(check);
        assertEquals("注册号无效", awaitToast("注册"));
        assertEquals(0, activity.barcodeView.warningEnabled);
        assertTrue(sent().contains(" B\n"));
    }
}
