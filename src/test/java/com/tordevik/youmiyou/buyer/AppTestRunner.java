package com.tordevik.youmiyou.buyer;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric runner that leaves org.apache.http to httpclient 4.5 (android-all carries legacy
 * copies of some of its packages that would otherwise shadow it inside the sandbox), and the
 * replacement backend outside the sandbox, so one server serves the whole test run.
 */
public class AppTestRunner extends RobolectricTestRunner {

	public AppTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(org.junit.runners.model.FrameworkMethod method) {
		// The trailing dots make these package prefixes. Classes under them load outside
		// Robolectric's instrumenting loader, so the test backend's state is shared by every test
		// in the run.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("org.apache.http.")
				.doNotAcquirePackage("backend.")
				.build();
	}
}
