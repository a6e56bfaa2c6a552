package nmaf.util;

import java.text.Normalizer;

/**
 * Normalização de valores para índices e comparação.
 */
public class IndexUtil {

    public enum RemoveDiacritics {
        REMOVE, DONT_REMOVE
    }

    public enum RemoveAllSpaces {
        REMOVE, DONT_REMOVE
    }

    public enum RemoveNonIndexableCharacters {
        REMOVE, DONT_REMOVE
    }

    private IndexUtil() {
    }

    /**
     * Normalização completa: minúsculas, sem diacríticos, sem caracteres não indexáveis e sem
     * espaços.
     */
    public static String encode(String value) {
        return encode(value, RemoveDiacritics.REMOVE, RemoveAllSpaces.REMOVE,
                RemoveNonIndexableCharacters.REMOVE);
    }

    /**
     * Passa o valor a minúsculas e aplica as opções. Caracteres não indexáveis (tudo o que não
     * é letra, dígito ou espaço) passam a espaço; os espaços seguidos reduzem-se a um, e
     * RemoveAllSpaces.REMOVE tira-os todos.
     */
    public static String encode(String value, RemoveDiacritics rd, RemoveAllSpaces rs,
            RemoveNonIndexableCharacters rn) {
        if (value == null) {
            return null;
        }
        String v = value.toLowerCase();
        if (rd == RemoveDiacritics.REMOVE) {
            v = Normalizer.normalize(v, Normalizer.Form.NFD).replaceAll("\\p{M}+", "");
        }
        if (rn == RemoveNonIndexableCharacters.REMOVE) {
            v = v.replaceAll("[^\\p{L}\\p{N}\\p{M}\\s]", " ");
        }
        if (rs == RemoveAllSpaces.REMOVE) {
            v = v.replaceAll("\\s+", "");
        } else {
            v = v.replaceAll("\\s+", " ").trim();
        }
        return v;
    }
}
