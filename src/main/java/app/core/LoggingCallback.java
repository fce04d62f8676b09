package app.core;

import android.util.Log;

import c.b.b.a.a.b_2;

import app.res.strings.StringTable;

/**
 * Each callback only logs, except d, which needs AppHelper.sdkClient set beforehand.
 */
public final class LoggingCallback extends b_2 {

    @Override
    public void a() {
        Log.d(StringTable.get(39), StringTable.get(40));
    }

    @Override
    public void a(int code) {
        Log.d(StringTable.get(31), StringTable.get(32) + code);
    }

    @Override
    public void c() {
        Log.d(StringTable.get(37), StringTable.get(38));
    }

    @Override
    public void e() {
        Log.d(StringTable.get(33), StringTable.get(34));
    }

    @Override
    public void k() {
        Log.d(StringTable.get(35), StringTable.get(36));
    }

    @Override
    public void d() {
        AppHelper.sdkClient.a.b();
    }
}
