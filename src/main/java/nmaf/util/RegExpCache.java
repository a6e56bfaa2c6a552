package nmaf.util;

import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>Description: cache for regexp</p>
 */
public class RegExpCache
{

	/**
	 * compiled patterns by id
	 */
	private static Hashtable patterns = new Hashtable(3);

	/**
	 * Preset ids key0 to key2 match the literal placeholders "{0}", "{1}" and "{2}". For example,
	 * replaceAll("key1", "a {1} b", "x") gives "a x b". The table is static, so ids are shared by
	 * every caller.
	 */
	static
	{
		// put default regexp patterns
		Pattern p = Pattern.compile("\\{0\\}");
		patterns.put("key0", p);
		p = Pattern.compile("\\{1\\}");
		patterns.put("key1", p);
		p = Pattern.compile("\\{2\\}");
		patterns.put("key2", p);

	}

	/**
	 * addRegExp - add another regexp key mapping to be available in this cache
	 *
	 * @param idRegExp String
	 * @param regExp String
	 */
	public static void addRegExp(String idRegExp, String regExp)
	{
		Pattern p = Pattern.compile(regExp);
		// Reusing an id replaces its earlier pattern. An invalid expression throws
		// PatternSyntaxException before the table changes.
		patterns.put(idRegExp, p);
	}
	
	/**
	 * removeRegExp - remove compiled expression
	 *
	 * @param idRegExp String
	 */
	public static void removeRegExp(String idRegExp)
	{
		patterns.remove(idRegExp);
	}

	/**
	 * replaceFirst - replace first occurence
	 *
	 * @param idRegExp String
	 * @param in String
	 * @param replacement String
	 * @return String
	 */
	public static String replaceFirst(String idRegExp, String in, String replacement)
	{
		// An id with no entry gives null here and a NullPointerException on the call. In the
		// replacement, "$" and "\" are special to Matcher and must be escaped to appear literally.
		Matcher m = ((Pattern) patterns.get(idRegExp)).matcher(in);
		return m.replaceFirst(replacement);
	}

	/**
	 * replaceAll - replace all occurences
	 *
	 * @param idRegExp String
	 * @param in String
	 * @param replacement String
	 * @return String
	 */
	public static String replaceAll(String idRegExp, String in, String replacement)
	{
		Matcher m = ((Pattern) patterns.get(idRegExp)).matcher(in);
		return m.replaceAll(replacement);
	}

	/**
	 * matches - true if the entire regexp matches
	 *
	 * @param idRegExp String
	 * @param in String
	 * @return boolean
	 */
	public static boolean matches(String idRegExp, String in)
	{
		// Succeeds only if the whole input matches. Use find for a match anywhere in the input.
		Matcher m = ((Pattern) patterns.get(idRegExp)).matcher(in);
		return m.matches();
	}

	/**
	 * find - true if there are any occurences
	 *
	 * @param idRegExp String
	 * @param in String
	 * @return boolean
	 */
	public static boolean find(String idRegExp, String in)
	{
		Matcher m = ((Pattern) patterns.get(idRegExp)).matcher(in);
		return m.find();
	}

}
