/*
 * Tests NUtil's classpath resource helpers. Missing resources give null, and a resource under a
 * folder whose name has a space and an accented letter resolves to a real file path, its folder,
 * its text and its properties. The second test puts a temp folder on a URLClassLoader set as the
 * thread's context loader, so the helpers look there, and restores the old loader in finally.
 */
package nmaf.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;

import org.junit.Test;

public class NUtilTest {

    @Test
    public void absentResourceGivesNull() {
        assertNull(NUtil.loadPropertiesFromClassPath("nao/existe.properties"));
        assertNull(NUtil.getPathOfResource("nao/existe.properties"));
        assertNull(NUtil.findBeaconLocation("nao/existe.properties"));
    }

    @Test
    public void resourceInAFolderWithSpacesAndAccents() throws Exception {
        File dir = Files.createTempDirectory("nutil").toFile();
        File sub = new File(dir, "a b\u00e7");
        File res = new File(sub, "beacon.txt");
        sub.mkdir();
        Files.write(res.toPath(), "k=v\n".getBytes("ISO-8859-1"));
        ClassLoader old = Thread.currentThread().getContextClassLoader();
        // The old loader stays the parent, so other resources still resolve.
        Thread.currentThread().setContextClassLoader(new URLClassLoader(new URL[] {dir.toURI().toURL()}, old));
        try {
            // The path comes back as a plain file path, without the URL escapes for the space or
            // the accented letter.
            assertEquals(res.getPath(), NUtil.getPathOfResource("a b\u00e7/beacon.txt"));
            assertEquals(sub, NUtil.findBeaconLocation("a b\u00e7/beacon.txt"));
            assertEquals("k=v\n", NUtil.readResource("a b\u00e7/beacon.txt"));
            assertEquals("v", NUtil.loadPropertiesFromClassPath("a b\u00e7/beacon.txt").getProperty("k"));
        } finally {
            Thread.currentThread().setContextClassLoader(old);
            res.delete();
            sub.delete();
            dir.delete();
        }
    }
}
