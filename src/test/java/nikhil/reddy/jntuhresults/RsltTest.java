/*
 * Checks the results screen with no server started, so only what shows before any answer is
 * covered: the title and hidden action bar after setup, the feedback button starting FdBck, and
 * the ad events Rslt logs.
 */
package nikhil.reddy.jntuhresults;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RsltTest {

    @Test
    public void opensWithTitleAndStartsFeedback() {
        Rslt rslt = Screen.open("Asha", "15AB1A0501");

        assertEquals("Results of Asha", rslt.title.getText().toString());
        assertFalse(rslt.getSupportActionBar().isShowing());

        rslt.feedbackButton.performClick();
        assertEquals(FdBck.class.getName(), shadowOf(rslt).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void showsTheLoadedAdAndLogsItsEvents() {
        Screen.open("Asha", "15AB1A0501");
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Ads")) {
            events.add(item.msg);
        }
        // InterstitialAd.show reports onAdOpened then onAdClosed, so exactly these two log entries
        // mean the loaded ad was shown once.
        assertEquals(asList("Ad opened", "Ad closed"), events);
    }
}
