// Stand-in for icepick.Injector (Icepick), written from the project's hand-written $$Icepick classes: the base of
// a class's state injector (Object) and the Helper that reads and writes each field under baseKey + field name.
package icepick;

import android.os.Bundle;

import java.io.Serializable;
import java.util.Map;

public class Injector {

	public static class Object<T> {

		public void restore(T target, Bundle state) {
		}

		public void save(T target, Bundle state) {
		}
	}

	public static class Helper {

		private final String baseKey;
		private final Map<String, Bundler<?>> bundlers;

		public Helper(String baseKey, Map<String, Bundler<?>> bundlers) {
			this.baseKey = baseKey;
			this.bundlers = bundlers;
		}

		public String getString(Bundle state, String key) {
			return state.getString(baseKey + key);
		}

		public void putString(Bundle state, String key, String value) {
			state.putString(baseKey + key, value);
		}

		@SuppressWarnings("deprecation")
		public Serializable getSerializable(Bundle state, String key) {
			return state.getSerializable(baseKey + key);
		}

		public void putSerializable(Bundle state, String key, Serializable value) {
			state.putSerializable(baseKey + key, value);
		}

		/** Null when nothing (or null) was saved. */
		public Boolean getBoxedBoolean(Bundle state, String key) {
			return state.containsKey(baseKey + key) ? state.getBoolean(baseKey + key) : null;
		}

		public void putBoxedBoolean(Bundle state, String key, Boolean value) {
			if (value != null) {
				state.putBoolean(baseKey + key, value);
			} else {
				state.remove(baseKey + key);
			}
		}

		/** Null when nothing (or null) was saved. */
		@SuppressWarnings("unchecked")
		public <T> T getWithBundler(Bundle state, String key) {
			if (!state.containsKey(baseKey + key)) {
				return null;
			}
			return ((Bundler<T>) bundlers.get(key)).get(baseKey + key, state);
		}

		/**
		 * A null value saves nothing; a marker entry under the key tells that a value was saved.
		 */
		@SuppressWarnings("unchecked")
		public <T> void putWithBundler(Bundle state, String key, T value) {
			if (value != null) {
				state.putBoolean(baseKey + key, true);
				((Bundler<T>) bundlers.get(key)).put(baseKey + key, value, state);
			}
		}
	}
}
