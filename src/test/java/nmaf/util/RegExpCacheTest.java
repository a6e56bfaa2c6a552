/*
 * Exercises RegExpCache's id-keyed pattern operations: a pattern added with addRegExp under an id
 * is then used by replaceFirst, replaceAll, find and matches, and removed again at the end.
 */
package nmaf.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RegExpCacheTest {

	@Test
	public void compiledPatternsById() {
		assertEquals("a x b x", RegExpCache.replaceAll("key1", "a {1} b {1}", "x"));
		RegExpCache.addRegExp("digitos", "[0-9]+");
		assertEquals("ano N, 7", RegExpCache.replaceFirst("digitos", "ano 2006, 7", "N"));
		assertEquals("ano N, N", RegExpCache.replaceAll("digitos", "ano 2006, 7", "N"));
		assertTrue(RegExpCache.find("digitos", "ano 2006"));
		// Unlike find just above, matches needs the whole text to fit the pattern, so the leading
		// "ano " makes it fail.
		assertFalse(RegExpCache.matches("digitos", "ano 2006"));
		assertTrue(RegExpCache.matches("digitos", "2006"));
		RegExpCache.removeRegExp("digitos");
	}
}
