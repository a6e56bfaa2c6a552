package stubs.horizon;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.text.Normalizer;

/**
 * Stand-in for two things the Horizon (Sybase) server gives and H2 lacks: the T-SQL function
 * DATALENGTH, and text stored in ISO 5426 on a server whose character set is cp850. Both are bound
 * as H2 functions by stubs/resources/horizon/schema.sql.
 */
public class HorizonSql {

    /** T-SQL DATALENGTH of a single-byte string: its length. */
    public static Integer datalength(String s) {
        return s == null ? null : Integer.valueOf(s.length());
    }

    /**
     * A field text as the Sybase driver hands it over: '$' becomes the subfield delimiter 0x1F, a
     * letter with a diacritic becomes the ISO 5426 non-spacing diacritic byte followed by the base
     * letter, and the bytes are read as cp850 (the server's character set).
     */
    public static String hz(String s) {
        if (s == null)
            return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (char c : Normalizer.normalize(s, Normalizer.Form.NFD).toCharArray()) {
            if (c == '$') {
                out.write(0x1F);
                continue;
            }
            int diacritic = diacritic(c);
            if (diacritic < 0) {
                out.write(c);
                continue;
            }
            // the diacritic goes before the letter it follows in the decomposed form
            byte[] sofar = out.toByteArray();
            out.reset();
            out.write(sofar, 0, sofar.length - 1);
            out.write(diacritic);
            out.write(sofar[sofar.length - 1]);
        }
        return new String(out.toByteArray(), Charset.forName("Cp850"));
    }

    private static int diacritic(char c) {
        switch (c) {
        case '\u0300': return 0xC1; // grave
        case '\u0301': return 0xC2; // acute
        case '\u0302': return 0xC3; // circumflex
        case '\u0303': return 0xC4; // tilde
        case '\u0308': return 0xC8; // diaeresis
        case '\u0327': return 0xD0; // cedilla
        default: return -1;
        }
    }
}
