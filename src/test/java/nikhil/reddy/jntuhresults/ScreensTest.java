/*
 * Runs Rslt and FdBck against ResultsServer, started once for the class, and compares
 * Screen.read's lines with what each answer should show. The server's request and feedback lists
 * are static and grow across the class, so tests compare counts taken before and after. Answers
 * are steered through the latest and minimum system properties, each cleared in a finally block,
 * and by stopping the server.
 */
package nikhil.reddy.jntuhresults;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.core.AppHelper;
import results.ResultsServer;

/** The screens' jobs, through the app's own code, against the server stand-in started here. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensTest {

    @BeforeClass
    public static void startServer() throws IOException {
        ResultsServer.start();
    }

    @AfterClass
    public static void stopServer() {
        ResultsServer.stop();
    }

    /**
     * Idling after the click runs what the button's handler posted, such as finishing the screen.
     */
    private static void click(int which) {
        Screen.dialog().getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsEachSemestersSubjects() {
        Rslt r15 = Screen.open("Asha", "15AB1A0501");
        Screen.settle();
        // The first hall ticket gets the marks layout: a bold heading row, then a row per subject
        // with its result in brackets, and the failed one in red. The lab row shows one cell
        // fewer.
        assertEquals(asList(
                "title: Results of Asha",
                "semester: Regular Examinations May 2016 / Semester I-I / 2016-06-20",
                "  | Code | Subject (Result) | Int | Ext | Total [bold]",
                "  | A10001 | English (P) | 21 | 48 | 69",
                "  | A10002 | Mathematics I (F) | 18 | 17 | 35 [red]",
                "  | A10003 | Engineering Drawing Lab (P) | 40 | 40",
                "semester: Regular Examinations Dec 2016 / Semester I-II / 2017-01-18",
                "  | Code | Subject (Result) | Int | Ext | Total [bold]",
                "  | A20001 | Physics (P) | 22 | 51 | 73",
                "  | A20002 | Chemistry (P) | 19 | 44 | 63"), Screen.read(r15));

        // The second gets the grade layout, headed Subject, Grade and Credits, again with the
        // failing row in red.
        Rslt r16 = Screen.open("Ravi", "16AB1A0502");
        Screen.settle();
        assertEquals(asList(
                "title: Results of Ravi",
                "semester: Regular Examinations May 2017 / Semester I-I / 2017-06-22",
                "  | Code | Subject | Grade | Credits [bold]",
                "  | B10001 | English | A | 3",
                "  | B10002 | Mathematics I | F | 0 [red]",
                "  | B10003 | Physics Lab | O | 2"), Screen.read(r16));
    }

    @Test
    public void answersShowTheirDialogs() throws IOException {
        // An unknown number gets status 1 and a message. The screen shows only its title and an OK
        // dialog, and OK finishes it.
        Rslt unknown = Screen.open("Nobody", "00XX0000");
        Screen.settle();
        assertEquals(asList("title: Results of Nobody",
                "dialog: No results were found for the hall ticket number 00XX0000. [OK]"), Screen.read(unknown));
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(unknown.isFinishing());

        // ResultsServer compares the version the app sends with this property; with the app below
        // 1.1, the results come with status 2 and an offer to update.
        System.setProperty("latest", "1.1");
        try {
            Rslt later = Screen.open("Asha", "15AB1A0501");
            Screen.settle();
            List<String> lines = Screen.read(later);
            // The title, two semester headers, two heading rows and five subject rows make ten
            // lines, so the dialog is at index 10.
            assertEquals(11, lines.size());
            assertEquals("dialog: A newer version of this app is out. [Update] [Later]", lines.get(10));
            click(DialogInterface.BUTTON_NEGATIVE);
            assertFalse(later.isFinishing());
        } finally {
            System.clearProperty("latest");
        }

        // With a minimum above the app's version, the answer is status 3 and the {app} placeholder
        // alone. No list is shown, and Update starts the store link and finishes the screen.
        System.setProperty("minimum", "2.0");
        try {
            Rslt old = Screen.open("Asha", "15AB1A0501");
            Screen.settle();
            assertEquals(asList("title: Results of Asha", "dialog: this app needs an update. [Update] [Exit]"), Screen.read(old));
            click(DialogInterface.BUTTON_POSITIVE);
            assertEquals("market://details?id=nikhil.reddy.jntuhresults", shadowOf(old).getNextStartedActivity().getDataString());
            assertTrue(old.isFinishing());
        } finally {
            System.clearProperty("minimum");
        }

        // With the server down, the request cannot connect, which ends in a toast rather than a
        // dialog; the finally restarts the server for later tests.
        ResultsServer.stop();
        try {
            Rslt down = Screen.open("Asha", "15AB1A0501");
            Screen.settle();
            assertEquals(asList("title: Results of Asha", "toast: Could not reach the server. Please try again."), Screen.read(down));
        } finally {
            ResultsServer.start();
        }
    }

    @Test
    public void offlineAsksForAConnectionAndSendsNothing() {
        int before = ResultsServer.requests.size();
        Rslt rslt = Screen.open("Asha", "15AB1A0501");
        // The network is cleared after setup but before the delayed request runs, so the check
        // happens when the request is due; the unchanged count shows nothing was sent.
        shadowOf(rslt.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Screen.idleFor(1000);
        assertEquals(asList("title: Results of Asha",
                "dialog: No internet connection. Please connect and try again. [OK]"), Screen.read(rslt));
        assertEquals(before, ResultsServer.requests.size());
    }

    /**
     * A 320dp-high screen cannot fit the list, so the title gets the scroll hint and the ticker
     * runs, which needs its view selected and marquee ellipsizing.
     */
    @Test
    @Config(qualifiers = "h320dp")
    public void longListAsksToScrollRunsTheTickerAndLeavesAnEmptySemesterEmpty() {
        Rslt rslt = Screen.open("Mira", "17AB1A0503");
        Screen.settle();
        assertEquals("Results of Mira (scroll for more)", rslt.title.getText().toString());
        TextView scroller = rslt.findViewById(R.id.scroller);
        assertTrue(scroller.isSelected());
        assertEquals(TextUtils.TruncateAt.MARQUEE, scroller.getEllipsize());

        RecyclerView list = rslt.findViewById(R.id.list);
        // Twenty 80-pixel scrolls, 1600 pixels in all, with a short idle after each so new items
        // get laid out, bring the last semester into view.
        for (int step = 0; step < 20; step++) {
            list.scrollBy(0, 80);
            Screen.idleFor(20);
        }
        List<String> lines = Screen.read(rslt);
        // That semester has no date and no rows, so its header ends with an empty date and it is
        // the last line read.
        assertEquals("semester: Supplementary Examinations Feb 2021 / Semester III-II / ", lines.get(lines.size() - 1));
    }

    @Test
    public void feedbackIsSentAndClosesTheScreen() {
        FdBck fdBck = Robolectric.buildActivity(FdBck.class).setup().get();
        // The prefs are saved after setup and before the send, and the request below carries them.
        AppHelper.saveStringPref("name", "Asha");
        AppHelper.saveStringPref("email", "asha@example.com");
        AppHelper.saveStringPref("token", "t-42");
        int before = ResultsServer.requests.size();
        fdBck.findViewById(R.id.send).performClick();
        assertEquals("Please write your feedback first.", Screen.message());
        assertEquals(before, ResultsServer.requests.size());
        click(DialogInterface.BUTTON_POSITIVE);

        ((EditText) fdBck.findViewById(R.id.feedbackText)).setText("Clear at a glance");
        fdBck.findViewById(R.id.send).performClick();
        Screen.awaitAnswer();
        // The server keeps the user field, here the name, "|" and the email, followed by ": " and
        // the text.
        assertEquals("Asha|asha@example.com: Clear at a glance", ResultsServer.feedback.get(ResultsServer.feedback.size() - 1));
        assertEquals("t-42", ResultsServer.requests.get(ResultsServer.requests.size() - 1).get("token"));
        assertEquals("Thank you for your feedback.", Screen.message());
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(fdBck.isFinishing());
    }
}
