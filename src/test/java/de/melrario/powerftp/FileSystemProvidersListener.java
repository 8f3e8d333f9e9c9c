/*
 * JUnit run listener whose only work is one call at the start of the run. It takes effect only
 * when registered with the test runner, and it ignores the description it receives.
 */
package de.melrario.powerftp;

import java.nio.file.spi.FileSystemProvider;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Loads the installed file system providers once, before any test, with the test JVM's own class loader. The JDK
 * keeps that list for the whole JVM; sshd-sftp's provider builds an SSH client whose security registrars are
 * loaded through the thread's context class loader, and inside Robolectric's sandbox (its font copy opens a zip
 * file system) that loader holds a second copy of the sshd classes.
 */
public class FileSystemProvidersListener extends RunListener {
    @Override
    public void testRunStarted(Description description) {
        FileSystemProvider.installedProviders();
    }
}
