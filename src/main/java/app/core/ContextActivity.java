package app.core;

import b.b.k.i;

/**
 * Each resume stores this activity as AppHelper.appContext, so dialogs and finish calls target the
 * most recently resumed activity.
 */
public class ContextActivity extends i {
    @Override
    public void onResume() {
        super.onResume();
        AppHelper.appContext = this;
    }
}
