package nikhil.reddy.jntuhresults;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RsltTest {

    @Test
    public void opensWithTitleAndStartsFeedback() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Rslt.class)
                .putExtra("name", "Asha").putExtra("htno", "15AB1A0501");
        Rslt rslt = Robolectric.buildActivity(Rslt.class, intent).setup().get();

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
        assertEquals(asList("Ad opened", "Ad closed"), events);
    }
}
