/*
 * Drives MainActivity through three of its secondary screens on the phone that PhoneHost sets up.
 * A header tap opens registration, the status strip plus a row pick opens the template editor, and
 * menu item 5 opens the sizes list. Each test takes the intent the main screen started and checks
 * through open that it targets the expected class. It then runs that activity and checks both its
 * widgets and what it leaves in the main activity or in the app folder's files.
 */
package allador.allador2d;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import app.barcode.ItemAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends PhoneHost {

    /**
     * Fails the test when the started intent names another class, then runs the activity through
     * create, start and resume so its views are filled in before the checks.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void registrationScreenShowsKeyAndStoresCode() throws Exception {
        // The key shown is built from this sid text: 123456123456 shows as 123456-1234568, split
        // by a dash after six characters and ending in an added 8.
        write("sid.ini", "123456123456");
        // The stored code AB010101 is shown with a dash before its last two characters, as
        // AB0101-01.
        write("2dr.txt", "AB010101");
        MainActivity main = launch();
        tapHeader(main, 5);
        AllaDorBarcode2D_RegActivity reg = open(AllaDorBarcode2D_RegActivity.class, shadowOf(main).getNextStartedActivity());
        assertEquals("123456-1234568", ((TextView) reg.findViewById(R.id.EditKey)).getText().toString());
        EditText code = reg.findViewById(R.id.EditRegCode);
        assertEquals("AB0101-01", code.getText().toString());

        // An empty code only raises a toast: 2dr.txt keeps its old content and the overlay's
        // warningOff flag stays set.
        code.setText("");
        reg.findViewById(R.id.ButtonOK2).performClick();
        assertTrue(toasts().contains("请输入注册号"));
        assertEquals("AB010101", read("2dr.txt"));
        assertTrue(main.barcodeView.warningOff);
        // A dashed code is stored with its dashes removed, so 12-34-000000 becomes 1234000000. The
        // result toast arrives later through the main looper, hence awaitToast, and after it the
        // overlay's warningOff flag is cleared.
        code.setText("12-34-000000");
        reg.findViewById(R.id.ButtonOK2).performClick();
        assertEquals("1234000000", read("2dr.txt"));
        assertEquals("注册号无效", awaitToast("注册号"));
        assertFalse(main.barcodeView.warningOff);
        reg.findViewById(R.id.ButtonClose).performClick();
        assertTrue(reg.isFinishing());
    }

    @Test
    public void templateEditorChangesTheChosenTemplate() throws Exception {
        MainActivity main = launch();
        // Header cell 6 and then strip cell 5, with no row chosen yet, shows the str_selrowcol
        // toast instead of opening the editor.
        tapHeader(main, 6);
        tapStrip(main, 5);
        assertTrue(toasts().contains(main.getString(R.string.str_selrowcol)));
        // Rows start below a header one sixth of the screen high and are split into ten bands.
        // With an 800 px screen, top is 133 and band is 66, so the tap lands at y 232, the middle
        // of the second band, and at x 11/12 of the width, the rightmost of six columns; this
        // picks curID 2.
        int top = main.screenHeight / 6;
        int band = (main.screenHeight - top) / 10;
        drag(main, main.screenWidth * 11 / 12, top + band + band / 2);
        tapStrip(main, 5);
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(2, edit.getIntExtra("curID", 0));

        ActivityController<AllaDorBarcode2D_RCEditActivity> controller =
                Robolectric.buildActivity(AllaDorBarcode2D_RCEditActivity.class, edit).setup();
        AllaDorBarcode2D_RCEditActivity editor = controller.get();
        assertEquals(main.getString(R.string.row) + ":10", ((TextView) editor.findViewById(R.id.TextRow)).getText().toString());
        // Eleven decrements from 10 stop at 1, so the row count has a floor of 1 and one increment
        // then gives 2. The column clicks make a net change of one down, ending at 9.
        for (int i = 0; i < 11; i++) {
            editor.findViewById(R.id.ButtonRowJian).performClick();
        }
        assertEquals(1, editor.rows);
        editor.findViewById(R.id.ButtonRowJia).performClick();
        editor.findViewById(R.id.ButtonColJian).performClick();
        editor.findViewById(R.id.ButtonColJian).performClick();
        editor.findViewById(R.id.ButtonColJia).performClick();
        ((ToggleButton) editor.findViewById(R.id.buttonCW)).setChecked(true);
        ((ToggleButton) editor.findViewById(R.id.buttonR180)).setChecked(true);
        editor.findViewById(R.id.ButtonOK).performClick();
        // OK returns RESULT_OK and carries curID 2 in the result intent.
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        Intent result = shadowOf(editor).getResultIntent();
        assertEquals(2, result.getIntExtra("curID", 0));
        controller.destroy();

        // Feeding the result back applies it to the main screen: template 2 is mark index 1 and
        // shows as 2X9, and the main rows, columns and both rotation flags follow it.
        shadowOf(main).receiveResult(edit, Activity.RESULT_OK, result);
        assertEquals("2X9", main.barcodeView.marks[1]);
        assertEquals(2, main.rows);
        assertEquals(9, main.cols);
        assertTrue(main.clockwise);
        assertTrue(main.rotated180);

        // Reopening with the same intent shows the clockwise toggle set, so the saved values carry
        // over. Cancel returns RESULT_CANCELED with a result intent whose curID is 0 rather than
        // missing.
        AllaDorBarcode2D_RCEditActivity cancelled = open(AllaDorBarcode2D_RCEditActivity.class, edit);
        assertTrue(((ToggleButton) cancelled.findViewById(R.id.buttonCW)).isChecked());
        cancelled.findViewById(R.id.ButtonCancel).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
        assertEquals(0, shadowOf(cancelled).getResultIntent().getIntExtra("curID", -1));
    }

    @Test
    public void sizesListAppliesTheTappedSize() {
        MainActivity main = launch();
        // Changes the row with num_id 4 to 5 by 7 before the list is built, so the list reads the
        // edited row and shows 5X7 as its last item.
        main.dbAdapter.database.execSQL("update sqs_barcode2drc13 set num_rows = 5, num_cols = 7 where num_id = 4");
        shadowOf(main).clickMenuItem(5);
        AllaDorBarcode2D_ROWSCOLSActivity sizes = open(AllaDorBarcode2D_ROWSCOLSActivity.class, shadowOf(main).getNextStartedActivity());
        assertEquals("Current:10X10", ((TextView) sizes.findViewById(R.id.TextViewcurRowCols)).getText().toString());
        ListView list = sizes.findViewById(R.id.listRowsCols);
        ItemAdapter adapter = (ItemAdapter) list.getAdapter();
        assertEquals(java.util.Arrays.asList("1X1", "4X6", "6X8", "6X12", "8X12", "9X9", "10X10", "5X7"), adapter.items);
        // The current size 10X10 is item 6, and the adapter marks it as selected.
        assertEquals(6, adapter.selectedIndex);
        // Clicking position 2 picks 6X8. The looper has to run before the screen finishes and the
        // overlay takes 6 rows and 8 columns.
        list.performItemClick(null, 2, 2);
        ShadowLooper.idleMainLooper();
        assertTrue(sizes.isFinishing());
        assertEquals(6, main.barcodeView.rows);
        assertEquals(8, main.barcodeView.cols);
    }
}
