package allador.allador2d;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CaptureTest extends PhoneHost {
    @Test
    public void stripCellCapturesAfterAutofocusAndSends() throws Exception {
        MainActivity activity = launch();
        frame(activity);
        shadowOf(activity.camera.getParameters()).setSupportedFocusModes("auto");
        tapStrip(activity, 1);
        assertTrue(shadowOf(activity.camera).hasRequestedAutoFocus());
        shadowOf(activity.camera).invokeAutoFocusCallback(true, activity.camera);
        String reply = awaitToast("SUCCESS");
        File picture = new File(appDir, "tmp/sqs2d.jpg");
        System.out.println("REPLY " + reply + " " + picture.length());
        assertTrue(reply.startsWith("SUCCESS " + picture.length() + " bytes "));
        assertTrue(sent().contains("b2d:" + picture.getPath()));
    }
}
