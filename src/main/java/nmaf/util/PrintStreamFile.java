/*
 * Wraps a file stream in the public PrintStream out; close flushes out before closing the file
 * stream, so buffered text reaches the file.
 */
package nmaf.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

public class PrintStreamFile
{
	FileOutputStream os;

	public PrintStream out;

	public PrintStreamFile(File outFile)
		throws FileNotFoundException
	{
		os = new FileOutputStream(outFile);
		out = new PrintStream(os);
	}

	public void close()
		throws IOException
	{
		out.flush();
		os.close();
	}

	public void flush()
	{
		out.flush();
	}
}
