/*
 * Drives MaiActivity under Robolectric through first start, checks, fixes, tabs, the back key and
 * rating, reading results from views, dialogs, preferences and the settings file. The main looper
 * is paused, so every posted step, animation and timer runs only when a test idles it, and run
 * advances that clock. Preferences and the file survive between launches inside one test, which
 * the later-launch and rating tests rely on; the helpers below wrap the common press-and-wait
 * sequences.
 */
package com.calvetec.repairbattery;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvetec.fragment.FragInfo;
import com.calvetec.fragment.FragSystems;
import com.calvetec.ultils.CheckCell;
import com.calvetec.ultils.FileOperations;
import com.calvetec.ultils.SaveShare;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MaiActivityTest {

    /**
     * Background colours the activity gives checked cells; count compares them with each cell's
     * ColorDrawable.
     */
    private static final int LOW = Color.parseColor("#ffb534");
    private static final int INACTIVE = Color.parseColor("#e83333");
    private static final int HEALTHY = Color.parseColor("#04cce4");

    @Before
    public void setUp() {
        // the app's System.currentTimeMillis() follows the main looper's clock (robolectric.properties): start it at a real date
        SystemClock.setCurrentTimeMillis(Instant.parse("2026-12-16T10:00:00Z").toEpochMilli());
        // The background work of any AsyncTask runs at once on the calling thread, while its
        // result still waits on the main looper; so after the first Start the loading panel stays
        // up until the looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private static MaiActivity launch() {
        // setup takes the activity through create, start, resume and a visible window.
        return Robolectric.buildActivity(MaiActivity.class).setup().get();
    }

    private static MaiActivity launchSetUp() {
        // Presses Start on the first-run panel and waits a second so the cell count is saved and
        // the cells drawn before a test goes on.
        MaiActivity activity = launch();
        activity.findViewById(R.id.btnStart).performClick();
        run(Duration.ofSeconds(1));
        return activity;
    }

    private static void run(Duration duration) {
        shadowOf(getMainLooper()).idleFor(duration);
    }

    // presses a button and lets every animation and timer that it starts run to its end
    private static void pressAndFinish(View button) {
        button.performClick();
        // The tests that follow assume the work a press starts has ended within two minutes of
        // looper time.
        run(Duration.ofMinutes(2));
    }

    private static void check(MaiActivity activity) {
        // After setup, Start begins a check; this waits for its result dialog.
        pressAndFinish(activity.findViewById(R.id.btnStart));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static int count(MaiActivity activity, int colour) {
        ViewGroup cellMap = activity.findViewById(R.id.flCellMap);
        int count = 0;
        for (int i = 0; i < cellMap.getChildCount(); i++) {
            // Cells are counted by background colour, which must be a ColorDrawable or the cast
            // fails.
            count += ((ColorDrawable) cellMap.getChildAt(i).getBackground()).getColor() == colour ? 1 : 0;
        }
        return count;
    }

    private static int cells(MaiActivity activity) {
        return ((ViewGroup) activity.findViewById(R.id.flCellMap)).getChildCount();
    }

    @Test
    public void startShowsTheMainScreenAndTheFirstRunPanel() {
        MaiActivity activity = launch();

        assertEquals(activity.getString(R.string.app_name), text(activity.findViewById(R.id.tvTitle)));
        for (int tab : new int[]{R.id.rdo1, R.id.rdo2, R.id.rdo3}) {
            assertTrue(activity.findViewById(tab).isShown());
        }
        assertEquals("Start", text(activity.findViewById(R.id.btnStart)));
        assertTrue(activity.findViewById(R.id.llFirst).isShown());
        // No cell exists until the first-run panel has been passed.
        assertEquals(0, cells(activity));
    }

    @Test
    public void firstStartSavesTheCellCountAndDrawsTheCells() {
        MaiActivity activity = launch();

        activity.findViewById(R.id.btnStart).performClick();
        assertFalse(activity.findViewById(R.id.llFirst).isShown());
        // The panel hides and the loading view shows at once on the click; only idling the looper
        // delivers the task's result.
        assertTrue(activity.findViewById(R.id.llLoading).isShown());

        shadowOf(getMainLooper()).idle();
        assertFalse(activity.findViewById(R.id.llLoading).isShown());
        assertTrue(cells(activity) > 0);
        // The saved file holds the cell count as text, which must parse back to the number of
        // cells drawn.
        assertEquals(cells(activity), (int) Integer.valueOf(new FileOperations().read("iosetting")));
    }

    @Test
    public void laterLaunchDrawsTheSavedNumberOfCells() {
        int cells = cells(launchSetUp());

        // A second launch in the same test sees the saved count, so it skips the first-run panel
        // and draws the same number of cells.
        MaiActivity later = launch();
        assertFalse(later.findViewById(R.id.llFirst).isShown());
        assertEquals(cells, cells(later));
    }

    @Test
    public void checkColoursEveryCellAndShowsTheCounts() {
        MaiActivity activity = launchSetUp();
        View start = activity.findViewById(R.id.btnStart);

        start.performClick();
        // While checking, the button is disabled and relabelled.
        assertFalse(start.isEnabled());
        assertEquals("Checking", text(start));

        run(Duration.ofMinutes(2));
        assertTrue(start.isEnabled());
        assertEquals("Start", text(start));
        int cells = cells(activity), low = count(activity, LOW), inactive = count(activity, INACTIVE);
        // Every cell ends with exactly one of the three colours, so the three counts add up to the
        // total.
        assertEquals("every cell is coloured once checked", cells, low + inactive + count(activity, HEALTHY));
        assertTrue(low > 0 && inactive > 0);

        Dialog result = latestDialog();
        assertEquals("Low charge (" + low + "/" + cells + ")", text(result.findViewById(R.id.tvDetectLow)));
        assertEquals("Inactive (" + inactive + "/" + cells + ")", text(result.findViewById(R.id.tvDetectInactive)));
        assertEquals("Healthy (" + (cells - low - inactive) + "/" + cells + ")", text(result.findViewById(R.id.tvDetectHealth)));
        // Percents are truncated to whole numbers and Healthy takes the rest, so the three always
        // add to 100: e.g. 5 low and 3 inactive of 36 cells give 13% and 8%, leaving 79%.
        int lowPercent = (int) ((float) low / cells * 100), inactivePercent = (int) ((float) inactive / cells * 100);
        assertEquals(lowPercent + "%", text(result.findViewById(R.id.ptLow)));
        assertEquals(inactivePercent + "%", text(result.findViewById(R.id.ptInactive)));
        assertEquals(100 - lowPercent - inactivePercent + "%", text(result.findViewById(R.id.ptHealthy)));
    }

    @Test
    public void cancelClosesTheResultAndSavesNothing() {
        MaiActivity activity = launchSetUp();
        check(activity);
        Dialog result = latestDialog();

        result.findViewById(R.id.btnCancel).performClick();
        assertFalse(result.isShowing());
        // 0 is the default, so cancel must leave the check time unsaved.
        assertEquals(0, SaveShare.getTimeCheck(activity));
    }

    @Test
    public void fixTurnsEveryProblemCellHealthy() {
        MaiActivity activity = launchSetUp();
        check(activity);
        Dialog result = latestDialog();

        result.findViewById(R.id.btnFix).performClick();
        // The fix runs its own timed steps, during which Start stays disabled.
        assertFalse("no check while fixing", activity.findViewById(R.id.btnStart).isEnabled());
        run(Duration.ofMinutes(2));
        assertFalse(result.isShowing());
        // A finished fix stores its time; the next test shows that checks within 12 hours of it
        // find no problems.
        assertTrue(SaveShare.getTimeCheck(activity) > 0);
        assertEquals(cells(activity), count(activity, HEALTHY));

        Dialog done = latestDialog();
        assertEquals("Congratulations! All problems were fixed", text(done.findViewById(R.id.tvInInfo)));
        done.findViewById(R.id.btnOke).performClick();
        assertFalse(done.isShowing());
    }

    @Test
    public void checkWithinTwelveHoursOfAFixFindsNoProblemsAndLaterFindsThemAgain() {
        MaiActivity activity = launchSetUp();
        check(activity);
        // pressAndFinish lets the whole fix run, so the check time is saved.
        pressAndFinish(latestDialog().findViewById(R.id.btnFix));

        check(activity);
        assertEquals(cells(activity), count(activity, HEALTHY));
        assertEquals("No problems were found", text(latestDialog().findViewById(R.id.tvInInfo)));

        // Moves the looper clock, and with it System.currentTimeMillis, to 12 hours after the fix,
        // where a check finds problems again.
        run(Duration.ofHours(12));
        check(activity);
        assertTrue(count(activity, LOW) + count(activity, INACTIVE) > 0);
        Dialog result = latestDialog();
        result.findViewById(R.id.btnFix).performClick();
        run(Duration.ofMillis(300));
        // The activity is recreated 300 ms into a fix; the assert below then requires that no new
        // dialog appeared, the result dialog still being the latest.
        activity.recreate();
        run(Duration.ofMinutes(2));
        assertEquals("a fix ends with its screen", result, latestDialog());
    }

    @Test
    public void tabsShowBatteryAndSystemInformation() {
        MaiActivity activity = launch();
        ViewGroup container = activity.findViewById(R.id.frContain);

        activity.findViewById(R.id.rdo2).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frContain) instanceof FragInfo);
        // No sticky battery broadcast exists yet, so FragInfo takes its null branch.
        assertEquals("No battery information", text(container.findViewById(R.id.tvInfo)));

        // A sticky broadcast stays after sending, so the next FragInfo view created reads these
        // values.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 42).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 305).putExtra(BatteryManager.EXTRA_VOLTAGE, 4100)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion"));
        activity.findViewById(R.id.rdo3).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frContain) instanceof FragSystems);
        assertTrue(text(container.findViewById(R.id.tvSystems)).contains("Model: " + Build.MODEL));

        activity.findViewById(R.id.rdo2).performClick();
        shadowOf(getMainLooper()).idle();
        // 42 of 100 gives 42%, status 2 reads Charging, health 2 Good, and 305 tenths 30.5 °C.
        assertEquals("Level: 42%\nStatus: Charging\nHealth: Good\nTemperature: 30.5 °C\nVoltage: 4100 mV\nTechnology: Li-ion",
                text(container.findViewById(R.id.tvInfo)));

        activity.findViewById(R.id.rdo1).performClick();
        shadowOf(getMainLooper()).idle();
        // The first tab leaves the container empty.
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void backBeforeRatingAsksForARating() {
        MaiActivity later = launch();
        later.onBackPressed();
        // Without a saved rating, back opens a dialog whose negative button leaves without saving
        // one.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(later.isFinishing());
        assertFalse(SaveShare.getRateApp(later));

        MaiActivity rate = launch();
        rate.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(rate.isFinishing());
        assertTrue(SaveShare.getRateApp(rate));
        // The positive button saves the rating and starts a view of the store's market link.
        assertEquals(Uri.parse("market://details?id=com.calvetec.repairbattery"), shadowOf(rate).getNextStartedActivity().getData());
    }

    @Test
    public void backAfterRatingLeavesOnASecondBackWithinTwoSeconds() {
        SaveShare.addRateApp(RuntimeEnvironment.getApplication(), true);
        MaiActivity activity = launch();

        activity.onBackPressed();
        assertEquals(activity.getString(R.string.question_back), ShadowToast.getTextOfLatestToast());
        // 2.5 s is past the two-second window, so the next back counts as a first press again.
        run(Duration.ofMillis(2500));
        activity.onBackPressed();
        assertFalse("a second back after 2 seconds only asks again", activity.isFinishing());

        // This press comes within the window of the one before, so the activity finishes.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rateOpensTheWebPageWhereNoStoreAppIsThere() {
        MaiActivity activity = launch();
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.calvetec.repairbattery"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        // With checkActivities on, starting an intent that nothing resolves throws; only the web
        // link resolves here, so the store link fails and rateApp must fall back to the web page.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        activity.rateApp();
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void randomCellsAreDistinctInRangeAndInactiveNeverLow() {
        // Repeated because the picks are random; 200 runs make a wrong bound likely to show.
        for (int run = 0; run < 200; run++) {
            int cells = CheckCell.randomCell();
            ArrayList<Integer> low = CheckCell.randomLow(cells);
            ArrayList<Integer> inactive = CheckCell.randomInactive(cells, low);
            // Each list holds at most cells / 6, so together they never cover every cell; 48 is
            // looser than the 36 that randomCell can give.
            assertTrue(cells > 0 && cells <= 48 && !low.isEmpty() && !inactive.isEmpty() && low.size() + inactive.size() < cells);
            for (List<Integer> picked : Arrays.asList(low, inactive)) {
                // A list passes only if its distinct, in-range entries number as many as the list
                // itself.
                assertEquals(picked.size(), picked.stream().distinct().filter(cell -> cell >= 0 && cell < cells).count());
            }
            // Inactive cells are drawn with the low ones taken, so they never overlap.
            assertTrue(inactive.stream().noneMatch(low::contains));
        }
    }
}
