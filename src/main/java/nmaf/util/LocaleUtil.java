package nmaf.util;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/*
 * This util is useful for dealing with java locale classes
 */
public class LocaleUtil
{

	/**
	 * Key name for a locale setting; no method in this class reads it.
	 */
	public static final String LOCALE = "nmaf.Locale";

	/**
	 * getMessage - returns a formatted message from a resource bundle
	 *
	 * @param msgRes ResourceBundle - resource bundle of locale stuff
	 * @param key String - key to a message in the resource property file
	 * @param one String - info to be placed into message
	 * @param two String - info to be placed into message
	 * @param three String - info to be placed into message
	 * @param four String - info to be placed into message
	 * @param five String - info to be placed into message
	 * @return String - formatted message
	 */
	public static String getMessage(ResourceBundle msgRes, String key, String one, String two, String three,
			String four, String five)
	{
		// Unlike the shorter overloads, this one does not catch MissingResourceException, so a
		// missing key reaches the caller.
		Object[] args = new Object[5];
		args[0] = one;
		args[1] = two;
		args[2] = three;
		args[3] = four;
		args[4] = five;
		// Fills {0} to {4} from args. For example, pattern "{0} of {1}" with "3" and "10" gives "3
		// of 10". A null argument prints as "null", and unused arguments are ignored. A single
		// quote in the pattern starts quoted text, so a literal quote must be written twice.
		return MessageFormat.format(msgRes.getString(key), args);
	}

	/**
	 * getMessage - returns a formatted message from a resource bundle will not throw a <code>MissingResourceException</code> and will instead
	 * return a simple string showing what the name of the missing localisation resource
	 *
	 * @param msgRes ResourceBundle - resource bundle of locale stuff
	 * @param key String - key to a message in the resource property file
	 * @param one String - info to be placed into message
	 * @param two String - info to be placed into message
	 * @param three String - info to be placed into message
	 * @param four String - info to be placed into message
	 * @return String - formatted message
	 */
	public static String getMessage(ResourceBundle msgRes, String key, String one, String two, String three,
			String four)
	{
		// A missing key yields "*** key ***" instead of an exception. For example, key "err.login"
		// gives "*** err.login ***".
		try
		{
			Object[] args = new Object[4];
			args[0] = one;
			args[1] = two;
			args[2] = three;
			args[3] = four;
			// Only a missing key is caught. A malformed pattern still throws
			// IllegalArgumentException from MessageFormat.
			return MessageFormat.format(msgRes.getString(key), args);
		}
		catch (MissingResourceException mre)
		{
			return "*** " + key + " ***";
		}
	}

	/**
	 * getMessage - returns a formatted message from a resource bundle will not throw a <code>MissingResourceException</code> and will instead
	 * return a simple string showing what the name of the missing localisation resource
	 *
	 * @param msgRes ResourceBundle - resource bundle of locale stuff
	 * @param key String - key to a message in the resource property file
	 * @param one String - info to be placed into message
	 * @param two String - info to be placed into message
	 * @param three String - info to be placed into message
	 * @return String - formatted message
	 */
	public static String getMessage(ResourceBundle msgRes, String key, String one, String two, String three)
	{
		try
		{
			Object[] args = new Object[3];
			args[0] = one;
			args[1] = two;
			args[2] = three;
			// Same fallback as the four-argument form. Placeholders {3} and above stay unreplaced
			// in the output.
			return MessageFormat.format(msgRes.getString(key), args);
		}
		catch (MissingResourceException mre)
		{
			return "*** " + key + " ***";
		}
	}

	/**
	 * getMessage - returns a formatted message from a resource bundle
	 *
	 * @param msgRes ResourceBundle - resource bundle of locale stuff
	 * @param key String - key to a message in the resource property file
	 * @param one String - info to be placed into message
	 * @param two String - info to be placed into message
	 * @return String - formatted message
	 */
	public static String getMessage(ResourceBundle msgRes, String key, String one, String two)
	{
		// Also catches a missing key, although its javadoc omits that.
		try
		{
			Object[] args = new Object[2];
			args[0] = one;
			args[1] = two;
			return MessageFormat.format(msgRes.getString(key), args);
		}
		catch (MissingResourceException mre)
		{
			return "*** " + key + " ***";
		}
	}

	/**
	 * getMessage - returns a formatted message from a resource bundle will not throw a <code>MissingResourceException</code> and will instead
	 * return a simple string showing what the name of the missing localisation resource
	 *
	 * @param msgRes ResourceBundle - resource bundle of locale stuff
	 * @param key String - key to a message in the resource property file
	 * @param one String - info to be placed into message
	 * @return String - formatted message
	 */
	public static String getMessage(ResourceBundle msgRes, String key, String one)
	{
		try
		{
			Object[] args = new Object[1];
			args[0] = one;
			// Only {0} is filled. Any higher placeholder in the pattern appears literally.
			return MessageFormat.format(msgRes.getString(key), args);
		}
		catch (MissingResourceException mre)
		{
			return "*** " + key + " ***";
		}
	}

};
