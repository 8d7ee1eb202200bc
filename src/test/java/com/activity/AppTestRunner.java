package com.activity;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

/**
 * Robolectric as the app's host: the framework's EGL classes live outside its sandbox, so the
 * no-GL driver stand-in (stubs/native/noegl.c) is loaded here, by the same class loader.
 */
public class AppTestRunner extends RobolectricTestRunner {
    static {
        // The static block loads the library once per JVM, before any test class runs.
        System.loadLibrary("noegl");
    }

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }
}
