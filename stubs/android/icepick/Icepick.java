// Stand-in for icepick.Icepick (Icepick): saves and restores an object's @State fields through the injector class
// named after it (<class>$$Icepick, hand-written in this project), found by reflection once per class. A class
// without one uses its nearest superclass's; a class with none in its hierarchy keeps no state.
package icepick;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class Icepick {

	private static final Injector.Object<java.lang.Object> NO_STATE = new Injector.Object<>();
	private static final Map<Class<?>, Injector.Object<java.lang.Object>> INJECTORS = new HashMap<>();

	private Icepick() {
	}

	public static <T> void saveInstanceState(T target, Bundle state) {
		injector(target.getClass()).save(target, state);
	}

	public static <T> void restoreInstanceState(T target, Bundle state) {
		injector(target.getClass()).restore(target, state);
	}

	@SuppressWarnings("unchecked")
	private static synchronized Injector.Object<java.lang.Object> injector(Class<?> targetClass) {
		Injector.Object<java.lang.Object> injector = INJECTORS.get(targetClass);
		if (injector != null) {
			return injector;
		}
		String name = targetClass.getName();
		if (name.startsWith("android.") || name.startsWith("androidx.") || name.startsWith("java.")) {
			injector = NO_STATE;
		} else {
			try {
				Class<?> injectorClass = Class.forName(name + "$$Icepick", true, targetClass.getClassLoader());
				injector = (Injector.Object<java.lang.Object>) injectorClass.getDeclaredConstructor().newInstance();
			} catch (ClassNotFoundException e) {
				injector = injector(targetClass.getSuperclass());
			} catch (ReflectiveOperationException e) {
				throw new RuntimeException("cannot create the state injector of " + name, e);
			}
		}
		INJECTORS.put(targetClass, injector);
		return injector;
	}
}
