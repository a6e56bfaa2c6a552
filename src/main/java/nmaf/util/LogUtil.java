/*
 * Moves log4j file output under a chosen directory. The two convenience methods take the File that
 * NUtil.findBeaconLocation returns for log4j.properties, step up to its parent or grandparent, and
 * pass that directory to setLogFileLocationTo, which rewrites the root logger's file appenders.
 */
package nmaf.util;

import java.io.File;
import java.util.Enumeration;

import org.apache.log4j.Appender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Logger;

public class LogUtil
{
	public static void setLogFileLocationTo(File dir)
	{
		Enumeration appenders = Logger.getRootLogger().getAllAppenders();
		while (appenders.hasMoreElements())
		{
			Appender appender = (Appender) appenders.nextElement();
			if (appender instanceof FileAppender)
			{
				FileAppender fileAppender = (FileAppender) appender;
				// only relative file names are moved under the given directory
				if (!(fileAppender.getFile().charAt(1) == ':' ||
						fileAppender.getFile().charAt(0) == '/' ||
						fileAppender.getFile().charAt(0) == '\\'))
				{
					// The directory path and the old name are joined with '/', so dir /srv/app and
					// file logs/a.log become /srv/app/logs/a.log; activateOptions then reopens the
					// appender on that new path.
					fileAppender.setFile(dir.getPath() + "/" + fileAppender.getFile());
					fileAppender.activateOptions();
				}
			}
		}
	}

	public static void setLogFileLocationToWebAppRoot()
	{
		File dir = NUtil.findBeaconLocation("log4j.properties").getParentFile().getParentFile();
		setLogFileLocationTo(dir);
	}

	public static void setLogFileLocationToRoot()
	{
		File dir = NUtil.findBeaconLocation("log4j.properties").getParentFile();
		setLogFileLocationTo(dir);
	}
}
