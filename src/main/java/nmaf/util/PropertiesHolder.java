/*
 * Properties loaded at construction from the file path that NUtil.getPathOfResource gives for the
 * name; an IOException becomes a RuntimeException carrying only its text.
 */
package nmaf.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * PropertiesHolder
 * Utility class to contain properties
 */
public class PropertiesHolder
		extends Properties
{
	static final long serialVersionUID = 1;

	/**
	 * Constructor
	 * @param resource_name String
	 */
	public PropertiesHolder(String resource_name)
	{
		try (InputStream is = new FileInputStream(NUtil.getPathOfResource(resource_name)))
		{
			load(is);
		}
		catch (IOException ioe)
		{
			throw new RuntimeException(ioe.toString());
		}
	}

}
