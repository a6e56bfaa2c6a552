package nmaf.util;

import java.util.Properties;

/**
 * Dados sobre a configuração da aplicação são definidos num ficheiro de propriedades que esta classe usa, não sendo acessíveis pelo utilizador
 */
public class AplicationConfiguration {


    /**
     * Loaded once, when the class is first used; later edits to the file are not seen.
     */
    private static Properties conf = NUtil.loadPropertiesFromClassPath("aplication_configuration.properties");


    public static String getProperty(String property){

        return conf.getProperty(property);
    }
}
