package allador.allador2d;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start under Robolectric, its host here (not a test: the test command does not run it).
 * It gives the emulated phone one back camera and mounted external storage, sends the
 * boot-completed broadcast and creates the service that SetupReceiver asks for, launches
 * MainActivity through the manifest's launcher intent (on a landscape screen, as it asks), lets the main looper run, writes a PNG of
 * the main window to target/main-window.png and prints the toasts that were shown.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land")
public class AppLauncher {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PhoneHost.phoneHardware();
        File settings = new File(System.getProperty("allador.ini", "allador.ini"));
        if (settings.isFile()) {
            File appDir = new File(Environment.getExternalStorageDirectory(), "AllaDor");
            appDir.mkdirs();
            java.nio.file.Files.copy(settings.toPath(), new File(appDir, "allador.ini").toPath());
        }

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent service = shadowOf(app).getNextStartedService();
        if (service != null) {
            Robolectric.buildService(SQSService.class, service).create().startCommand(0, 1);
            System.out.println("Started " + service.getComponent().getClassName());
        }

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View window = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File png = new File("target/main-window.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote " + png.getAbsolutePath());
        for (String toast : PhoneHost.toasts()) {
            System.out.println("Toast: " + toast);
        }
    }
}
