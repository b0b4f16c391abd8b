// Stand-in for Fabric Loader's launcher: starts the game class loader when a JUnit Platform session opens.
package net.fabricmc.loader.launch;

import org.junit.platform.launcher.LauncherSession;
import org.junit.platform.launcher.LauncherSessionListener;

/** Makes JUnit load test classes (and through them the game classes) via the game class loader. */
public final class TestSessionListener implements LauncherSessionListener {
    @Override
    public void launcherSessionOpened(LauncherSession session) {
        Thread.currentThread().setContextClassLoader(Launcher.start());
    }
}
