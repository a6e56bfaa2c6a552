package nmaf.util;

import static org.junit.Assert.assertEquals;

import nmaf.util.IndexUtil.RemoveAllSpaces;
import nmaf.util.IndexUtil.RemoveDiacritics;
import nmaf.util.IndexUtil.RemoveNonIndexableCharacters;

import org.junit.Test;

public class IndexUtilTest {

    private static final String V = "A\u00e7\u00e3o,  Lisboa-Porto";

    @Test
    public void encodeWithEachOption() {
        assertEquals("acaolisboaporto", IndexUtil.encode(V));
        assertEquals("acao lisboa porto", IndexUtil.encode(V, RemoveDiacritics.REMOVE,
                RemoveAllSpaces.DONT_REMOVE, RemoveNonIndexableCharacters.REMOVE));
        assertEquals("a\u00e7\u00e3o lisboa porto", IndexUtil.encode(V, RemoveDiacritics.DONT_REMOVE,
                RemoveAllSpaces.DONT_REMOVE, RemoveNonIndexableCharacters.REMOVE));
        assertEquals("a\u00e7\u00e3o, lisboa-porto", IndexUtil.encode(V, RemoveDiacritics.DONT_REMOVE,
                RemoveAllSpaces.DONT_REMOVE, RemoveNonIndexableCharacters.DONT_REMOVE));
        assertEquals("a\u00e7\u00e3o,lisboa-porto", IndexUtil.encode(V, RemoveDiacritics.DONT_REMOVE,
                RemoveAllSpaces.REMOVE, RemoveNonIndexableCharacters.DONT_REMOVE));
    }
}
