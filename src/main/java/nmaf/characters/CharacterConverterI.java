package nmaf.characters;

/**
 * This interface defines a contract that every character converter must conform to.
 * 
 * A character converter is responsible for transforming a String built with bytes
 * coming from one charset to the correct bytes in another charset.
 */
public interface CharacterConverterI
{
	/**
	 * This method will take a 'source' String and transform it according to a
	 * charsets rules.
	 * 
	 * @param source String to be converted
	 * @return The converted String
	 */
	public String convert(String source);
}
