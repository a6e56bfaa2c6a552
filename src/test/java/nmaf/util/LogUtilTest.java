/*
 * Checks that LogUtil moves log4j file appenders with relative paths next to the folder holding
 * log4j.properties and leaves absolute paths alone. The root call moves them to that folder's
 * parent, and the web-app call to the parent above that. The appenders are attached to the root
 * logger only for the test, and are removed, closed and deleted in finally.
 */
package nmaf.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.apache.log4j.FileAppender;
import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.junit.Test;

public class LogUtilTest {

	/** Relative log files move beside the folder of log4j.properties (or one above); absolute ones stay. */
	@Test
	public void movesRelativeLogFiles() throws Exception {
		File beaconDir = NUtil.findBeaconLocation("log4j.properties");
		File absolute = File.createTempFile("logutil", ".log");
		FileAppender rel1 = new FileAppender(new SimpleLayout(), "logutil-test-root.log", true, false, 0);
		FileAppender rel2 = new FileAppender(new SimpleLayout(), "logutil-test-webapp.log", true, false, 0);
		FileAppender abs = new FileAppender(new SimpleLayout(), absolute.getPath(), true, false, 0);
		// Constructing the appenders opened these files in the working folder; they are deleted so
		// nothing is left there.
		new File("logutil-test-root.log").delete();
		new File("logutil-test-webapp.log").delete();
		Logger root = Logger.getRootLogger();
		try {
			root.addAppender(rel1);
			root.addAppender(abs);
			LogUtil.setLogFileLocationToRoot();
			assertEquals(new File(beaconDir.getParentFile(), "logutil-test-root.log").getPath(), rel1.getFile());
			assertEquals(absolute.getPath(), abs.getFile());

			root.addAppender(rel2);
			LogUtil.setLogFileLocationToWebAppRoot();
			assertEquals(new File(beaconDir.getParentFile().getParentFile(), "logutil-test-webapp.log").getPath(), rel2.getFile());
			// Logging after the move shows the appender now writes to the new file.
			Logger.getLogger(LogUtilTest.class).warn("movido");
			assertTrue(new File(rel2.getFile()).length() > 0);
		} finally {
			for (FileAppender a : new FileAppender[] {rel1, rel2, abs}) {
				root.removeAppender(a);
				// The path is read before close, while the appender still reports its file.
				File f = new File(a.getFile());
				a.close();
				f.delete();
			}
		}
	}
}
