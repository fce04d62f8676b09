/*
 * Drives Rslt for the tests and ResultsLauncher. open builds and sets up the activity through
 * Robolectric; settle and awaitAnswer move the main looper on until the request's answer and the
 * list's delayed work have run; read, dialog and message turn what is showing into plain strings.
 * The only shared state is the static controller of the last screen opened, which open tears down
 * before starting another.
 */
package nikhil.reddy.jntuhresults;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Plays the host's part for the tests and the launcher: starts the results screen, lets its
 * delayed work and the server's answer run, and reads what the screen shows, a line a thing.
 */
final class Screen {

    private Screen() { }

    private static ActivityController<Rslt> last;

    /**
     * Opens the results screen, closing the one that this test opened before it: two live lists
     * with running tickers keep Robolectric's frames from ever settling.
     */
    static Rslt open(String name, String htno) {
        // A controller left from an earlier test belongs to an application that is no longer
        // current and is skipped, as is a screen that is already finishing.
        if (last != null && last.get().getApplication() == RuntimeEnvironment.getApplication() && !last.get().isFinishing()) {
            last.pause().stop().destroy();
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Rslt.class)
                .putExtra("name", name).putExtra("htno", htno);
        last = Robolectric.buildActivity(Rslt.class, intent).setup();
        return last.get();
    }

    /** Runs the delayed request, waits for its answer, then runs the delayed list work. */
    static void settle() {
        // One simulated second lets the delayed request fire, the same wait the offline test uses;
        // the six seconds after the answer cover the list's delayed work.
        idleFor(1000);
        awaitAnswer();
        idleFor(6000);
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits until the progress dialog of the last request is gone. */
    static void awaitAnswer() {
        // The answer needs real time, not only simulated time. Each round idles the main looper to
        // run what was posted, then sleeps 20 ms, failing after 500 rounds, about ten seconds.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            Dialog progress = null;
            // The shown-dialog list keeps every dialog of the test, so the last ProgressDialog
            // belongs to the current request; the loop goes on until one has appeared and closed.
            for (Dialog dialog : shown) {
                if (dialog instanceof ProgressDialog) {
                    progress = dialog;
                }
            }
            if (progress != null && !progress.isShowing()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("no answer from the server");
    }

    static AlertDialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null when the latest dialog is not an AlertDialog or has been dismissed; message then
        // throws NullPointerException, so read checks first.
        return dialog instanceof AlertDialog && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    static String message() {
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** The title, each semester and its rows (visible cells only, bold and red marked), then any dialog and toast. */
    static List<String> read(Activity activity) {
        List<String> lines = new ArrayList<>();
        lines.add("title: " + ((TextView) activity.findViewById(R.id.title)).getText());
        RecyclerView list = activity.findViewById(R.id.list);
        // Only laid-out children are read, so rows scrolled off screen are missing; ScreensTest
        // scrolls before reading the end of a long list.
        for (int s = 0; s < list.getChildCount(); s++) {
            View semester = list.getChildAt(s);
            lines.add("semester: " + text(semester, R.id.label2) + " / " + text(semester, R.id.sem) + " / " + text(semester, R.id.datetime));
            RecyclerView rows = semester.findViewById(R.id.list2);
            for (int r = 0; r < rows.getChildCount(); r++) {
                ViewGroup row = (ViewGroup) rows.getChildAt(r);
                // The leading space and a " | " before each visible cell give lines such as "  |
                // Code | Subject | ..."; a hidden cell drops out, leaving a shorter line.
                StringBuilder line = new StringBuilder(" ");
                for (int c = 0; c < row.getChildCount(); c++) {
                    TextView cell = (TextView) row.getChildAt(c);
                    if (cell.getVisibility() == View.VISIBLE) {
                        line.append(" | ").append(cell.getText());
                    }
                }
                // Bold and red are judged on the first cell only, and red must equal Color.RED
                // exactly.
                TextView first = (TextView) row.getChildAt(0);
                if (first.getTypeface() != null && first.getTypeface().isBold()) {
                    line.append(" [bold]");
                }
                if (first.getCurrentTextColor() == Color.RED) {
                    line.append(" [red]");
                }
                lines.add(line.toString());
            }
        }
        AlertDialog dialog = dialog();
        if (dialog != null) {
            lines.add("dialog: " + message()
                    + button(dialog, DialogInterface.BUTTON_POSITIVE) + button(dialog, DialogInterface.BUTTON_NEGATIVE));
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            lines.add("toast: " + ShadowToast.getTextOfLatestToast());
        }
        return lines;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String button(AlertDialog dialog, int which) {
        View button = dialog.getButton(which);
        return button != null && button.getVisibility() == View.VISIBLE ? " [" + ((TextView) button).getText() + "]" : "";
    }
}
