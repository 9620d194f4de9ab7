package standin;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric, with the stand-in server's classes loaded once for the whole test JVM: test classes
 * with different configurations run in different sandboxes, and each would otherwise get its own copy
 * of StandInServer, which then finds the port taken by another sandbox's server.
 */
public class StandInTestRunner extends RobolectricTestRunner {

	public StandInTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("standin")
				.build();
	}
}
