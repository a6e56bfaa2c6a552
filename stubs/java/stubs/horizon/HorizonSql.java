package stubs.horizon;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import nmaf.characters.ToHorizonConverter;
import nmaf.marc.Field;

/**
 * Stand-in for two things the Horizon (Sybase) server gives and H2 lacks: the T-SQL function
 * DATALENGTH, and text stored in ISO 5426 on a server whose character set is cp850. Both are bound
 * as H2 functions by stubs/resources/horizon/schema.sql.
 */
public class HorizonSql {

    private static final Charset SERVER_CHARSET = Charset.forName("Cp850");

    /** T-SQL DATALENGTH of a single-byte string: its length. */
    public static Integer datalength(String s) {
        return s == null ? null : Integer.valueOf(s.length());
    }

    /**
     * A field text as the Sybase driver hands it over: '$' becomes the subfield delimiter 0x1F, the
     * text is put in ISO 5426 (nmaf.characters.ToHorizonConverter) and its bytes are read as cp850
     * (the server's character set).
     */
    public static String hz(String s) {
        return s == null ? null : serverText(ToHorizonConverter.convertString(s.replace('$', Field.SUBFIELD_DELIMITER)));
    }

    /** Text as the cp850 server holds ISO 5426 text of one byte per character. */
    public static String serverText(String s) {
        return s == null ? null : new String(s.getBytes(StandardCharsets.ISO_8859_1), SERVER_CHARSET);
    }
}
