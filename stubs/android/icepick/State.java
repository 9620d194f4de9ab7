// Stand-in for icepick.State (Icepick): marks a field kept across instance-state saves. The project's $$Icepick
// classes are hand-written, so no annotation processor reads it; value names the field's Bundler, if any.
package icepick;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.FIELD)
public @interface State {

	@SuppressWarnings("rawtypes")
	Class<? extends Bundler> value() default Bundler.class;
}
