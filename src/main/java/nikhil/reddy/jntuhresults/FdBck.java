/*
 * Feedback screen: the send button posts the typed text to the base URL through
 * AppHelper.submitReport and finishes the activity from the answer callback.
 */
package nikhil.reddy.jntuhresults;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import app.core.AppHelper;
import app.core.ContextActivity;
import app.text.table.Strings;

import java.util.HashMap;

/**
 * The feedback screen: posts the written text to the server. The server's answer closes it.
 */
public class FdBck extends ContextActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_fdbck);

        final EditText feedbackText = findViewById(R.id.feedbackText);
        findViewById(R.id.send).setOnClickListener((View v) -> {
            String text = feedbackText.getText().toString();
            // Only a zero length is refused, so spaces alone are still sent; in the refused case
            // nothing reaches the server.
            if (text.length() == 0) {
                AppHelper.showExitDialog(0, Strings.get(27));
                return;
            }
            HashMap<String, String> params = new HashMap<>();
            params.put(Strings.get(26), text);
            // The map holds just the feedback under key 26; ScreensTest shows the saved token
            // arriving with it.
            AppHelper.submitReport(AppHelper.getBaseUrl(), params, json -> finish());
        });
    }
}
