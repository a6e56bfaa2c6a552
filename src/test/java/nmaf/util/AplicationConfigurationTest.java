/*
 * Reads application settings from the properties file on the test classpath, once through the
 * static AplicationConfiguration lookup and once through a PropertiesHolder on the same file; an
 * unknown key gives null.
 */
package nmaf.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class AplicationConfigurationTest {

    @Test
    public void settingsFromTheClasspath() {
        assertEquals("nmaf", AplicationConfiguration.getProperty("application.name"));
        assertNull(AplicationConfiguration.getProperty("nao.existe"));
        assertEquals("nmaf", new PropertiesHolder("aplication_configuration.properties").getProperty("application.name"));
    }
}
