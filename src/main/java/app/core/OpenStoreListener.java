/*
 * Stateless dialog button listener used as one shared object; any click opens the store through
 * AppHelper.openAppStore.
 */
package app.core;

import android.content.DialogInterface;

public final class OpenStoreListener implements DialogInterface.OnClickListener {

    /**
     * The constructor is private, so this is the only instance.
     */
    public static final OpenStoreListener instance = new OpenStoreListener();

    private OpenStoreListener() { }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        AppHelper.openAppStore();
    }
}
