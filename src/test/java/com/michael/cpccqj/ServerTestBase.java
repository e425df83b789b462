// Test base: starts the stand-in SOAP server (stubs/server) once per JVM and points the app at it with -Dcpccqj.server.
package com.michael.cpccqj;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.robolectric.shadows.ShadowLooper;

import stubserver.SoapServer;

/**
 * The server is started by the first test class and kept for the JVM: the property
 * cpccqj.stubserver, which survives Robolectric's class loaders, marks it as running. Its rows
 * change with the writes of every test.
 */
public abstract class ServerTestBase {

	@BeforeClass
	public static void startServer() throws IOException {
		if (System.getProperty("cpccqj.stubserver") == null) {
			SoapServer server = new SoapServer(new File("stubs/data"));
			server.start();
			System.setProperty("cpccqj.stubserver", server.url());
		}
		System.setProperty("cpccqj.server", System.getProperty("cpccqj.stubserver"));
	}

	/**
	 * Runs the main looper (where BaseModel posts replies) until done or 10 seconds have passed.
	 */
	protected static void waitFor(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
	}
}
