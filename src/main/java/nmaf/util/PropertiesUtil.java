/*
 * Reads a property as a boolean or an int, with surrounding spaces trimmed.
 */
package nmaf.util;

import java.util.Properties;

/**
 * Leitura tipada de propriedades, com valor por omissão.
 */
public class PropertiesUtil {

    private PropertiesUtil() {
    }

    public static boolean getBoolean(String key, Properties props, boolean def) {
        String v = props.getProperty(key);
        // A present value other than "true" (any case) gives false, not def.
        return v == null ? def : Boolean.valueOf(v.trim()).booleanValue();
    }

    public static int getInt(String key, Properties props, int def) {
        String v = props.getProperty(key);
        // A present but non-numeric value throws NumberFormatException instead of returning def.
        return v == null ? def : Integer.parseInt(v.trim());
    }
}
