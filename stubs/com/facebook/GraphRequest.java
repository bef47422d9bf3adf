// Plain stand-in for the Facebook SDK's GraphRequest (not served here). The "me" request answers,
// on the main looper, with the id, name and e-mail given to the stand-in sign-in.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken token;
    private final GraphJSONObjectCallback callback;

    private GraphRequest(AccessToken token, GraphJSONObjectCallback callback) {
        this.token = token;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
        return new GraphRequest(token, callback);
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // This stub makes no network call: it builds the object from the token's own
                // fields, whereas the SDK fetches it from the Graph API.
                JSONObject me = new JSONObject();
                try {
                    me.put("id", token.getUserId());
                    me.put("name", token.name);
                    me.put("email", token.email);
                } catch (JSONException e) {
                    throw new FacebookException(e.getMessage());
                }
                callback.onCompleted(me, new GraphResponse());
            }
        });
    }
}
