/*
 * Checks small library pieces of the app under Robolectric, with each test building its piece
 * directly around platform views or the light androidx and material classes it needs. The tests
 * cover parcel round trips of navigation and view saved states, lifecycle and navigator setup,
 * line paths, view flags and profile logging. They also cover a search filter that works off the
 * main thread and publishes through the main looper, a carousel debug decoration and pre-draw
 * listeners. Ripple state checks and two compare-and-set helpers that must behave alike complete
 * the set.
 */
package app;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.View;
import android.widget.Filter;

import androidx.appcompat.widget.SuggestionsAdapter;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;
import androidx.savedstate.SavedStateRegistry;

import com.google.android.material.carousel.CarouselLayoutManager;
import com.google.android.material.floatingactionbutton.FloatingActionButtonImpl;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import allador.allador2d.R;
import app.carousel.KeylineDecoration;
import app.compat.PreDrawListener;
import app.compat.SavedState;
import app.navigation.BackStackEntryState;
import app.navigation.LifecycleEventHandler;
import app.navigation.NavigatorInit;
import app.navigation.ViewUtilsBase;
import app.ripple.RippleUtils;
import app.search.CursorFilter;
import c2.f_2;
import util.atomic.AtomicHelper;
import util.lockfree.FieldUpdaterHelper;
import util.lockfree.Node;
import util.lockfree.State;
import util.lockfree.SyncHelper;
import util.lockfree.Waiter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LibraryPartsTest {

    /**
     * Moves the read position back to the start after writing; without this, createFromParcel
     * would begin reading past the written data.
     */
    private static Parcel rewound(Parcel parcel) {
        parcel.setDataPosition(0);
        return parcel;
    }

    @Test
    public void backStackEntryStateSurvivesAParcel() {
        // Writes the fields in the order the creator reads them: id string, destination int, args
        // bundle, then saved-state bundle.
        Parcel parcel = Parcel.obtain();
        parcel.writeString("entry");
        parcel.writeInt(7);
        Bundle args = new Bundle();
        args.putString("plate", "6X8");
        parcel.writeBundle(args);
        parcel.writeBundle(new Bundle());
        BackStackEntryState state = BackStackEntryState.CREATOR.createFromParcel(rewound(parcel));
        // A second round trip through writeToParcel checks that writing uses the same field order
        // as reading.
        Parcel again = Parcel.obtain();
        state.writeToParcel(again, 0);
        BackStackEntryState copy = BackStackEntryState.CREATOR.createFromParcel(rewound(again));
        assertEquals("entry", copy.id);
        assertEquals(7, copy.destinationId);
        assertEquals("6X8", copy.args.getString("plate"));
        assertTrue(copy.savedState.isEmpty());
        // newArray only has to give an array of the requested length.
        assertEquals(3, BackStackEntryState.CREATOR.newArray(3).length);
    }

    @Test
    public void savedStateSurvivesAParcelWithAndWithoutItems() {
        Bundle superState = new Bundle();
        superState.putInt("scroll", 4);
        SavedState state = new SavedState(superState);
        // The bundle stored under key 9 must come back under the same key with its content intact.
        state.items = new SparseArray();
        Bundle child = new Bundle();
        child.putString("name", "tube");
        state.items.append(9, child);
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        // The class-loader variant of the creator reads first the superclass state that
        // AbsSavedState wrote.
        SavedState copy = ((Parcelable.ClassLoaderCreator<SavedState>) SavedState.CREATOR)
                .createFromParcel(rewound(parcel), getClass().getClassLoader());
        assertEquals(4, ((Bundle) copy.getSuperState()).getInt("scroll"));
        assertEquals(1, copy.items.size());
        assertEquals("tube", ((Bundle) copy.items.get(9)).getString("name"));

        // A state whose items were never set still reads back with an empty items array, not null.
        Parcel empty = Parcel.obtain();
        new SavedState(superState).writeToParcel(empty, 0);
        assertEquals(0, SavedState.CREATOR.createFromParcel(rewound(empty)).items.size());
    }

    @Test
    public void lifecycleHandlerAndNavigatorInit() {
        // Handler type 2 follows the started state: ON_START sets isAllowingSavingState, ON_RESUME
        // leaves it set and ON_STOP clears it.
        SavedStateRegistry observer = new SavedStateRegistry();
        LifecycleEventHandler started = new LifecycleEventHandler(2, observer);
        started.onStateChanged(null, Lifecycle.Event.ON_START);
        assertTrue(observer.isAllowingSavingState);
        started.onStateChanged(null, Lifecycle.Event.ON_RESUME);
        assertTrue(observer.isAllowingSavingState);
        started.onStateChanged(null, Lifecycle.Event.ON_STOP);
        assertFalse(observer.isAllowingSavingState);
        // Type 0 with an f_2 takes ON_CREATE without failing, while type 1 paired with a
        // SavedStateRegistry throws NullPointerException on ON_START.
        new LifecycleEventHandler(0, new f_2()).onStateChanged(null, Lifecycle.Event.ON_CREATE);
        assertThrows(NullPointerException.class, () -> new LifecycleEventHandler(1, observer).onStateChanged(null, Lifecycle.Event.ON_START));

        // NavigatorInit rejects a null context or a null second argument with
        // NullPointerException.
        new NavigatorInit(RuntimeEnvironment.getApplication(), new f_2());
        assertThrows(NullPointerException.class, () -> new NavigatorInit(null, new f_2()));
        assertThrows(NullPointerException.class, () -> new NavigatorInit(RuntimeEnvironment.getApplication(), null));
    }

    @Test
    public void viewUtilsDrawsLinesSetsFlagsAndLogs() throws Exception {
        RectF bounds = new RectF();
        // The path is a line from (1,2) to (5,8), so its exact bounds are that rectangle.
        ViewUtilsBase.createLine(1, 2, 5, 8).computeBounds(bounds, true);
        assertEquals(new RectF(1, 2, 5, 8), bounds);

        View view = new View(RuntimeEnvironment.getApplication());
        Field flags = View.class.getDeclaredField("mViewFlags");
        flags.setAccessible(true);
        // 0x1C holds bits 0x10, 0x08 and 0x04. Setting flag 4 clears 0x08 and keeps 0x10, which
        // gives 0x14: bits outside the platform's visibility mask 0x0C survive.
        flags.setInt(view, 0x1C);
        new ViewUtilsBase().setViewFlags(view, 4);
        assertEquals(0x14, flags.getInt(view));

        // An instance built with 10 logs nothing for either callback. The no-argument instance
        // logs the diagnostic as DIAGNOSTIC_PROFILE_IS_COMPRESSED and result code 7 as
        // RESULT_IO_EXCEPTION, with the exception attached, under the ProfileInstaller tag.
        ShadowLog.clear();
        new ViewUtilsBase(10).onDiagnosticReceived();
        new ViewUtilsBase(10).onResultReceived(1, null);
        assertTrue(ShadowLog.getLogsForTag("ProfileInstaller").isEmpty());
        new ViewUtilsBase().onDiagnosticReceived();
        new ViewUtilsBase().onResultReceived(7, new RuntimeException("io"));
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("ProfileInstaller");
        assertEquals("DIAGNOSTIC_PROFILE_IS_COMPRESSED", logs.get(0).msg);
        assertEquals("RESULT_IO_EXCEPTION", logs.get(1).msg);
        assertEquals("io", logs.get(1).throwable.getMessage());
    }

    @Test
    public void cursorFilterSuggestsMatchesOnlyWhileTheSearchViewShows() throws Exception {
        // The search view needs an activity window that is resumed and visible before the filter
        // will publish any matches.
        org.robolectric.android.controller.ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        View searchView = new View(controller.get());
        controller.get().setContentView(searchView);
        controller.start().resume().visible();
        SuggestionsAdapter suggestions = new SuggestionsAdapter(searchView, Arrays.asList("Alpha", "beta", "alphabet"));
        CursorFilter filter = new CursorFilter();
        filter.adapter = suggestions;
        // the window server tells the app that its window shows
        ((android.view.ViewRootImpl) searchView.getRootView().getParent()).dispatchAppVisibility(true);
        // Idling delivers the visibility change before filtering starts.
        ShadowLooper.idleMainLooper();
        // The query alp matches Alpha and alphabet but not beta, ignoring case, so the cursor has
        // 2 rows and row 1 converts to alphabet.
        assertEquals(2, filtered(filter, "alp"));
        Cursor cursor = suggestions.getCursor();
        assertEquals(2, cursor.getCount());
        cursor.moveToPosition(1);
        assertEquals("alphabet", filter.convertResultToString(cursor).toString());

        // With no source the filter publishes 0, and one message is logged under the
        // SuggestionsAdapter tag.
        suggestions.source = null;
        ShadowLog.clear();
        assertEquals(0, filtered(filter, "alp"));
        assertEquals(1, ShadowLog.getLogsForTag("SuggestionsAdapter").size());

        // Once the search view is gone the filter publishes 0 even though the source matches, and
        // the adapter keeps the cursor it had.
        suggestions.source = Arrays.asList("alpha");
        searchView.setVisibility(View.GONE);
        assertEquals(0, filtered(filter, "alp"));
        assertSame(cursor, suggestions.getCursor());
    }

    /** Filters on the filter's own thread and gives the count published on the main thread. */
    private static int filtered(Filter filter, String query) throws InterruptedException {
        // Starts at -1 so that a published 0 can be told apart from no result yet. The loop idles
        // the main looper, where Filter posts its results, for up to 500 rounds of 10 ms, and -1
        // comes back if nothing was published.
        int[] count = {-1};
        filter.filter(query, published -> count[0] = published);
        for (int i = 0; count[0] < 0 && i < 500; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return count[0];
    }

    @Test
    public void keylineDecorationDrawsWithTheDimensWidth() {
        RecyclerView recyclerView = new RecyclerView(RuntimeEnvironment.getApplication());
        recyclerView.setLayoutManager(new CarouselLayoutManager());
        KeylineDecoration decoration = new KeylineDecoration();
        // A 10 by 10 bitmap is enough to draw on; the check is that the paint's stroke width is
        // taken from m3_carousel_debug_keyline_width.
        decoration.onDrawOver(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)), recyclerView);
        assertEquals(recyclerView.getResources().getDimension(R.dimen.m3_carousel_debug_keyline_width),
                decoration.paint.getStrokeWidth(), 0f);
    }

    @Test
    public void preDrawListenerUpdatesItsTarget() {
        // changes[0] records the type passed to onChildViewsChanged, and changes[1] counts
        // rotation updates.
        int[] changes = {-1, 0};
        CoordinatorLayout layout = new CoordinatorLayout(RuntimeEnvironment.getApplication()) {
            @Override
            public void onChildViewsChanged(int type) {
                changes[0] = type;
            }
        };
        // Type 0 wraps a CoordinatorLayout: a pre-draw calls onChildViewsChanged(0) and lets the
        // draw go on by returning true.
        assertTrue(new PreDrawListener(0, layout).onPreDraw());
        assertEquals(0, changes[0]);

        View view = new View(RuntimeEnvironment.getApplication());
        FloatingActionButtonImpl tracker = new FloatingActionButtonImpl(view) {
            @Override
            public void updateFromViewRotation() {
                changes[1]++;
            }
        };
        // Type 1 wraps the button helper and calls updateFromViewRotation only when the view's
        // rotation differs from the stored one. The first pass at 0 changes nothing, and of the
        // two passes after rotating to 30 only the first updates, storing 30.
        PreDrawListener listener = new PreDrawListener(1, tracker);
        assertTrue(listener.onPreDraw());
        assertEquals(0, changes[1]);
        view.setRotation(30f);
        listener.onPreDraw();
        listener.onPreDraw();
        assertEquals(1, changes[1]);
        assertEquals(30f, tracker.rotation, 0f);
    }

    @Test
    public void rippleUtilsSanitizesAndReadsStates() {
        // A null list becomes one whose default color is 0, and a non-null list comes back as the
        // same object.
        assertEquals(0, RippleUtils.sanitizeColorStateList(null).getDefaultColor());
        ColorStateList red = ColorStateList.valueOf(0xFFFF0000);
        assertSame(red, RippleUtils.sanitizeColorStateList(red));
        int enabled = android.R.attr.state_enabled;
        // Only enabled together with pressed, focused or hovered counts; enabled alone or pressed
        // alone does not.
        assertTrue(RippleUtils.hasEnabledInteractiveState(new int[] {android.R.attr.state_pressed, enabled}));
        assertTrue(RippleUtils.hasEnabledInteractiveState(new int[] {enabled, android.R.attr.state_focused}));
        assertTrue(RippleUtils.hasEnabledInteractiveState(new int[] {enabled, android.R.attr.state_hovered}));
        assertFalse(RippleUtils.hasEnabledInteractiveState(new int[] {enabled}));
        assertFalse(RippleUtils.hasEnabledInteractiveState(new int[] {android.R.attr.state_pressed}));
    }

    @Test
    public void lockfreeHelpersSwapOnlyFromTheExpectedValue() throws Exception {
        Waiter[] made = new Waiter[1];
        // A Waiter records the thread that created it, so one is made on its own thread to tell
        // that thread apart from the test thread; the shared sentinel holds no thread.
        Thread maker = new Thread(() -> made[0] = new Waiter());
        maker.start();
        maker.join();
        assertSame(maker, made[0].thread);
        assertNull(Waiter.sentinel.thread);
        // Under Robolectric the field-updater helper is the one chosen, so SyncHelper is added to
        // the loop to run the same checks on the other helper.
        assertTrue(Node.atomicHelper instanceof FieldUpdaterHelper);

        for (AtomicHelper helper : new AtomicHelper[] {Node.atomicHelper, new SyncHelper()}) {
            Node node = new Node();
            // casState with null moves a fresh node to DONE once; a second attempt fails because
            // the state is no longer null.
            assertTrue(helper.casState(node, null));
            assertSame(State.DONE, node.state);
            assertFalse(helper.casState(node, null));
            // casValue and casHead swap only from the expected null, so the first value and head
            // stay in place when the second attempt loses.
            assertTrue(helper.casValue(node, null, "a"));
            assertFalse(helper.casValue(node, null, "b"));
            assertEquals("a", node.value);
            Waiter first = new Waiter();
            Waiter second = new Waiter();
            assertTrue(helper.casHead(node, null, first));
            assertFalse(helper.casHead(node, null, second));
            assertSame(first, node.head);
            // setNext and setThread store without any expected value, and the next read sees the
            // stored object.
            helper.setNext(first, second);
            assertSame(second, first.next);
            helper.setThread(second, maker);
            assertSame(maker, second.thread);
        }
    }
}
