/*
 * Static helpers that turn single values or a User into JSON request bodies; the private
 * constructor keeps the class from being instantiated. A failed JSON put is logged, and the method
 * then returns null instead of a string.
 */
package de.calrilio.concierge.clientlib;

import org.json.JSONException;
import org.json.JSONObject;

class JsonStringBuilder {

    private JsonStringBuilder() {
    }

    /**
     * true yields {"firststart":true}.
     */
    static String firstTime(boolean firstTime) {
        String res = null;

        try {
            JSONObject data = new JSONObject();

            data.put("firststart", firstTime);
            res = data.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return res;
    }

    static String tokenEntity(String token) {
        String res = null;

        try {
            JSONObject data = new JSONObject();

            data.put("token", token);
            res = data.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Both User helpers pass serialisation straight on to User, so their output is whatever User
     * produces.
     */
    static String userEntity(User user) {
        return user.toJSONString();
    }

    static String authorizationEntity(User user) {
        return user.authorizationJSONString();
    }
}
