/*
 * Base activity that sets itself as AppHelper.appContext on every resume, so dialogs target the
 * visible screen.
 */
package app.core;

import androidx.appcompat.app.AppCompatActivity;

public class ContextActivity extends AppCompatActivity {
    @Override
    public void onResume() {
        super.onResume();
        AppHelper.appContext = this;
    }
}
