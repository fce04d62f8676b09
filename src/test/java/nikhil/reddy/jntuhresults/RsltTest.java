package nikhil.reddy.jntuhresults;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
}
