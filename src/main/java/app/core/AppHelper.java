/*
 * Static helper shared by the app's screens. It holds the current Activity in appContext and
 * provides dialogs, preference storage, a compressed POST report, and a deflate plus Base64 text
 * codec. submitReport checks connectivity and builds a URL-encoded query from the caller's map
 * plus version, stored preferences, build fingerprint and token. It sends that query compressed in
 * one form field, then routes the decoded JSON response's status to one of two dialogs and passes
 * the rest to the callback. String and boolean preferences encode their keys through
 * compressAndEncode; int preferences use raw keys.
 */
package app.core;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.text.HtmlCompat;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.InterstitialAd;

import app.res.strings.StringTable;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import org.json.JSONObject;

public class AppHelper {

    /**
     * Preference key for the token added to every report; it is read through getStringPref, so it
     * is encoded again before lookup.
     */
    public static String tokenKey = StringTable.get(278);
    public static String storageKey = StringTable.get(279);
    public static String configKey = StringTable.get(280);
    /**
     * Must hold an Activity: dialogs are built on it and it is cast to Activity for finish().
     * ContextActivity overwrites it on each resume.
     */
    public static Context appContext;
    /**
     * Must be assigned before LoggingCallback.onAdLoaded runs, since that callback shows it.
     */
    public static InterstitialAd interstitialAd;
    /**
     * replaceMarker swaps each occurrence of markerText for this text plus a suffix.
     */
    public static final CharSequence replacementText = StringTable.get(281);
    public static final CharSequence markerText = StringTable.get(282);
    public static boolean active = false;
    public static String adUnitId = StringTable.get(283);

    /**
     * Shows a non-cancelable dialog for report statuses 2 and 3. Status 2 selects one pair of
     * button labels; any other status selects the other pair. An empty message shows nothing.
     */
    public static void showMessageDialog(final int status, String message) {
        if (message.length() > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
            builder.setMessage(HtmlCompat.fromHtml(replaceMarker(message), HtmlCompat.FROM_HTML_MODE_LEGACY));
            builder.setCancelable(false);
            // Positive button opens the store page, negative button dismisses the dialog
            builder.setPositiveButton(StringTable.get(status == 2 ? 149 : 150),
                    OpenStoreListener.instance);
            builder.setNegativeButton(StringTable.get(status == 2 ? 151 : 152),
                    (dialogInterface, which) -> {
                dialogInterface.cancel();
                // Only non-2 statuses close the screen, so status 3 from submitReport dismisses
                // and then finishes the current activity.
                if (status != 2) {
                    ((Activity) appContext).finish();
                }
            });
            builder.create().show();
        }
    }
    /**
     * Single-button, non-cancelable dialog. Only status 1 finishes the activity on press.
     * isNetworkAvailable and openAppStore pass 0, so their notices never close the screen
     * themselves.
     */
    public static void showExitDialog(final int status, String message) {
        if (message.length() > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
            builder.setMessage(HtmlCompat.fromHtml(replaceMarker(message), HtmlCompat.FROM_HTML_MODE_LEGACY));
            builder.setCancelable(false);
            builder.setPositiveButton(StringTable.get(249),
                    (dialogInterface, which) -> {
                dialogInterface.cancel();
                if (status == 1) {
                    ((Activity) appContext).finish(); }
            });
            builder.create().show();
        }
    }

    /**
     * Tries two intents in order, each built from a table string plus this package name. If
     * neither has a handler, it shows a notice. The activity is finished in every path, including
     * after the notice is shown.
     */
    public static void openAppStore() {
        try {
            appContext.startActivity(new Intent(StringTable.get(155), Uri.parse(StringTable.get(156) + appContext.getPackageName())));
        } catch (ActivityNotFoundException storeMissing) {
            try {
                Intent intent = new Intent(StringTable.get(157));
                intent.setData(Uri.parse(StringTable.get(158) + appContext.getPackageName()));
                appContext.startActivity(intent);
            } catch (ActivityNotFoundException browserMissing) {
                showExitDialog(0, StringTable.get(159));
            }
        }
        ((Activity) appContext).finish();
    }

    /**
     * Shaped like a dialog click callback so it can be passed as a method reference.
     */
    public static void cancelDialog(DialogInterface dialogInterface, int which) {
        dialogInterface.cancel();
    }

    /**
     * Dismisses first, then reports choice 1; cancelAndChooseOne does exactly the same.
     */
    public static void cancelAndSelectOne(final ChoiceListener choiceListener, DialogInterface dialogInterface, int which) {
        dialogInterface.cancel();
        choiceListener.onChoice(1);
    }

