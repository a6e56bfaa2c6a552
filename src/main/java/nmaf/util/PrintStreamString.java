package nmaf.util;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * <p>Description: a PrintStream that collects its output in memory.
 * The buffer is flushed by <CODE>toString()</CODE> before the value is read</p>
 */
public class PrintStreamString
{
	ByteArrayOutputStream os = new ByteArrayOutputStream();
	public PrintStream out = new PrintStream(os);

	/**
	 * toString - This WILL flush the buffer
	 *
	 * @return String
	 */
	@Override
	public String toString()
	{
		out.flush();
		// Decodes with the platform default charset, the same one the PrintStream used to encode.
		return new String(os.toByteArray());
	}
}
