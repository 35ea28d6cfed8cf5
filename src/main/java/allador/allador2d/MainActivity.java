/*
 * A landscape camera screen overlays a PlateView grid on a live camera preview and lets the user
 * size and position that grid by touch, then capture a picture. onCreate builds the working paths,
 * loads preferences and per-layout calibration, creates the view, registers the sensor and command
 * receiver, and starts a background service; onResume opens a camera and onPause releases it,
 * sending Login and Logout through jniUtils.sqs_send_barcode. onTouch turns lifts into menu
 * actions, pinches into margin and tube radius changes, and drags into offset or rows/cols
 * changes, storing calibration in the sqs_barcode2dwz table. The busy flag guards against
 * overlapping captures, and previewing guards camera opening.
 */
package allador.allador2d;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.activity.result.c_2;

import app.barcode.AutoFocusHandler;
import app.barcode.ButtonClickListener;
import app.barcode.CommandReceiver;
import app.barcode.DbAdapter;
import app.barcode.NoOpShutterCallback;
import app.barcode.PictureSaver;
import app.barcode.PlateView;
import permission.PermissionCompat;
import receiver.ReceiverCompat;
import storage.AtomicHelper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/**
 * Serves as its own surface, picture, autofocus, sensor and touch callback, so all of these share
 * the fields below and run on the thread the framework calls them on.
 */
