/*
 * Checks AppHelper's shared jobs on a live Rslt screen: opening the app store with its fallbacks,
 * storing preferences, the two-choice dialog handlers and hiding the keyboard on touch. Each test
 * first opens a screen through Screen.open, since the helpers act on the screen opened last rather
 * than on an argument. No server is started, so only work that needs no answer is checked.
 */
package nikhil.reddy.jntuhresults;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.AppHelper;
import app.core.OpenStoreListener;

/** The jobs that app.core does for the screens. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Test
    public void storeFallsBackToTheWebPageThenToADialog() {
        // With activity checking on, startActivity throws when nothing resolves an intent. Nothing
        // is registered yet, so both the store link and the web page fail and the error dialog
        // appears; the screen still finishes.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Rslt nothing = Screen.open("Asha", "15AB1A0501");
        OpenStoreListener.instance.onClick(null, DialogInterface.BUTTON_POSITIVE);
        assertEquals("No app store or browser was found.", Screen.message());
        assertTrue(nothing.isFinishing());

        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=nikhil.reddy.jntuhresults"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        // Registering a handler for the web page alone leaves the store link unresolved, so the
        // listener has to fall back to the web page.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web, browser);
        Rslt browserOnly = Screen.open("Asha", "15AB1A0501");
        OpenStoreListener.instance.onClick(null, DialogInterface.BUTTON_POSITIVE);
        assertEquals(web.getDataString(), shadowOf(browserOnly).getNextStartedActivity().getDataString());
        assertTrue(browserOnly.isFinishing());
    }

    @Test
    public void preferencesRoundTripEncoded() {
        Rslt rslt = Screen.open("Asha", "15AB1A0501");
        AppHelper.saveStringPref("name", "Asha");
        assertEquals("Asha", AppHelper.getStringPref("name"));
        String stored = rslt.getSharedPreferences("prefs", 0).getAll().toString();
        // Keys and values are stored transformed, so neither the key nor the value shows up in the
        // raw preferences dump.
        assertFalse(stored, stored.contains("name") || stored.contains("Asha"));
        // An empty key reads back as empty and adds no entry: the count stays at the single entry
        // left by the name.
        AppHelper.saveStringPref("", "lost");
        assertEquals("", AppHelper.getStringPref(""));
        assertEquals(1, rslt.getSharedPreferences("prefs", 0).getAll().size());

        // An unset int reads as -1 and an unset boolean as false.
        assertEquals(-1, AppHelper.getIntPref("visits"));
        AppHelper.saveIntPref("visits", 3);
        assertEquals(3, AppHelper.getIntPref("visits"));
        assertFalse(AppHelper.getBooleanPref("rated"));
        AppHelper.saveBooleanPref("rated", true);
        assertTrue(AppHelper.getBooleanPref("rated"));
    }

    @Test
    public void twoChoiceHandlersReportTheirChoiceAndCancel() {
        List<Integer> choices = new ArrayList<>();
        int[] cancels = {0};
        DialogInterface dialog = new DialogInterface() {
            @Override
            public void cancel() {
                cancels[0]++;
            }

            @Override
            public void dismiss() { }
        };
        AppHelper.cancelAndSelectOne(choices::add, dialog, 0);
        AppHelper.cancelAndChooseOne(choices::add, dialog, 0);
        AppHelper.cancelAndSelectTwo(choices::add, dialog, 0);
        AppHelper.cancelDialog(dialog, 0);
        // Both one-handlers report 1 and the two-handler reports 2, while each of the four calls
        // cancels the dialog once, giving four cancels.
        assertEquals(asList(1, 1, 2), choices);
        assertEquals(4, cancels[0]);
    }

    @Test
    public void touchOnTheScreenHidesTheKeyboardAndPassesOn() {
        Rslt rslt = Screen.open("Asha", "15AB1A0501");
        InputMethodManager keyboard = rslt.getSystemService(InputMethodManager.class);
        keyboard.showSoftInput(rslt.title, 0);
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        // The call returns false, so the touch is not consumed and stays available to other
        // handlers, yet the keyboard is already hidden.
        assertFalse(rslt.findViewById(R.id.parLay).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0)));
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
    }
}
