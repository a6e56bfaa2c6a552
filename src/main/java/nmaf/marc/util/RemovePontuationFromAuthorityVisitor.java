package nmaf.marc.util;

import java.util.regex.Pattern;

import nmaf.marc.Record;

/**
 * Removes the ISBD punctuation from the subfields of an authority record: the same as
 * {@link RemovePontuationVisitor} and also the comma that ends each element of a heading
 * ("Pessoa," "Fernando," "1888-1935.").
 */
public class RemovePontuationFromAuthorityVisitor {
    private static final Pattern TRAILING_COMMA = Pattern.compile("\\s*,\\s*$");

    public static void removePontuation(Record rec) {
        RemovePontuationVisitor.removePontuation(rec, TRAILING_COMMA);
    }
}
