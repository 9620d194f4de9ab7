/*
 * Holds a client's credentials, locale, location id and string attributes, and converts them to
 * and from JSON. The public constructor records a custom auth key and a secret. fromJson builds a
 * user from text, reading it either as a full user object or as a flat map of attributes.
 * toJSONString writes every field, while authorizationJSONString writes only the custom key and
 * the secret. Both writers pretty-print with four-space indentation and return null when
 * serialisation throws.
 */
package de.calrilio.concierge.clientlib;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class User {

	public enum AuthType {
		custom,
		phone,
		email
	}
	
	
	/**
	 * Keyed by auth type, so each type holds at most one key; if parsed input repeats a type, the
	 * last value wins.
	 */
	private HashMap<AuthType,String> authKeys = new HashMap<AuthType,String>(3);
	private String secret;
	/**
	 * Defaults to de, but parsing a full user object sets it to null when the input has no locale.
	 */
	private String locale = "de";
	private String conciergeLocationId;

	private HashMap<String,String> attributes = new HashMap<String,String>(11);
	
	
	/**
	 * Used only by fromJson, which then fills the fields from JSON.
	 */
	private User() {};
	
	public User(String custom, String secret) {
		authKeys.put(AuthType.custom, custom);
		this.secret = secret;
	}
	
	
	/**
	 * Returns null when the text is not a JSON object; if reading the fields throws JSONException,
	 * the partly filled user is still returned.
	 */
	static User fromJson(String usr) {
		JSONObject json = null;
		try {
			json = new JSONObject(usr);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		User u = null;
		try {
			u = new User();
			u.parseUserOrAttributesFromJSON(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return u;
	}

	/**
	 * @return string representation of the authentication data
	 */
	String authorizationJSONString() {
		JSONObject json;
		try {
			json = authJSON();
			return json.toString(4);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	String toJSONString() {
		JSONObject json;
		try {
			json = toJSON();
			return json.toString(4);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public String authKey(AuthType auth) {
		return authKeys.containsKey(auth) ? authKeys.get(auth) : null;
	}

	
	public String getSecret() {
		return secret;
	}

	public void setConciergeLocationId(String conciergeLocationId) {
		this.conciergeLocationId = conciergeLocationId;
	}

	
	private JSONObject authItemJSON(AuthType t) {
		try {
			JSONObject json = new JSONObject();
			// putOpt skips null values, so a missing key is left out rather than written as null.
			json.putOpt("value", authKeys.get(t));
			json.putOpt("type", t);
			return json;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	

	private JSONObject authJSON() throws JSONException {
		JSONObject json = new JSONObject();
		json.putOpt("authkey", authKey(AuthType.custom));
		json.putOpt("secret", secret);
		return json;
	}
	
	
	private JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();
		json.putOpt("authkey", authKey(AuthType.custom));
		json.putOpt("secret", secret);
		
		json.putOpt("locationId", this.conciergeLocationId);
		
		JSONArray authkeys = new JSONArray();
		// HashMap iteration order is not guaranteed, so the order of entries in the authkeys array
		// is not fixed.
		for (AuthType t : authKeys.keySet()) {
			JSONObject o = authItemJSON(t);
			if (o != null) {
				authkeys.put(o);
			}
		}
		json.put("authkeys", authkeys);
		
		json.put("attributes", new JSONObject(attributes));
		json.put("locale", locale);
		
		return json;
	}

	
	private void parseUserOrAttributesFromJSON(JSONObject json) throws JSONException {
		// An object with authkeys or attributes is read as a whole user; any other object, such as
		// {"name":"x"}, is read as attributes, giving {name=x} and no credentials.
		if (json.has("authkeys") || json.has("attributes")) {
			parseFromJSON(json);
		} else {
			this.parseAttributeEntries(json);
		}
	}

	
	private void parseAttributeEntries(JSONObject json) throws JSONException {
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			// A value that getString cannot return as a string throws JSONException and stops the
			// loop, keeping the entries already stored.
			String val = json.getString(key);
			attributes.put(key, val);
		}
	}

	
	private void parseFromJSON(JSONObject json) throws JSONException {
		this.secret = json.optString("secret", null);
		this.locale = json.optString("locale", null);
		this.conciergeLocationId = json.optString("locationId", null);

		if (json.has("authkeys")) {
			JSONArray authkeys = json.getJSONArray("authkeys");
			for (int i = 0; i < authkeys.length(); i++) {
				JSONObject authkey = authkeys.getJSONObject(i);
				// A non-string value raises ClassCastException and an unknown type name makes
				// valueOf raise IllegalArgumentException; fromJson catches neither.
				String key = (String) authkey.get("value");
				String type = (String) authkey.get("type");
				authKeys.put(AuthType.valueOf(type), key);
			}
		}
		
		if (json.has("attributes")) {
			parseAttributeEntries(json.getJSONObject("attributes"));
		}

	}
	
}
