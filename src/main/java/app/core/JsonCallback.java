/*
 * Receives submitReport's parsed response, minus two stripped fields, for statuses 0 and 2.
 */
package app.core;

import org.json.JSONObject;

public interface JsonCallback {

    void onResult(JSONObject json);
}
