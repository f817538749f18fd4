/*
 * Robolectric tests for the DJ light screen and its colour picker. Each test gets a new
 * DJLightActivity in dj. Colour tests call openColours, which taps the picker and builds
 * DJColorActivity from the intent started for result. They then call done, which presses Done and
 * hands the result back to dj. Edits go through the real adapter and SimpleItemTouchHelperCallback
 * on a list that has been laid out. Results are read from Preferences and from dj.colorArray.
 */
package com.zenratia.flashlight.shake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.zenratia.flashlight.shake.adapter.MultiColorAdapter;
import com.zenratia.flashlight.shake.classes.Preferences;
import com.zenratia.flashlight.shake.classes.SimpleItemTouchHelperCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DJLightTest {

    /**
     * This is a field initialiser, and JUnit makes a new instance for each test, so every test
     * gets its own activity.
     */
    private final DJLightActivity dj = Robolectric.buildActivity(DJLightActivity.class).setup().get();

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void click(Activity activity, int id, int times) {
        for (int i = 0; i < times; i++) {
            activity.findViewById(id).performClick();
        }
    }

    // DJ colours as the colour picker of DJ light opens it.
    private DJColorActivity openColours() {
        dj.findViewById(R.id.img_color_picker).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(dj).getNextStartedActivityForResult();
        assertEquals(101, pick.requestCode);
        return Robolectric.buildActivity(DJColorActivity.class, pick.intent).setup().get();
    }

    // Done on DJ colours, and its result handed back to DJ light.
    private void done(DJColorActivity colours) {
        colours.findViewById(R.id.btn_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(colours).getResultCode());
        assertTrue(colours.isFinishing());
        // receiveResult pairs the result with the pending request through the intent that started
        // DJColorActivity. The data is null, so whatever dj reloads must come from stored
        // preferences, as the later asserts check.
        shadowOf(dj).receiveResult(colours.getIntent(), Activity.RESULT_OK, null);
    }

    private static RecyclerView.ViewHolder holder(RecyclerView recyclerView, int position) {
        // A RecyclerView creates no holders until it is measured and laid out.
        // findViewHolderForAdapterPosition returns null for a row outside the laid-out 1000x1000
        // box.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 1000, 1000);
        return recyclerView.findViewHolderForAdapterPosition(position);
    }

    private static void pick(RecyclerView recyclerView, int position, String colour) {
        holder(recyclerView, position).itemView.performClick();
        // A colour name is turned into its index in R.array.palette and clicked in the latest
        // alert dialog. A name not in the array gives -1.
        int index = Arrays.asList(recyclerView.getResources().getStringArray(R.array.palette)).indexOf(colour);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
    }

    private static int previewSize(DJColorActivity colours) {
        LinearLayout preview = colours.findViewById(R.id.preViewLayout);
        // Counts the swatches in the preview's first child layout. An empty preview has no child,
        // so it counts 0.
        return preview.getChildCount() == 0 ? 0 : ((LinearLayout) preview.getChildAt(0)).getChildCount();
    }

    @Test
    public void flashesRandomDefaultColoursAtABoundedSpeedUntilBack() {
        // Advancing the main looper 20 ms runs what the activity posted, so a colour is on screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        int shown = ((ColorDrawable) dj.findViewById(R.id.rl_colorflash).getBackground()).getColor();
        // Alpha is masked off and the colour formatted as #RRGGBB, so 0xFFFF0000 becomes #FF0000,
        // the form defaultArray holds.
        assertTrue(dj.defaultArray.contains(String.format("#%06X", 0xFFFFFF & shown)));
        assertEquals("50%", text(dj, R.id.tv_blink_value));

        // 30 plus taps and 60 minus taps run past each end, so both values must clamp: 100% stores
        // dj_speed 0, and 0% stores 500.
        click(dj, R.id.rl_blink_plus, 30);
        assertEquals("100%", text(dj, R.id.tv_blink_value));
        assertEquals(0, FastSave.getInstance().getInt("dj_speed", -1));
        click(dj, R.id.rl_blink_minus, 60);
        assertEquals("0%", text(dj, R.id.tv_blink_value));
        assertEquals(500, FastSave.getInstance().getInt("dj_speed", -1));

        assertTrue(dj.handler.hasCallbacks(dj.runnable));
        // Back must remove the pending runnable, or flashing would go on being posted after the
        // screen leaves.
        dj.onBackPressed();
        assertFalse(dj.handler.hasCallbacks(dj.runnable));
    }

    @Test
    public void closingWithoutBackStopsTheFlashing() {
        ActivityController<DJLightActivity> controller = Robolectric.buildActivity(DJLightActivity.class).setup();
        // Closing through the lifecycle without Back must clear the callbacks too.
        controller.pause().stop().destroy();
        assertFalse(controller.get().handler.hasCallbacks(controller.get().runnable));
    }

    @Test
    public void chosenColoursAreSavedInOrderAndFlashedByTheDJLight() {
        DJColorActivity colours = openColours();
        // Three colours are added, then row 0 is set to red and row 1 to blue. Row 2 keeps the
        // colour it was added with.
        click(colours, R.id.img_add, 3);
        RecyclerView recyclerView = colours.findViewById(R.id.recyclerView);
        pick(recyclerView, 0, "red");
        pick(recyclerView, 1, "blue");
        assertEquals(3, previewSize(colours));

        SimpleItemTouchHelperCallback callback = new SimpleItemTouchHelperCallback((MultiColorAdapter) recyclerView.getAdapter());
        // Moving row 0 onto row 1 gives blue, red. Swiping row 2 removes the unpicked colour,
        // leaving two.
        callback.onMove(recyclerView, holder(recyclerView, 0), holder(recyclerView, 1));
        callback.onSwiped(holder(recyclerView, 2), ItemTouchHelper.START);
        assertEquals(2, previewSize(colours));

        done(colours);
        // Gson writes the list in its new order as objects with a color int. dj.colorArray holds
        // the same colours as #RRGGBB strings, blue first.
        assertEquals("[{\"color\":" + Color.BLUE + "},{\"color\":" + Color.RED + "}]", new Preferences(dj).getMultiColor());
        assertEquals(Arrays.asList("#0000FF", "#FF0000"), dj.colorArray);
    }

    @Test
    public void removingEveryColourBringsTheDefaultsBack() {
        // One stored colour is seeded, so the picker opens showing a single swatch.
        new Preferences(dj).setMultiColor("[{\"color\":" + Color.RED + "}]");
        DJColorActivity colours = openColours();
        assertEquals(1, previewSize(colours));
        done(colours);
        assertEquals(Arrays.asList("#FF0000"), dj.colorArray);

        colours = openColours();
        RecyclerView recyclerView = colours.findViewById(R.id.recyclerView);
        new SimpleItemTouchHelperCallback((MultiColorAdapter) recyclerView.getAdapter())
                .onSwiped(holder(recyclerView, 0), ItemTouchHelper.END);
        assertEquals(0, previewSize(colours));

        done(colours);
        // With every colour removed, dj falls back to defaultArray instead of an empty list.
        assertEquals(dj.defaultArray, dj.colorArray);
    }
}