    public static void cancelAndChooseOne(final ChoiceListener choiceListener, DialogInterface dialogInterface, int which) {
        dialogInterface.cancel();
        choiceListener.onChoice(1);
    }

    /**
     * Same as the helpers above but reports choice 2, so a dialog can map its two buttons to 1 and
     * 2.
     */
    public static void cancelAndSelectTwo(final ChoiceListener choiceListener, DialogInterface dialogInterface, int which) {
        dialogInterface.cancel();
        choiceListener.onChoice(2);
    }

    /**
     * Returns true only when an active network exists and reports connected. Otherwise it shows
     * its own status-0 notice (the screen stays open) and returns false.
     */
    public static boolean isNetworkAvailable() {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) appContext.getSystemService(StringTable.get(262))).getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            return true;
        }
        showExitDialog(0, StringTable.get(263));
        return false;
    }

    /**
     * Fire-and-forget POST. The callback runs only for response status 0 or 2, after that status's
     * dialog has been shown. Errors, parse failures and no network never reach the callback.
     */
    public static void submitReport(String url, HashMap<String, String> params, JsonCallback jsonCallback) {
        Log.d(StringTable.get(145), url + StringTable.get(146));
        try {
            if (isNetworkAvailable()) {
                ProgressDialog progressDialog = new ProgressDialog(appContext);
                progressDialog.setMessage(StringTable.get(147));
                progressDialog.setCancelable(false);
                progressDialog.show();
                // A fresh queue per call; both listeners stop it once the single request
                // completes.
                RequestQueue requestQueue = Volley.newRequestQueue(appContext);
                Request<String> stringRequest = new StringRequest(Request.Method.POST, url, response -> {
                    Log.d(StringTable.get(268), response + StringTable.get(269));
                    Log.d(StringTable.get(270), AppHelper.decodeAndDecompress(response) + StringTable.get(271));
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    try {
                        // The body must be compressAndEncode output of a JSON object. Anything
                        // that fails to decode or parse reaches the catch and shows a toast
                        // instead of a dialog.
                        JSONObject json = new JSONObject(AppHelper.decodeAndDecompress(response));
                        // optInt yields 0 when the field is missing, so such a response takes the
                        // status-0 path: a non-closing exit dialog, then the callback. Status 1
                        // gives a closing dialog and no callback; status 3 gives the message
                        // dialog and no callback.
                        int status = json.optInt(StringTable.get(272));
                        String message = json.getString(StringTable.get(273));
                        // Two fields are stripped so the callback receives only the remaining
                        // payload.
                        json.remove(StringTable.get(274));
                        json.remove(StringTable.get(275));
                        if (status == 2 || status == 3) {
                            AppHelper.showMessageDialog(status, message);
                        } else {
                            AppHelper.showExitDialog(status, message);
                        }
                        if (status == 0 || status == 2) {
                            jsonCallback.onResult(json);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(AppHelper.appContext, StringTable.get(276), Toast.LENGTH_LONG).show();
                    }
                    requestQueue.stop();
                    requestQueue.cancelAll(StringTable.get(277));
                }, error -> {
                    requestQueue.stop();
                    requestQueue.cancelAll(StringTable.get(266));
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Toast.makeText(AppHelper.appContext, StringTable.get(267), Toast.LENGTH_LONG).show();
                }) {
                    @Override
                    public Map<String, String> getParams() {
                        // Runs when Volley builds the body. It writes the fixed entries into the
                        // caller's own map, so that map is changed after the call.
                        params.put(StringTable.get(0), StringTable.get(1));
                        PackageManager packageManager = AppHelper.appContext.getPackageManager();
                        PackageInfo packageInfo;
                        if (packageManager != null) {
                            try {
                                packageInfo = packageManager.getPackageInfo(AppHelper.appContext.getPackageName(), 0);
                            } catch (PackageManager.NameNotFoundException notFound) {
                                notFound.printStackTrace();
                                packageInfo = null;
                            }
                        } else {
                            packageInfo = null;
                        }
                        // A table string stands in for the version when package info could not be
                        // read.
                        String versionName;
                        try {
                            versionName = packageInfo.versionName;
                        } catch (NullPointerException missing) {
                            versionName = StringTable.get(144);
                        }
                        params.put(StringTable.get(2), StringTable.get(3) + versionName);
                        // Two stored preferences joined by a separator string form one value.
                        params.put(StringTable.get(4), AppHelper.getStringPref(StringTable.get(5)) + StringTable.get(6) + AppHelper.getStringPref(StringTable.get(7)));
                        params.put(StringTable.get(8), Build.FINGERPRINT.replace(StringTable.get(9), StringTable.get(10)));
                        params.put(StringTable.get(11), AppHelper.getStringPref(tokenKey));
                        Log.d(StringTable.get(12), params.toString() + StringTable.get(13));
                        // The body holds a single field; every parameter travels compressed inside
                        // it.
                        HashMap<String, String> body = new HashMap<>();
                        // URL-encode all parameters into one query string
                        StringBuilder query = new StringBuilder();
                        query.append(StringTable.get(162));
                        // The separator goes before every entry except the first. Entries follow
                        // HashMap iteration order, so their order is not fixed.
                        boolean first = true;
                        for (Map.Entry<String, String> entry : params.entrySet()) {
                            if (first) {
                                first = false;
                            } else {
                                query.append(StringTable.get(163));
                            }
                            try {
                                query.append(URLEncoder.encode(entry.getKey(), StringTable.get(164)));
                                query.append(StringTable.get(165));
                                query.append(URLEncoder.encode(entry.getValue(), StringTable.get(166)));
                                query.append(StringTable.get(167));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Drops the final character, the tail of the last trailer appended (or of
                        // the prefix when the map is empty).
                        query.deleteCharAt(query.length() - 1);
                        // Substitute characters of the query before compressing it
                        body.put(StringTable.get(14),
                                AppHelper.compressAndEncode(query.append(StringTable.get(168)).toString().replace(StringTable.get(169), StringTable.get(170))
                                .replace(StringTable.get(171), StringTable.get(172)).replace(StringTable.get(173), StringTable.get(174))
                                .replace(StringTable.get(175), StringTable.get(176)).replace(StringTable.get(177), StringTable.get(178))
                                .replace(StringTable.get(179), StringTable.get(180)).replace(StringTable.get(181), StringTable.get(182))
                                .replace(StringTable.get(183), StringTable.get(184)).replace(StringTable.get(185), StringTable.get(186))
                                .replace(StringTable.get(187), StringTable.get(188)).replace(StringTable.get(189), StringTable.get(190))
                                .replace(StringTable.get(191), StringTable.get(192)).replace(StringTable.get(193), StringTable.get(194))
                                .replace(StringTable.get(195), StringTable.get(196)).replace(StringTable.get(197), StringTable.get(198))
                                .replace(StringTable.get(199), StringTable.get(200)).replace(StringTable.get(201), StringTable.get(202))
                                .replace(StringTable.get(203), StringTable.get(204)).replace(StringTable.get(205), StringTable.get(206))
                                .replace(StringTable.get(207), StringTable.get(208)).replace(StringTable.get(209), StringTable.get(210))
                                .replace(StringTable.get(211), StringTable.get(212)).replace(StringTable.get(213), StringTable.get(214))
                                .replace(StringTable.get(215), StringTable.get(216)).replace(StringTable.get(217), StringTable.get(218))
                                .replace(StringTable.get(219), StringTable.get(220)).replace(StringTable.get(221), StringTable.get(222))
                                .replace(StringTable.get(223), StringTable.get(224)).replace(StringTable.get(225), StringTable.get(226))
                                .replace(StringTable.get(227), StringTable.get(228)).replace(StringTable.get(229), StringTable.get(230))
                                .replace(StringTable.get(231), StringTable.get(232)).replace(StringTable.get(233), StringTable.get(234))
                                .replace(StringTable.get(235), StringTable.get(236)).replace(StringTable.get(237), StringTable.get(238))
                                .replace(StringTable.get(239), StringTable.get(240)).replace(StringTable.get(241), StringTable.get(242))
                                .replace(StringTable.get(243), StringTable.get(244))));
                        return body;
                    }
                };
                stringRequest.setTag(StringTable.get(148));
                requestQueue.add(stringRequest);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Key and value are both stored encoded. A null or empty value stores a fixed table string
     * unencoded. An empty key writes nothing. commit() writes synchronously.
     */
    public static void saveStringPref(String key, String value) {
        if (key.length() > 0) {
            SharedPreferences.Editor edit = appContext.getSharedPreferences(StringTable.get(256), Context.MODE_PRIVATE).edit();
            edit.putString(compressAndEncode(key), value != null && value.length() > 0 ? compressAndEncode(value) : StringTable.get(257));
            edit.commit();
        }
    }

    /**
     * Stores the key as given, unlike the string and boolean setters.
     */
    public static void saveIntPref(String key, int value) {
        SharedPreferences.Editor edit = appContext.getSharedPreferences(StringTable.get(259), Context.MODE_PRIVATE).edit();
        edit.putInt(key, value);
        edit.commit();
    }

    public static void saveBooleanPref(String key, boolean value) {
        SharedPreferences.Editor edit = appContext.getSharedPreferences(StringTable.get(260), Context.MODE_PRIVATE).edit();
        edit.putBoolean(compressAndEncode(key), value);
        edit.commit();
    }

    /**
     * Looks up the encoded key and decodes a non-empty stored value; an empty one is returned
     * unchanged. A read that throws (such as a non-string entry) gives fallback 254; an empty key
     * gives 255.
     */
    public static String getStringPref(String key) {
        int fallbackIndex;
        if (key.length() > 0) {
            fallbackIndex = 254;
            try {
                String stored = appContext.getSharedPreferences(StringTable.get(252), Context.MODE_PRIVATE).getString(compressAndEncode(key), StringTable.get(253));
                return stored.length() > 0 ? decodeAndDecompress(stored) : stored;
            } catch (Exception e) {
            }
        } else {
            fallbackIndex = 255;
        }
        return StringTable.get(fallbackIndex);
    }

    /**
     * Returns -1 when the key is absent and 0 when the stored entry cannot be read as an int.
     */
    public static int getIntPref(String key) {
        SharedPreferences sharedPreferences = appContext.getSharedPreferences(StringTable.get(258), Context.MODE_PRIVATE);
        try {
            return sharedPreferences.getInt(key, -1);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Looks up the encoded key. Returns false when absent and true when the entry cannot be read
     * as a boolean.
     */
    public static boolean getBooleanPref(String key) {
        SharedPreferences sharedPreferences = appContext.getSharedPreferences(StringTable.get(261), Context.MODE_PRIVATE);
        try {
            return sharedPreferences.getBoolean(compressAndEncode(key), false);
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * The URL is a decoded compressed table string followed by a plain suffix; getBaseUrl builds
     * its URL the same way.
     */
    public static String getHomeUrl() {
        return decodeAndDecompress(StringTable.get(142)) + StringTable.get(143);
    }

    public static String getBaseUrl() {
        return decodeAndDecompress(StringTable.get(140)) + StringTable.get(141);
    }

    // Base64-decodes and inflates the given text
    public static String decodeAndDecompress(String encoded) {
        String result;
        if (encoded.length() > 0) {
            try {
                byte[] decode = Base64.decode(encoded,
                        Base64.DEFAULT);
                // Sized to the compressed length as a starting guess; the stream grows as inflated
                // data exceeds it.
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(decode.length);
                Inflater inflater = new Inflater();
                try {
                    inflater.setInput(decode);
                    byte[] buffer = new byte[1024];
                    while (!inflater.finished()) {
                        byteArrayOutputStream.write(buffer, 0, inflater.inflate(buffer));
                    }
                } catch (DataFormatException e) {
                    e.printStackTrace();
                } finally {
                    // end() frees the inflater's native memory whether or not inflation succeeded.
                    inflater.end();
                }
                result = new String(byteArrayOutputStream.toByteArray());
            } catch (Exception e) {
                e.printStackTrace();
                result = e.getMessage();
            }
            return result;
        }
        result = StringTable.get(161);
        return result;
    }

    // Deflates the given text and Base64-encodes the result
    public static String compressAndEncode(String text) {
        if (text.length() > 0) {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            // A 10-byte buffer means many small deflate calls; the output is the same as with a
            // larger buffer.
            byte[] buffer = new byte[10];
            Deflater def = new Deflater(Deflater.BEST_COMPRESSION);
            def.setInput(text.getBytes(StandardCharsets.UTF_8));
            // finish() is called before the loop so deflate emits the whole stream and finished()
            // eventually turns true.
            def.finish();
            do {
                int max_deflate = def.deflate(buffer);
                bo.write(buffer, 0, max_deflate);
            } while (!def.finished());
            def.end();
            return new String(Base64.encode(bo.toByteArray(),
                     Base64.DEFAULT));
        }
        return StringTable.get(160);
    }

    /**
     * If the whole text equals the marker, the result is replacementText plus suffix 153.
     * Otherwise each embedded marker becomes replacementText plus suffix 154. Text without the
     * marker is returned unchanged.
     */
    public static String replaceMarker(String text) {
        if (text.contains(markerText)) {
            return text.replace(markerText, replacementText + StringTable.get(text.equals(markerText) ? 153 : 154));
        }
        return text;
    }

    /**
     * Hides the soft keyboard for the window that the given view belongs to.
     */
    public static void hideKeyboard(View view) {
        ((InputMethodManager) appContext.getSystemService(StringTable.get(264))).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