public class MainActivity extends Activity implements SurfaceHolder.Callback,
        Camera.PictureCallback, Camera.AutoFocusCallback, SensorEventListener, View.OnTouchListener {
    /**
     * Static, so it outlives one activity instance; onCreate reads it for GetRows and GetCols
     * before assigning it, so those queries only run when an earlier onCreate in the same process
     * already set it.
     */
    public static String hostName = "";
    /**
     * Static session id passed with every sqs_send_barcode call; onCreate fills it from sidFile or
     * from the current time.
     */
    public static String sessionId = "";
    /**
     * onCreate uses entries 0 and 1 by index, so this array must keep exactly these two entries in
     * this order.
     */
    public static final String[] STORAGE_PERMISSIONS = {
        "android.permission.READ_EXTERNAL_STORAGE",
        "android.permission.WRITE_EXTERNAL_STORAGE"
    };

    /**
     * Set on every pinch event; single-finger drags are ignored until more than 2000 ms after it.
     */
    public long lastTouchTime;
    public Button readButton,helpButton,editButton;
    public SensorManager sensorManager;
    public SurfaceView surfaceView;
    public SurfaceHolder surfaceHolder;
    public int screenWidth,screenHeight;
    public Camera camera = null;
    public final String logTag = "HIPPO";
    /**
     * True while a capture is in progress; on the autofocus path this class sets it and leaves it
     * set, and on the direct-capture path it clears it right after takePicture.
     */
    public boolean busy;
    public boolean previewing;//是否正在預覽
    public boolean flashEnabled;
    public boolean rotated180;
    public boolean clockwise;
    public boolean frontCamera;
    /**
     * Backed by the private "Set" preference file; values put through prefsEditor only reach disk
     * when onDestroy commits.
     */
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    /**
     * Reassigned several times in onCreate; after that it holds the allador.ini file path, not a
     * directory.
     */
    public String dataDir = "";
    public String hostFile = "";
    public String sidFile = "";
    public String licenseFile = "";
    /**
     * Filled from barcodeView.formatParams() just before takePicture on the capture paths without
     * autofocus.
     */
    public String lastCode = "";
    public String imagePath = "";
    public String previewPath = "";
    public ProgressDialog progressDialog;
    public PlateView barcodeView;
    public int rows = 10;
    public int cols = 10;
    /**
     * doTakePicture compares these with the view's grid size and adopts them instead of capturing
     * when they differ.
     */
    public int pendingRows = 10;
    public int pendingCols = 10;
    /**
     * Last angles that triggered a redraw, rounded to two decimals; onSensorChanged compares new
     * readings with these.
     */
    public float sensorX;
    public float sensorY;
    public float sensorZ;
    public int topMargin = 10;
    /**
     * Zero means no pinch is in progress; ACTION_UP resets it and the first two-finger event sets
     * the baseline.
     */
    public float pinchStartDistance;
    /**
     * Tube radius in pixels; kept in step with the margin so that rows * tubeRadius fills the
     * space between the top and bottom margins.
     */
    public int tubeRadius = 1;
    /**
     * 0 between a single-finger DOWN and its UP, which enables drag handling; 1 otherwise.
     */
    public int touchMoved;
    public int downX;
    public int downY;
    /**
     * Rows and cols captured at DOWN, so a drag's change is measured from the start of the gesture
     * rather than accumulated per move.
     */
    public int startRows;
    public int startCols;
    public String regSessionId;
    /**
     * 1 when checkRegistration got the reply "1", otherwise 0; also copied to the view's
     * warningEnabled.
     */
    public int registered;
    /**
     * Template id 1..10 chosen through applySelection; 0 until one is chosen, which blocks the
     * edit button.
     */
    public int selectedId;
    public DbAdapter dbAdapter = new DbAdapter(this);
    /**
     * 1 when the orientation sensor is used, 0 for the accelerometer; selects how onSensorChanged
     * reads the values.
     */
    public int sensorType = 1;
    public int focusAttempts;
    public String licenseText = "";
    public boolean licenseExpired;
    public String expiryDate = "";
    public final NoOpShutterCallback shutterCallback = new NoOpShutterCallback();
    public final PictureSaver rawCallback = new PictureSaver(this, 0);
    public final PictureSaver jpegCallback = new PictureSaver(this, 1);
    public final AutoFocusHandler autoFocusCallback = new AutoFocusHandler(this);
    /**
     * Stays null below Android O because the receiver is only registered there, and onDestroy only
     * unregisters it when non-null.
     */
    public CommandReceiver commandReceiver;

    /**
     * Steps run in a required order: paths before checkLicense, the database before any stored
     * calibration is read, prefs before the view is built, and the view before setContentView and
     * addContentView.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        //防止螢幕進入待機的兩行程式碼
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Without camera permission, camera and both storage permissions go in one request with
        // code 1; the storage branch is only checked when camera permission is already granted.
        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {//CAMERA權限
            requestPermissions(new String[] {Manifest.permission.CAMERA, STORAGE_PERMISSIONS[0], STORAGE_PERMISSIONS[1]}, 1);
        } else if ((checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED)
                || (checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED)) {
            String[] permissions = STORAGE_PERMISSIONS;
            // Notification permission is left out before it exists on the platform
            HashSet<Integer> skipped = new HashSet<>();
            // Each of the two entries must be non-empty, otherwise an IllegalArgumentException
            // stops onCreate; entries matching POST_NOTIFICATIONS are marked as skipped when
            // AtomicHelper.isAtLeastT() is false.
            for (int index = 0; index < 2; index++) {
                if (TextUtils.isEmpty(permissions[index])) {
                    throw new IllegalArgumentException("Permission request for permissions " + Arrays.toString(permissions)
                            + " must not contain null or empty values");
                }
                if (!AtomicHelper.isAtLeastT() && TextUtils.equals(permissions[index], "android.permission.POST_NOTIFICATIONS")) {
                    skipped.add(index);
                }
            }
            // With nothing skipped the original array is used as is; when both entries are skipped
            // no request is sent at all.
            int skippedCount = skipped.size();
            String[] filtered = skippedCount > 0 ? new String[2 - skippedCount] : permissions;
            if (skippedCount > 0) {
                if (skippedCount != 2) {
                    int next = 0;
                    for (int index = 0; index < 2; index++) {
                        if (!skipped.contains(index)) {
                            filtered[next] = permissions[index];
                            next++;
                        }
                    }
                    PermissionCompat.requestPermissions(this, permissions, 1);
                }
            } else {
                PermissionCompat.requestPermissions(this, permissions, 1);
            }
        }

        dataDir = c_2.d(new StringBuilder(), "/AllaDor");
        File dirF = new File(dataDir);
        // mkdirs also creates missing parent directories, so each path is created even when its
        // parent is missing.
        if (!dirF.exists()) dirF.mkdirs();

        dataDir = c_2.d(new StringBuilder(), "/AllaDor");
        dirF = new File(dataDir);
        if (!dirF.exists()) dirF.mkdirs();
        dataDir = c_2.d(new StringBuilder(), "/AllaDor/tmp");
        dirF = new File(dataDir);
        if (!dirF.exists()) dirF.mkdirs();

        imagePath = c_2.d(new StringBuilder(), "/AllaDor/tmp/sqs2d.jpg");
        previewPath = c_2.d(new StringBuilder(), "/AllaDor/tmp/preview.jpg");
        // From here dataDir names the ini file that the Properties block below loads.
        dataDir = c_2.d(new StringBuilder(), "/AllaDor/allador.ini");
        hostFile = c_2.d(new StringBuilder(), "/AllaDor/host.txt");
        sidFile = c_2.d(new StringBuilder(), "/AllaDor/sid.ini");
        licenseFile = c_2.d(new StringBuilder(), "/AllaDor/2dr.txt");

        // Must follow the licenseFile assignment, as checkLicense reads that path.
        checkLicense();

        // Use the orientation sensor, or the accelerometer if it is missing
        sensorManager = (SensorManager) getBaseContext().getSystemService(Context.SENSOR_SERVICE);
        // The orientation sensor gives angles in degrees directly; only when it is absent does the
        // accelerometer take its place, with sensorType telling onSensorChanged which scaling to
        // apply.
        if (sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION) != null) {
            Sensor orientationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
            sensorManager.registerListener(MainActivity.this, orientationSensor,
                    SensorManager.SENSOR_DELAY_NORMAL);
            sensorType = 1;
        } else {
            Sensor accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            sensorManager.registerListener(MainActivity.this, accelerometerSensor,
                    SensorManager.SENSOR_DELAY_NORMAL);
            sensorType = 0;
        }

        // Get the display dimension
        DisplayMetrics dm = new DisplayMetrics();
        // Screen size is read once here, before the landscape request below; margins, text size,
        // focus mapping and menu hit areas all use these stored values.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        // Initialize the persistent conf
        dbAdapter.open(this);
        prefs = this.getSharedPreferences("Set", MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // Defaults apply on first run: flash off, no rotation, counter-clockwise, back camera, a
        // 10 x 10 grid.
        flashEnabled = prefs.getBoolean("flashOn", false);
        rotated180 = prefs.getBoolean("r180", false);
        clockwise = prefs.getBoolean("cw", false);
        frontCamera = prefs.getBoolean("cameraF", false);
        rows = prefs.getInt("Rows", 10);
        cols = prefs.getInt("Cols", 10);

        String v;

        if (hostName.length() != 0) {
            v = jniUtils.sqs_send_barcode(c_2.d(new StringBuilder(), "/AllaDor"), "GetRows", sessionId);
            // isNumeric accepts digits only, so a reply is used as a count only when parseInt
            // cannot fail; any other reply is shown as a message.
            if (isNumeric(v)) {
                rows = Integer.parseInt(v);
            } else {
                showToast(v, true);
            }
        }
        if (hostName.length() != 0) {
            v = jniUtils.sqs_send_barcode(c_2.d(new StringBuilder(), "/AllaDor"), "GetCols", sessionId);
            if (isNumeric(v)) {
                cols = Integer.parseInt(v);
            } else {
                showToast(v, false);
            }
        }

        // The tube radius starts from the saved preference (40 on first run), is then replaced by
        // any value stored for this rows, cols and clockwise layout, and sets the top margin; for
        // example 10 rows of radius 40 on a 720 px screen give (720 - 400) / 2 = 160.
        tubeRadius = prefs.getInt("TubeR", 40);
        tubeRadius = dbAdapter.storedTubeRadius(rows, cols, tubeRadius, clockwise);
        topMargin = centerOffset(tubeRadius, screenHeight, rows);
        barcodeView = new PlateView(this);
        barcodeView.width = 0;
        barcodeView.height = 0;
        // rows and cols are preset to 10 so gridY is built as 11 x 21 here. setGridSize below
        // applies the real size.
        barcodeView.rows = 10;
        barcodeView.cols = 10;
        barcodeView.dirty = true;
        barcodeView.clipLeft = 0;
        barcodeView.clipTop = 0;
        barcodeView.clipRight = 0;
        barcodeView.clipBottom = 0;
        barcodeView.pitch = 0.0F;
        barcodeView.roll = 0.0F;
        barcodeView.scale = 25.2F;
        barcodeView.gridX = new int[11][21];
        barcodeView.gridY = new int[barcodeView.rows + 1][barcodeView.cols * 2 + 1];
        barcodeView.mirrored = false;
        barcodeView.dense = false;
        barcodeView.margin = 10;
        barcodeView.warningEnabled = 0;
        barcodeView.warningOff = false;
        barcodeView.title = "";
        barcodeView.infoLine1 = "";
        barcodeView.infoLine2 = "";
        barcodeView.label = "";
        barcodeView.status = "";
        barcodeView.footer = "";
        barcodeView.infoLine3 = "";
        barcodeView.headers = new String[6];
        barcodeView.marks = new String[10];
        barcodeView.selectMode = 0;
        barcodeView.selectedIndex = 0;
        barcodeView.textOffsetX = 0;
        barcodeView.textOffsetY = 0;
        barcodeView.textSize = 20;
        barcodeView.labelX = 0;
        barcodeView.labelY = 0;
        barcodeView.offsetX = 0;
        barcodeView.defaultOffsetX = 0;
        barcodeView.offsetY = 0;
        barcodeView.markLeft = 0;
        barcodeView.markTop = 0;
        barcodeView.markRight = 0;
        barcodeView.markBottom = 0;
        barcodeView.showRightScale = 0;
        barcodeView.showInfo = 0;
        barcodeView.layoutState = 1;
        barcodeView.circleRadius = 0;
        // Mirroring and density are applied before setGridSize so the grid is built with the real
        // rows and cols and the stored orientation flags.
        barcodeView.setMirrored(rotated180, false);
        barcodeView.setDense(clockwise, false);
        barcodeView.margin = topMargin;
        barcodeView.setGridSize(rows, cols);
        barcodeView.title = getString(R.string.app_name);
        barcodeView.infoLine1 = getString(R.string.strSRowCol);
        barcodeView.infoLine2 = getString(R.string.strTAperture);
        // Layouts of six columns or fewer start with a zero X offset, matching onDestroy, which
        // only saves CenterXOffset when cols exceeds 6; stored per-layout offsets then override
        // both.
        barcodeView.defaultOffsetX = prefs.getInt("CenterXOffset", 0);
        barcodeView.offsetY = prefs.getInt("CenterYOffset", 0);
        if (cols <= 6) {
            barcodeView.offsetX = 0;
        } else {
            barcodeView.offsetX = barcodeView.defaultOffsetX;
        }
        barcodeView.offsetX = dbAdapter.storedOffsetX(rows, cols, barcodeView.offsetX, clockwise);
        barcodeView.offsetY = dbAdapter.storedOffsetY(rows, cols, barcodeView.offsetY, clockwise);
        barcodeView.label = getString(R.string.read);
        barcodeView.status = getString(R.string.help);
        barcodeView.footer = getString(R.string.edit);
        barcodeView.infoLine3 = getString(R.string.moveview);
        barcodeView.headers[0] = getString(R.string.menuFlash);
        barcodeView.headers[1] = getString(R.string.menuCameraSwitch);
        barcodeView.headers[2] = getString(R.string.menuR180);
        barcodeView.headers[3] = getString(R.string.menuCW);
        barcodeView.headers[4] = getString(R.string.menuReg);
        barcodeView.headers[5] = getString(R.string.menuROWSCOLS);
        // marks[i] holds the label for template id i + 1, the same index-minus-one rule
        // onActivityResult uses.
        for (int i = 0; i < 10; i++) {
            barcodeView.marks[i] = dbAdapter.templateLabel(i + 1);
        }

        setContentView(R.layout.main);

        LinearLayout l1 = (LinearLayout) this.findViewById(R.id.l1);
        // Touches are taken on the l1 layout, while barcodeView is added on top as an extra
        // content view that draws the grid over the preview.
        l1.setOnTouchListener(MainActivity.this);
        addContentView(barcodeView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String str_nosdcard = this.getResources().getText(R.string.str_err_nosd).toString();
            Toast.makeText(this, str_nosdcard, Toast.LENGTH_LONG).show();
        }

        // Reuse the stored session id, or create one from the current time and store it
        long currentTimeMillis = System.currentTimeMillis();
        String now = String.valueOf(currentTimeMillis);
        // readOrDefault gives back now when nothing is stored, so a result equal to now means a
        // fresh id that is then written to sidFile.
        String ss = AtomicHelper.readOrDefault(sidFile, now);
        sessionId = ss;
        if (ss == null || ss.equals(now)) {
            sessionId = String.valueOf(currentTimeMillis);
            AtomicHelper.writeText(sidFile, sessionId);
        }
        // checkRegistration sends this copy rather than sessionId.
        regSessionId = sessionId;

        // Create the host file if it is missing
        File hostf = new File(hostFile);
        if (!hostf.exists()) {
            try {
                hostf.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        final TelephonyManager tManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

        SensorManager mSM;
        mSM = (SensorManager) getSystemService(SENSOR_SERVICE);

        try {

            // On Android O and later the receiver is registered for the SQSamplesBarcode2D action;
            // any exception here is shown as a long toast and setup continues.
            final IntentFilter filter = new IntentFilter("SQSamplesBarcode2D");
            final CommandReceiver receiver = new CommandReceiver(this);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ReceiverCompat.registerReceiver(this, receiver, filter);
                commandReceiver = receiver;
            }

        } catch (Exception e) {
            showToast(e.toString(),true);
            e.getStackTrace();
        }

        // Read the host from allador.ini
        String host = null;
        Properties properties = new Properties();
        // dataDir was reassigned to the allador.ini path above, so here it names a file, not
        // a directory.
        try (BufferedInputStream settings = new BufferedInputStream(new FileInputStream(dataDir))) {
            properties.load(settings);
            host = properties.getProperty("hostname");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A missing file or missing hostname key falls back to a built-in default, so the
        // preference fallback below only applies when the ini file gives hostname an empty value.
        if(host==null) host="192.168.1.250";
        hostName = host;

        // Get the hostname
        if (hostName.length() == 0) hostName = prefs.getString("HostName", "");
        if (hostName.length() != 0) {
            // Sends link:<host>; a SUCCESS reply shows a short confirmation, any other reply is
            // shown as a long toast.
            String s = "link:" + hostName;
            String ret = jniUtils.sqs_send_barcode(c_2.d(new StringBuilder(), "/AllaDor"), s, sessionId);
            if (ret.startsWith("SUCCESS")) {
                if (s.startsWith("link:") || s.startsWith("login:")) {
                    showToast(s + " SUCCESS",false);
                }
            } else {
                showToast(ret,true);
            }
        }

        barcodeView.width = screenWidth;
        barcodeView.height = screenHeight;
        // Text scales 20 px per 500 px of height; a 720 px screen gives 720 * 20 / 500 = 28.
        barcodeView.textSize = screenHeight * 20 / 500;

        // Send the rows and cols
        String s = "ROWSCOLS=" + String.valueOf(rows) + "," + String.valueOf(cols);
        sendState(s);

        // Initialize the surface view
        this.surfaceView = (SurfaceView) this.findViewById(R.id.mSurfaceView1);

        // Get the holder
        this.surfaceHolder = surfaceView.getHolder();

        // 添加SurfaceHolder.Callback（回呼）
        this.surfaceHolder.addCallback(this);

        // 設定類屬性
        this.surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        this.readButton = (Button) this.findViewById(R.id.myButton1);
        helpButton = (Button) this.findViewById(R.id.myButton2);
        this.editButton = (Button) this.findViewById(R.id.myButton3);
        // Each button gets a ButtonClickListener with its own index 0, 1 or 2.
        this.readButton.setOnClickListener(new ButtonClickListener(this, 0));
        helpButton.setOnClickListener(new ButtonClickListener(this, 1));
        editButton.setOnClickListener(new ButtonClickListener(this, 2));

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        // Start the sqservice if it is not running
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        boolean flag = false;
        // Scans every running service for the SQSService class name and starts it only when none
        // matches.
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        if (services.size() > 0) for (int i = 0; i < services.size(); i++) {
            if (services.get(i).service.getClassName().equals("client.allador.SQSService")) {
                flag = true;
                break;
            }
        }
        if (!flag) {
            Intent intent = new Intent(this, SQSService.class);
            startService(intent);
        }

        // Registration is checked last, after regSessionId is set, and both the result and the
        // license flag are handed to the view.
        registered = checkRegistration();
        barcodeView.warningEnabled = registered;
        barcodeView.warningOff = licenseExpired;
    }

    /**
     * Centers a stripe of rows * tuberR pixels vertically and returns its top margin, never less
     * than 10; for example 18 rows of 40 on a 720 px screen give (720 - 720) / 2 = 0, raised to
     * 10.
     */
    public static int centerOffset(int tuberR,int screenH,int rows) {
        // Height of the stripe
        int stripeH = rows * tuberR;
        int offY = (screenH - stripeH) / 2;
        if(offY<10) offY=10;
        return offY;
    }

    @Override
    public final void onPause() {

        super.onPause();
        // The camera is released before the network call so it is free even if the Logout call
        // takes time.
        releaseCamera();

        // Send the offline command
        String s = "Logout";
        String ret = jniUtils.sqs_send_barcode(c_2.d(new StringBuilder(), "/AllaDor"), s, sessionId);
        // Numeric replies are parsed but not acted on; only a non-empty reply not starting with
        // SUCCESS is shown.
        if (isNumeric(ret)) {
            int code = Integer.parseInt(ret);
        } else {
            if (!ret.startsWith("SUCCESS") && ret.length() > 0) {
                showToast(ret,true);
            }
        }

    }

    @Override
    public final void onResume() {

        super.onResume();

        // Reopens the camera released in onPause; selectCamera releases any open camera first.
        selectCamera(frontCamera);

        // Send the online command
        String s = "Login";
        String ret = jniUtils.sqs_send_barcode(c_2.d(new StringBuilder(), "/AllaDor"), s, sessionId);
        if (isNumeric(ret)) {
            int code = Integer.parseInt(ret);
        } else {
            // Unlike onPause, an empty reply here is also shown, as only the SUCCESS prefix is
            // checked.
            if (!ret.startsWith("SUCCESS")) {
                showToast(ret,true);
            }
        }

    }

    @Override
    public final void onDestroy() {

        // Save the persistent conf
        prefsEditor.putBoolean("flashOn", flashEnabled);
        prefsEditor.putInt("Rows", rows);
        prefsEditor.putInt("Cols", cols);
        // Saved only for layouts wider than six columns, matching the onCreate rule that zeroes
        // the X offset for six columns or fewer.
        if (cols > 6) prefsEditor.putInt("CenterXOffset", barcodeView.offsetX);
        prefsEditor.putInt("CenterYOffset", barcodeView.offsetY);
        prefsEditor.putInt("TubeR", tubeRadius);
        prefsEditor.commit();

        // Unregister the sensor and the command receiver
        sensorManager.unregisterListener(this);
        if (commandReceiver != null) unregisterReceiver(commandReceiver);

        // Close the database
        if (dbAdapter != null) {
            // Nulling database makes saveCalibration return early from then on.
            if (dbAdapter.database != null) {
                dbAdapter.database.close();
                dbAdapter.database = null;
            }
            dbAdapter.helper.close();
            dbAdapter = null;
        }

        super.onDestroy();

    }

    /**
     * Readings go to the view only when one angle moves by more than 0.01, limiting redraws.
     */
    @Override
    public final void onSensorChanged(SensorEvent event) {

        float pitch, roll, head;
        if (sensorType == 1) {
            pitch = event.values[0];
            roll = event.values[1];
            head = event.values[2];
        } else {
            // Accelerometer values are scaled by 9 so a reading near gravity maps to roughly 90;
            // for example a Z value of 9.8 gives head = 90 - 88.2 = 1.8.
            pitch = event.values[0] * 9;
            roll = 0 - event.values[1] * 9;
            head = 90 - event.values[2] * 9;
        }
        String f1 = String.format(Locale.US, "%.2f", pitch);
        String f2 = String.format(Locale.US, "%.2f", roll);
        String f3 = String.format(Locale.US, "%.2f", head);

        // Redraw only when an angle changes by more than 0.01
        if (Math.abs(pitch - sensorX) > .01 || Math.abs(head - sensorZ) > 0.01 || Math.abs(roll - sensorY) > 0.01) {
            // The view's pitch takes the second value and its roll the third; the first value only
            // takes part in the change test above.
            barcodeView.pitch = roll;
            barcodeView.roll = head;
            barcodeView.setDirty(true);
            barcodeView.invalidate();
            // Values are stored as rounded through the Locale.US strings, which always use a dot
            // as the decimal separator, so parseFloat can read them back.
            sensorX = Float.parseFloat(f1);
            sensorY = Float.parseFloat(f2);
            sensorZ = Float.parseFloat(f3);

        }

    }

    @Override
    public final void onAccuracyChanged( Sensor sensor, int accuracy ) {
    }

    @Override
    public final void onPictureTaken( byte[] data, Camera cam ) {
    }

    @Override
    public final void onAutoFocus(boolean success, Camera camera) {
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Every activity here is started with request code 0, so any OK result is handled as a
            // template edit and must carry a curID extra in 1..10.
            int id = data.getExtras().getInt("curID");
            barcodeView.marks[id - 1] = dbAdapter.templateLabel(id);
            // Adds 100 because applySelection subtracts 100 to get the template id.
            applySelection(id + 100);
        }
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {

        float dist;
        float x, y;
        int menuRowSpan;
        int menuHeight;
        int menuItemWidth;
        int selection;
        boolean triggerCapture;
        Bundle bundle;
        String str;
        Intent intent;

        // Selection codes: 1..6 for the menu row, 11..14 for the top strip buttons, 101..110 for
        // the right-side template slots; 0 means no hit.
        selection = 0;
        triggerCapture = false;
        // Actions only fire on finger lift, marked by triggerCapture; the lift also ends any pinch
        // and drag and restores the view's layout state.
        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
            this.touchMoved = 1;
            this.pinchStartDistance = 0;
            this.barcodeView.layoutState = 1;
            triggerCapture = true;
        }else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
            this.barcodeView.layoutState = 0;
        }

        int pointerCount = event.getPointerCount();
        if (pointerCount >= 2) {// Pinch with two fingers

            int x0 = (int) event.getX(0);
            int y0 = (int) event.getY(0);
            int x1 = (int) event.getX(1);
            int y1 = (int) event.getY(1);
            int deltaX = x1 - x0;
            int deltaY = y1 - y0;
            // Euclidean distance between the first two pointers, the base of the pinch change.
            dist = (float) Math.sqrt((deltaY * deltaY) + (deltaX * deltaX));

            // The first two-finger event only records the baseline, so the grid does not jump when
            // the pinch begins.
            if (this.pinchStartDistance == 0) {
                this.pinchStartDistance = dist;
                return true;
            }

            synchronized (this.surfaceHolder) {
                // Spreading the fingers shrinks the margin, one pixel per three of spread; for
                // example a 30 px spread lowers the margin by 10, held between offsetY + 10 and
                // half the view height minus 8.
                float delta = -(dist - this.pinchStartDistance) / 3;
                int margin = this.barcodeView.margin;
                int topMargin1 = (int) delta + margin;
                if (topMargin1 > this.barcodeView.height / 2 - 8) topMargin1 = this.barcodeView.height / 2 - 8;
                int minMargin = this.barcodeView.offsetY + 10;
                if (topMargin1 < minMargin) topMargin1 = minMargin;
                if (topMargin1 != margin) {
                    this.barcodeView.margin = topMargin1;
                    this.barcodeView.setDirty(true);
                    this.barcodeView.invalidate();
                }
                this.topMargin = this.barcodeView.margin;
                // The tube radius follows the margin so the rows fill the space between them; a
                // 720 px screen with margin 160 and 10 rows gives (720 - 320) / 10 = 40, never
                // below 1.
                int t = (this.screenHeight - this.topMargin * 2) / this.rows;
                if (t < 1) t = 1;
                this.tubeRadius = t;
                // Stores the new radius under the view's current rows, cols and density.
                saveCalibration();
            }

            // Moving the baseline to the current distance makes each step incremental; the
            // timestamp starts the 2000 ms pause on single-finger drags.
            this.pinchStartDistance = dist;
            this.lastTouchTime = System.currentTimeMillis();

            return true;
        }

        x = event.getX();
        y = event.getY();
        // The menu row spans y from screenHeight/12 to screenHeight/6 in six equal columns; both
        // the DOWN point and the current point must lie in the same cell, so sliding out cancels.
        // On 1280 x 720 the band is y 60..120 with cells 213 px wide, and strict comparisons leave
        // the edges outside.
        menuRowSpan = (this.screenHeight / 6) / 2;
        menuItemWidth = this.screenWidth / 6;
        int[] xx = { 0, menuItemWidth, 2 * menuItemWidth, 3 * menuItemWidth,
                4 * menuItemWidth, 5 * menuItemWidth, 6 * menuItemWidth };
        for (int i = 0; i < 6; i++) {
            if (x > xx[i] && x < xx[i + 1] && y > menuRowSpan &&
                    y < menuRowSpan * 2 &&
                    downX > xx[i]&& downX < xx[i + 1] &&
                    downY > menuRowSpan&& downY < menuRowSpan * 2) selection = i + 1;
        }

        // With the right scale shown, the rightmost sixth below screenHeight/6 is split into ten
        // slots; on a 720 px screen slot i covers y from 120 + 60 * i to 120 + 60 * (i + 1) and
        // yields selection 101 + i.
        if (this.barcodeView.showRightScale == 1) {
            int[] yy = new int[11];
            int menuL = this.screenWidth * 5 / 6;
            int menuR = this.screenWidth;
            yy[0] = this.screenHeight / 6;
            int ySpan = (this.screenHeight - yy[0]) / 10;
            for (int i = 0; i < 10; i++) {
                if (x > menuL && x < menuR && y > (ySpan * i + yy[0])
                        && y < (ySpan * (i + 1) + yy[0])
                        && downX > menuL && downX < menuR
                        && downY > (ySpan * i + yy[0])
                        && downY < (ySpan * (i + 1) + yy[0])) {
                    selection = 100 + (i + 1);
                    break;
                }
            }
        }

        if ((selection > 0) && (triggerCapture == true)) {
            switch (selection) {
                case 1:
                    // Toggles between torch and off; the flag changes even when no camera is open,
                    // so the next startCamera applies it.
                    if (this.flashEnabled) {

                        this.flashEnabled = false;
                        if (camera != null) {
                            Camera.Parameters par = camera.getParameters();
                            par.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                            try {
                                camera.setParameters(par);
                            } catch (RuntimeException e) {
                                e.printStackTrace();
                            }
                        }
                        str = "flash=" + String.valueOf(this.flashEnabled);
                    } else {
                        this.flashEnabled = true;
                        if (camera != null) {
                            Camera.Parameters par = camera.getParameters();
                            par.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                            try {
                                camera.setParameters(par);
                            } catch (RuntimeException e) {
                                e.printStackTrace();
                            }
                        }
                        str = "flash=" + String.valueOf(this.flashEnabled);
                    }
                    sendState(str);
                    break;
                case 2:
                    if (this.frontCamera) {
                        this.frontCamera = false;
                        this.selectCamera(this.frontCamera);
                    } else {
                        this.frontCamera = true;
                        this.selectCamera(this.frontCamera);
                    }
                    break;
                case 3:
                    // Flips the 180-degree flag, redraws the view mirrored and reports the new
                    // state.
                    if (!this.rotated180) this.rotated180 = true;
                    else this.rotated180 = false;
                    barcodeView.setMirrored(this.rotated180, true);
                    str = "r180=" + String.valueOf(this.rotated180);
                    sendState(str);
                    break;
                case 4:
                    // The stored offsets and radius are reloaded for the new clockwise value
                    // before setDense, so each orientation keeps its own calibration.
                    if(!clockwise){
                        clockwise = true;
                    } else { clockwise = false;  }

                    barcodeView.offsetX = dbAdapter.storedOffsetX(barcodeView.rows, barcodeView.cols, barcodeView.offsetX, clockwise);
                    barcodeView.offsetY = dbAdapter.storedOffsetY(barcodeView.rows, barcodeView.cols, barcodeView.offsetY, clockwise);
                    this.tubeRadius = dbAdapter.storedTubeRadius(barcodeView.rows, barcodeView.cols, this.tubeRadius, clockwise);

                    barcodeView.setDense(clockwise, true);
                    str = "cw=" + String.valueOf(clockwise);
                    sendState(str);
                    break;
// Registration
                case 5:
                    // The registration screen opens whether or not registration is valid; a valid
                    // one only adds a toast first.
                    if (this.registered == 1) {
                        showToast("注册有效",true);
                    }
                    intent = new Intent();
                    intent.setClass(this, AllaDorBarcode2D_RegActivity.class);
                    startActivityForResult(intent, 0);
                    break;
                case 6:
                    if (this.barcodeView.showRightScale == 1) {
                        this.barcodeView.showRightScale = 0;
                    } else {
                        this.barcodeView.showRightScale = 1;
                    }
                    this.barcodeView.invalidate();
                    break;
                // Any of the ten template slots applies that template's rows, cols and
                // orientation.
                case 101:
                case 102:
                case 103:
                case 104:
                case 105:
                case 106:
                case 107:
                case 108:
                case 109:
                case 110:
                    applySelection(selection);
                    break;
            }

            // Editor changes are only put here; they reach storage when onDestroy commits.
            if (triggerCapture) this.barcodeView.setSelection(0, selection);
            prefsEditor.putBoolean("flashOn", this.flashEnabled);
            prefsEditor.putBoolean("r180", this.rotated180);
            prefsEditor.putBoolean("cw", this.clockwise);
            prefsEditor.putBoolean("cameraF", this.frontCamera);

            return true;
        }

        // Buttons in the top row
        menuRowSpan = (this.screenHeight / 6) / 2;
        menuHeight = menuRowSpan / 5;
        menuItemWidth = this.screenWidth / 6;
        outerpoll:
        {
            if (x > menuItemWidth && x < menuItemWidth * 2 &&
                    y > menuHeight && y < menuRowSpan && downX > menuItemWidth
                    && downX < menuItemWidth * 2 && downY > menuHeight
                    && downY < menuRowSpan) {
                selection = 11;
                break outerpoll;
            }
            if (x > menuItemWidth * 4 && x < menuItemWidth * 5 &&
                    y > menuHeight && y < menuRowSpan && downX > menuItemWidth
                    * 4 && downX < menuItemWidth * 5 && downY > menuHeight
                    && downY < menuRowSpan) {
                selection = 12;
                break outerpoll;
            }
            if (x > 0 && x < menuItemWidth &&
                    y > menuHeight && y < menuRowSpan && downX > 0
                    && downX < menuItemWidth && downY > menuHeight
                    && downY < menuRowSpan) {
                selection = 13;
                break outerpoll;
            }
            if (x > menuItemWidth * 5 && x < menuItemWidth * 6
                    && y > menuHeight && y < menuRowSpan
                    && downX > menuItemWidth * 5 && downX < menuItemWidth * 6
                    && downY > menuHeight && downY < menuRowSpan) {
                selection = 14;
            }
        }

        // Starts a capture only when none is running: autofocus on the screen center when the
        // camera supports it, otherwise an immediate picture.
        if ((selection == 11 || selection == 12) && triggerCapture == true) {
            if (!busy) {
                this.barcodeView.setSelection(0, 0);
                busy = true;
                focusAttempts = 0;
                if ((camera != null) &&
                        camera.getParameters().getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                    setFocusArea(screenWidth / 2, screenHeight / 2);
                    camera.autoFocus(autoFocusCallback);
                } else {
                    lastCode = this.barcodeView.formatParams();
                    if (camera != null) camera.takePicture(shutterCallback, null, jpegCallback);
                    busy = false;
                }
            }
            return false;
        }

        // While the finger is down on a hit, the view shows a pressed selection; a lift or a miss
        // clears it.
        if ((selection > 0) && (triggerCapture == false)) {
            this.barcodeView.setSelection(1, selection);
        } else if ((selection == 0) || (triggerCapture == true)) {
            this.barcodeView.setSelection(0, 0);
        }

        if( selection == 13 && triggerCapture == true ) { // Ruler
            if( barcodeView.showInfo == 1 ) barcodeView.showInfo = 0;
            else barcodeView.showInfo = 1;
            barcodeView.invalidate();
            return false;
        }
        // Editing needs the template list visible and a template chosen; otherwise a toast asks to
        // pick one first.
        if( selection == 14 && triggerCapture == true && barcodeView.showRightScale == 1 ) {
            if( selectedId == 0 ) {
                showToast( getString( R.string.str_selrowcol ),true );           // Select one ROWSCOLS first
                return false;
            }
            intent = new Intent();
            intent.setClass( MainActivity.this,AllaDorBarcode2D_RCEditActivity.class );
            bundle = new Bundle();
            bundle.putInt( "curID", selectedId );
            intent.putExtras( bundle );
            startActivityForResult( intent,0 );
            return false;
        }

        // Single-finger handling waits more than 2000 ms after the last pinch event, so one finger
        // left over from a pinch does not drag the grid.
        long elapsed = System.currentTimeMillis() - this.lastTouchTime;
        if (pointerCount == 1 && elapsed > 2000) {
            if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                this.touchMoved = 1;
                return true;
            }
            // Records the gesture's start point and grid size and turns drag handling on.
            if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
                this.downX = (int) event.getX(0);
                this.downY = (int) event.getY(0);
                this.startRows = this.rows;
                this.startCols = this.cols;
                this.touchMoved = 0;
                return true;
            }
            if (this.touchMoved == 0) {
                int moveX = (int) event.getX(0);
                int moveY = (int) event.getY(0);
                int moveDX = moveX - this.downX;
                int moveDY = moveY - this.downY;
                // A drag starting inside the marked grid area moves the grid; each axis only moves
                // while the grid center would stay on screen, and the saved point is moved each
                // time so the next step is incremental.
                if ( moveX > this.barcodeView.markLeft &&
                        moveX < this.barcodeView.markRight &&
                        moveY > this.barcodeView.markTop &&
                        moveY < this.barcodeView.markBottom ) {
                    // Drag the grid, keeping its center on the screen
                    int newOffsetX = this.barcodeView.offsetX + moveX - this.downX;
                    int centerX = this.screenWidth / 2 + newOffsetX;
                    if (centerX > 0 && centerX < this.screenWidth) {
                        this.barcodeView.offsetX = newOffsetX;
                        this.barcodeView.invalidate();
                        this.saveCalibration();
                    }
                    int newOffsetY = this.barcodeView.offsetY + moveY - this.downY;
                    int centerY = this.screenHeight / 2 + newOffsetY;
                    if (centerY > 0 && centerY < this.screenHeight) {
                        this.barcodeView.offsetY = newOffsetY;
                        this.barcodeView.invalidate();
                        this.saveCalibration();
                    }
                    this.downX = (int) event.getX(0);
                    this.downY = (int) event.getY(0);
                }else{
                    // Drag outside the grid changes the rows and cols
                    int centerX = this.screenWidth / 2 + this.barcodeView.offsetX;
                    int centerY = this.screenHeight / 2 + this.barcodeView.offsetY;
                    int rowsTmp,colsTmp;
                    // Dragging away from the grid center adds rows or cols, toward it removes
                    // them, one per 50 px measured from the DOWN point; for example a start 120 px
                    // right of the center adds 120 / 50 = 2 columns, and integer division makes
                    // any move under 50 px change nothing.
                    if (this.downX > centerX) {
                        colsTmp = this.startCols + moveDX / 50;
                    }else {
                        colsTmp = this.startCols - moveDX / 50;
                    }
                    if (this.downY > centerY) {
                        rowsTmp = this.startRows + moveDY / 50;
                    }else {
                        rowsTmp = this.startRows - moveDY / 50;
                    }
                    // Counts are held to 1..18 on both axes.
                    if (rowsTmp <= 0) rowsTmp = 1;
                    if (colsTmp <= 0) colsTmp = 1;
                    if (rowsTmp > 18) rowsTmp = 18;
                    if (colsTmp > 18) colsTmp = 18;
                    // Only a real change reloads the calibration stored for the new size, rebuilds
                    // the grid and reports it.
                    if (this.rows != rowsTmp || this.cols != colsTmp) {
                        this.rows = rowsTmp;
                        this.cols = colsTmp;
                        loadCalibration(rowsTmp, colsTmp, clockwise);
                        this.barcodeView.setGridSize(rowsTmp, colsTmp);
                        str = "ROWSCOLS=" + String.valueOf(rowsTmp) + "," + String.valueOf(colsTmp);
                        sendState(str);
                    }
                }
            }
        }

        return true;
    }

    /**
     * Turns selection 101..110 into template id 1..10, applies that template's rotation and
     * direction, then its cols and rows, reloading calibration after each change; the grid is
     * rebuilt and ROWSCOLS sent even when nothing changed.
     */
    public final void applySelection( int selection ) {

        // Get the rows,cols
        selectedId = selection - 100;
        int newRows = dbAdapter.templateRows(selectedId);
        int newCols = dbAdapter.templateCols(selectedId);
        int newRotate = dbAdapter.templateR180(selectedId);
        int newClockwise = dbAdapter.templateClockwise(selectedId);
        // Rotation is only changed and reported when it differs from the template's value.
        if( newRotate == 1 ) {
            if( !rotated180 ) {
                rotated180 = true;
                sendState("r180=" + String.valueOf(rotated180));
                barcodeView.setMirrored(rotated180, true);
            }
        } else {
            if( rotated180 ) {
                rotated180 = false;
                sendState( "r180=" + String.valueOf( rotated180 ) );
                barcodeView.setMirrored( rotated180,true );
            }
        }

        if( newClockwise == 1 ) {
            if( !clockwise ) {
                clockwise = true;
                sendState("cw=" + String.valueOf(clockwise));
                // Calibration is reloaded for the view's current grid before setDense, since
                // stored values depend on the clockwise flag.
                loadCalibration(barcodeView.rows, barcodeView.cols, clockwise);
                barcodeView.setDense( clockwise,true );
            }
        } else {
            if( clockwise ) {
                clockwise = false;
                sendState( "cw=" + String.valueOf( clockwise ));
                loadCalibration(barcodeView.rows, barcodeView.cols, clockwise);
                barcodeView.setDense( clockwise,true );
            }
        }

        if (cols != newCols) {
            cols = newCols;
            // The margin is recomputed from the radius just loaded; when both sizes change, the
            // cols pass loads with the old rows and the rows pass then loads with the final pair.
            loadCalibration(this.rows, newCols, clockwise);
            this.topMargin = centerOffset(this.tubeRadius, this.screenHeight, this.rows);
            barcodeView.margin = topMargin;
        }
        if (rows != newRows) {
            rows = newRows;
            loadCalibration(newRows, this.cols, clockwise);
            this.topMargin = centerOffset(this.tubeRadius, this.screenHeight, this.rows);
            barcodeView.margin = topMargin;
        }

        barcodeView.setGridSize( rows, cols );
        String f = "ROWSCOLS=" + String.valueOf(rows) + "," +String.valueOf(cols);
        sendState(f);

    }

    // Returns 0 when a capture starts, -1 when the grid size was changed instead, -2 when busy
    public final int doTakePicture() {

        if (!busy) {
            busy = true;
            int newRows = pendingRows;
            int newCols = pendingCols;
            // A capture only starts when the pending size matches the view's grid; otherwise the
            // pending size is adopted and shown and no picture is taken.
            if (newRows == barcodeView.rows && newCols == barcodeView.cols) {
                focusAttempts = 0;
                if ((camera != null) &&
                        camera.getParameters().getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                    setFocusArea(screenWidth / 2, screenHeight / 2);
                    camera.autoFocus(autoFocusCallback);
                } else {
                    lastCode = barcodeView.formatParams();
                    if (camera != null) camera.takePicture(shutterCallback, null, jpegCallback);
                    busy = false;
                }
                return 0;
            }
            rows = newRows;
            cols = newCols;
            barcodeView.setGridSize(newRows, newCols);
            showToast(String.format("Rows=%d;Cols=%d", newRows, newCols), false);
            busy = false;
            return -1;
        }
        return -2;
    }

    /**
     * Returns a square focus rectangle in the camera's -1000..1000 area space; its side is four
     * times the view's circle radius, or 40 when that is not positive, times attempt.
     */
    public final Rect buildFocusRect(float x, float y, float attempt) {
        // 設定一個正方形對焦區域
        float f = barcodeView.circleRadius * 4;
        if (f <= 0) {
            f = 40.0F;
        }
        int area = (int) (f * attempt);

        // 根據顯示最大比例，對焦區域座標
        int i1 = (int) (x / screenWidth * 2000.0F - 1000.0F);
        int j1 = (int) (y / screenHeight * 2000.0F - 1000.0F);

        int left = i1 - area / 2;
        if (left > 1000) {
            left = 1000;
        } else if (left < -1000) {
            left = -1000;
        }
        // Each edge is clamped to -1000..1000, and right and bottom are built from the clamped
        // left and top, so near an edge the rectangle shrinks instead of moving.
        int right = left + area;
        if (right > 1000) {
            right = 1000;
        } else if (right < -1000) {
            right = -1000;
        }
        int top = j1 - area / 2;
        if (top > 1000) {
            top = 1000;
        } else if (top < -1000) {
            top = -1000;
        }
        int bottom = top + area;
        if (bottom > 1000) {
            bottom = 1000;
        } else if (bottom < -1000) {
            bottom = -1000;
        }

        Rect r = new Rect(left, top, right, bottom);// 區域左上右下
        return r;
    }

    /**
     * Opens the first camera facing the requested way, releasing the current one first; when none
     * faces that way, camera 0 is opened if any camera exists.
     */
    public final void selectCamera(boolean front) {
        // Select a camera based on front or back configured
        Camera.CameraInfo ci = new Camera.CameraInfo();
        int numberOfCameras = Camera.getNumberOfCameras();
        for (int cameraId = 0; cameraId < numberOfCameras; cameraId++) {
            Camera.getCameraInfo(cameraId, ci);
            if (front) {
                if (ci.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    releaseCamera();
                    startCamera(cameraId);
                    return;
                }
            } else {
                if (ci.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    releaseCamera();
                    startCamera(cameraId);
                    return;
                }
            }
        }
        if (numberOfCameras > 0) {
            Camera.getCameraInfo(0, ci);
            releaseCamera();
            startCamera(0);
        }
    }

    /**
     * 設置對焦范圍大小
     *
     * @param x
     * @param y
     */
    public final void setFocusArea( int x,int y ) {
        Rect topRect = buildFocusRect( x,y,1.0f );
        Rect defaultRect = buildFocusRect( x,y,1.5f );
        Camera.Parameters parm = camera.getParameters();
        parm.setFocusMode( Camera.Parameters.FOCUS_MODE_AUTO );
        if( parm.getMaxNumFocusAreas() > 0 ) {
            int maxFocusAreas = parm.getMaxNumFocusAreas();
            List<Camera.Area> lArea = new ArrayList<Camera.Area>();
            lArea.add( new Camera.Area( topRect,990 ) );
            parm.setFocusAreas( lArea );
        }
        if( parm.getMaxNumMeteringAreas() > 0 ) {
            int maxMeteringAreas = parm.getMaxNumMeteringAreas();
            List<Camera.Area> lArea = new ArrayList<Camera.Area>();
            lArea.add( new Camera.Area( defaultRect,990 ) );
            parm.setMeteringAreas( lArea );
        }
        try {
            // A rejected parameter set is only logged, so autofocus still runs with whatever the
            // camera accepted.
            camera.setParameters( parm );
        } catch( RuntimeException e ) {
            e.printStackTrace();
        }
    }

    /**
     * The last six characters of the license text are read as a yyMMdd expiry; a suffix of six
     * zeros means no expiry, and a date not before today keeps the license valid.
     */
    public final void checkLicense() {
        licenseText = AtomicHelper.readText(licenseFile);
        if (licenseText != null && licenseText.length() > 6) expiryDate = licenseText.substring(licenseText.length() - 6);
        if (expiryDate != null) {
            if (expiryDate.equals("000000")) {
                licenseExpired = false;
                return;
            }
            Date date = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");
            String q = sdf.format(date);  //獲取現在時間
            // Both strings are six digits in year-month-day order, so string comparison follows
            // date order.
            if (q.compareTo(expiryDate) <= 0) {
                licenseExpired = false;
                return;
            }
        }
        licenseExpired = true;
    }

    /**
     * Prefixes the state with "State:"; numeric and SUCCESS replies are silent and any other
     * non-empty reply becomes a long toast.
     */
    public final void sendState( final String state ) {
        String myState = "State:" + state;
        String ret = jniUtils.sqs_send_barcode(c_2.d(new StringBuilder(), "/AllaDor"),
                myState, sessionId);
        if (isNumeric(ret)) {
            int code = Integer.parseInt(ret);
        } else {
            if (!ret.startsWith("SUCCESS") && ret.length() > 0) {
                showToast(ret, true);
            }
        }
    }

    // Load the stored offsets and tube radius for this layout
    public final void loadCalibration(int gridRows, int gridCols, boolean clockwiseFlag) {
        barcodeView.offsetX = dbAdapter.storedOffsetX(gridRows, gridCols, barcodeView.offsetX, clockwiseFlag);
        barcodeView.offsetY = dbAdapter.storedOffsetY(gridRows, gridCols, barcodeView.offsetY, clockwiseFlag);
        tubeRadius = dbAdapter.storedTubeRadius(gridRows, gridCols, tubeRadius, clockwiseFlag);
    }

    /**
     * Opens the camera only when no preview is running; a failed open is logged and leaves camera
     * null, and the setup below then does nothing.
     */
    public final void startCamera(int cameraId) {
        // Initialize the camera
        if (!previewing) {
            try {
                camera = Camera.open(cameraId);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }

        if (camera != null && !previewing) {
            Log.i(logTag, "inside the camera");

            Camera.Parameters parameters = camera.getParameters();
            parameters.setPictureFormat(ImageFormat.JPEG);
            parameters.set("jpeg-quality", 100);
            Camera.CameraInfo info = new Camera.CameraInfo();
            int degrees = 0;

            Camera.getCameraInfo( cameraId,info );
            int rotation = getWindowManager().getDefaultDisplay().getRotation();
            switch (rotation) {
                case Surface.ROTATION_0: degrees = 0; break;
                case Surface.ROTATION_90: degrees = 90; break;
                case Surface.ROTATION_180: degrees = 180; break;
                case Surface.ROTATION_270: degrees = 270; break;
            }
            int result;
            // Turns the camera mount angle and display rotation into a display orientation; for
            // example a back camera mounted at 90 with the display at 90 gives (90 - 90 + 360) %
            // 360 = 0, and the front camera result is reversed to offset mirroring.
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                result = (info.orientation + degrees) % 360;
                result = (360 - result) % 360; // compensate the mirror
            } else {
                result = (info.orientation - degrees + 360) % 360;
            }
            camera.setDisplayOrientation( result );

            parameters.setSceneMode(Camera.Parameters.SCENE_MODE_STEADYPHOTO);//穩定相片
            parameters.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // The preview size is only set when the camera lists the exact screen size;
            // Camera.Size equality compares width and height.
            if (parameters.getSupportedPreviewSizes().contains(camera.new Size(screenWidth, screenHeight)))
                parameters.setPreviewSize(screenWidth, screenHeight);
            surfaceView.setLayoutParams(new LinearLayout.LayoutParams(screenWidth,
                    screenHeight));

            // 獲取照片大小
            List<Camera.Size> supportedPictureSizes = parameters
                    .getSupportedPictureSizes();
            if (supportedPictureSizes != null && supportedPictureSizes.size() > 0) {

                boolean foundFittedScale = false;
                double scaleDelta = 10.0;
                int[] support = new int[supportedPictureSizes.size()];
                Map<Integer,Integer> hw = new HashMap<Integer,Integer>();
                int fittedH = 0;
                int fittedW = 0;
                for (int i=0;i<supportedPictureSizes.size();i++) {

                    Camera.Size size = supportedPictureSizes.get(i);
                    int h = size.height;
                    int w = size.width;
                    support[i] = h;
                    hw.put(h,w);
                    if( w <= 2048 || h < 1024 ) continue;
                    double ratio = 1.0 * h / w;
                    // On a 1280 x 720 screen a 3840 x 2160 size scores 0.5625 * 1.778 - 1 = 0,
                    // beating 4000 x 3000 at 0.333; the strict comparison keeps the first of equal
                    // scores.
                    if( Math.abs( ( ratio / screenHeight ) * screenWidth - 1 ) < scaleDelta ) {
                        scaleDelta = Math.abs(((ratio / screenHeight) * screenWidth - 1));
                        fittedW = w;
                        fittedH = h;
                        foundFittedScale = true;
                    }
                }

                if( !foundFittedScale ) {
                    scaleDelta = 10.0;
                    for (int i=0;i<supportedPictureSizes.size();i++) {

                        Camera.Size size = supportedPictureSizes.get(i);
                        int h = size.height;
                        int w = size.width;
                        support[i] = h;
                        hw.put(h,w);
                        if( w < 1024 || h < 800 ) continue;
                        double ratio = 1.0 * h / w;
                        if( Math.abs( ( ratio / screenHeight ) * screenWidth - 1 ) < scaleDelta ) {
                            scaleDelta = Math.abs(((ratio / screenHeight) * screenWidth - 1));
                            fittedW = w;
                            fittedH = h;
                            foundFittedScale = true;
                        }
                    }
                }

                // With no fit the last listed size is used, its width taken from the height map,
                // which holds the last width seen for each height.
                if( foundFittedScale ) parameters.setPictureSize(fittedW, fittedH);
                else parameters.setPictureSize( hw.get( support[supportedPictureSizes.size()-1] ),
                        support[supportedPictureSizes.size()-1] );
            }
            try {
                camera.setParameters(parameters);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            // Focus areas are set after the main parameters so autofocus mode and areas apply
            // before the preview starts.
            setFocusArea( screenWidth / 2,screenHeight / 2 );
            try {
                camera.setPreviewDisplay(surfaceHolder);
            } catch (IOException e) {
                e.printStackTrace();
            }
            camera.startPreview();

            // The torch setting follows flashEnabled each time a camera starts, as releaseCamera
            // turns it off without changing the flag.
            previewing = true;
            if( flashEnabled ) {
                if( camera == null ) return;
                Camera.Parameters par = camera.getParameters();
                par.setFlashMode( Camera.Parameters.FLASH_MODE_TORCH );
                try {
                    camera.setParameters( par );
                } catch( RuntimeException e ) {
                    e.printStackTrace();
                }
            } else {
                if( camera == null ) return;
                Camera.Parameters par = camera.getParameters();
                par.setFlashMode( Camera.Parameters.FLASH_MODE_OFF );
                try {
                    camera.setParameters( par );
                } catch( RuntimeException e ) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A one-character reply of "1" means registered; any longer reply is shown as a message and
     * counts as unregistered.
     */
    public final int checkRegistration() {
        String reply = jniUtils.sqs_send_r(c_2.d(new StringBuilder(), "/AllaDor"), "B", regSessionId);

        if (reply.length() > 1) {
            showToast(reply, true);
            return 0;
        } else if (reply.compareToIgnoreCase("1") == 0) return 1;
        else return 0;
    }

    /**
     * longitude picks the long toast duration when true and the short one otherwise.
     */
    public final void showToast(String msg, boolean longitude) {

        Toast toast = null;
        if (longitude) toast = Toast.makeText(MainActivity.this, msg, Toast.LENGTH_LONG);
        else toast = Toast.makeText(MainActivity.this, msg, Toast.LENGTH_SHORT);
        toast.show();

    }

    /**
     * Stores the view's current offsets and the tube radius under its rows, cols and density,
     * updating the existing row for that key or inserting one; nothing is stored once the database
     * is closed.
     */
    public final void saveCalibration() {

        int rowsTemp = barcodeView.rows;
        int colsTemp = barcodeView.cols;
        // The key uses the view's dense flag rather than the clockwise field, so the view must
        // already reflect the current direction.
        boolean clockwiseTemp = barcodeView.dense;
        int offsetXTmp = barcodeView.offsetX;
        int offsetYTmp = barcodeView.offsetY;
        int tubeTmp = this.tubeRadius;
        boolean existsF = false;
        if (dbAdapter.database == null) return;
        String sql = "";

        int tmp = clockwiseTemp ? 1:0;
        sql = "select num_x from sqs_barcode2dwz where num_rows = "+ String.valueOf(rowsTemp) +
                " and  num_cols = "+ String.valueOf(colsTemp) + " and num_cw = "+ String.valueOf(tmp);
        Cursor cursor = dbAdapter.database.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            existsF = true;
            cursor.close();
            break;
        }
        cursor.close();
        if (existsF == true) {
            sql = "update sqs_barcode2dwz set num_x = "+String.valueOf(offsetXTmp)+",num_y = "+String.valueOf(offsetYTmp)+",num_r = "+String.valueOf(tubeTmp)
                    +" where  num_rows = "+String.valueOf(rowsTemp)+" and num_cols = "+String.valueOf(colsTemp)+" and num_cw = "+String.valueOf(tmp);
        } else {
            sql = "insert into "+"sqs_barcode2dwz"+"("+"num_rows"+","+"num_cols"+","+"num_cw"+","+"num_x"+","+"num_y"+","+"num_r"+")values("+String.valueOf(rowsTemp)+","+String.valueOf(colsTemp)+","+String.valueOf(tmp)+","+String.valueOf(offsetXTmp)+","+String.valueOf(offsetYTmp)+","+String.valueOf(tubeTmp)+")";
        }
        dbAdapter.database.execSQL(sql);

    }

    /**
     * True only for a non-empty string made entirely of digits, so a sign makes it false; scans
     * from the last character.
     */
    public static boolean isNumeric(String str){
        if (str.length() == 0) return false;
        for (int i = str.length(); --i>=0;){
            if (!Character.isDigit(str.charAt(i))){
                return false;
            }
        }
        return true;
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {

        // Opens the camera when the surface exists; startCamera also attaches the preview display,
        // so the call below repeats that when a camera is open.
        selectCamera(frontCamera);
        try { // 设置显示
            if (camera != null) camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

        // 获取camera对象
        if (camera == null) return;
        Camera.Parameters parameters;
        parameters = camera.getParameters();
        // 设置预览照片的大小
        parameters.setPreviewSize(width, height);
        // 设置prameters
        try {
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }

    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {

        // 释放掉
        releaseCamera();

        Log.i(logTag, "Surface Destroyed");

    }

    /**
     * Turns the torch off only when it was on, stops any running preview, then releases and nulls
     * the camera so startCamera will open a new one.
     */
    public final void releaseCamera()
    {
        // 若攝像機不為空
        if (camera != null) {
            if (flashEnabled) {
                Camera.Parameters par = camera.getParameters();
                par.setFlashMode( Camera.Parameters.FLASH_MODE_OFF );
                try {
                    camera.setParameters( par );
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
            if (previewing)
            {
                // 停止視訊
                camera.setPreviewCallback(null);
                camera.stopPreview();
                previewing = false;
            }
            // 釋放攝像頭
            camera.release();
            camera = null;
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Item ids 1..5 must match the cases in onOptionsItemSelected.
        menu.add(0, 1, 1, R.string.menuFlash);
        menu.add(0, 2, 2, R.string.menuFlashOff);
        menu.add(0, 3, 3, R.string.menuR180);
        menu.add(0, 4, 4, R.string.menuCW);
        menu.add(0, 5, 5, R.string.menuROWSCOLS);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        String s;
        Intent intent;
        Bundle bundle;
        // Unlike the on-screen menu, items 1 and 2 set the flash explicitly rather than toggling
        // it, and item 5 opens the rows and cols screen with the current size as "curRowsCols",
        // for example 10X10.
        switch (item.getItemId()) {
            case 1:
                this.flashEnabled = true;
                if (camera != null) {
                    Camera.Parameters par = camera.getParameters();
                    par.setFlashMode( Camera.Parameters.FLASH_MODE_TORCH );
                    try {
                        camera.setParameters( par );
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                }
                s = "flash=" + String.valueOf( this.flashEnabled );
                sendState( s );
                break;
            case 2:
                this.flashEnabled = false;
                if (camera != null) {
                    Camera.Parameters par = camera.getParameters();
                    par.setFlashMode( Camera.Parameters.FLASH_MODE_OFF );
                    try {
                        camera.setParameters( par );
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                }
                s = "flash=" + String.valueOf(this.flashEnabled);
                sendState(s);
                break;
            case 3:
                if (!rotated180) rotated180 = true;
                else rotated180 = false;
                barcodeView.setMirrored( rotated180,true );
                s = "r180=" + String.valueOf(rotated180);
                sendState(s);
                break;
            case 4:
                if (!clockwise) {
                    clockwise = true;
                } else {
                    clockwise = false;
                }
                barcodeView.setDense( clockwise, true );
                s = "cw=" + String.valueOf(clockwise);
                sendState(s);
                break;
            case 5:
                intent = new Intent();
                intent.setClass( MainActivity.this,AllaDorBarcode2D_ROWSCOLSActivity.class );
                bundle = new Bundle();
                bundle.putString( "curRowsCols",String.valueOf(rows) + "X" + String.valueOf(cols) );
                intent.putExtras(bundle);
                startActivityForResult(intent, 0);
                break;
        }
        // As in onTouch, these values are only put into the editor; onDestroy commits them.
        prefsEditor.putBoolean("flashOn", this.flashEnabled);
        prefsEditor.putBoolean("r180", this.rotated180);
        prefsEditor.putBoolean("cw", this.clockwise);
        prefsEditor.putBoolean("cameraF", this.frontCamera);
        return super.onOptionsItemSelected(item);
    }
}
