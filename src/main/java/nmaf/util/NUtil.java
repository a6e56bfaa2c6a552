package nmaf.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Properties;

/**
 * Utilitários para recursos do classpath.
 */
public class NUtil {

    private NUtil() {
    }

    private static URL getResource(String resource) {
        String name = resource.startsWith("/") ? resource.substring(1) : resource;
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        URL url = cl == null ? null : cl.getResource(name);
        if (url == null) {
            url = NUtil.class.getClassLoader().getResource(name);
        }
        return url;
    }

    /**
     * Lê um ficheiro .properties do classpath.
     * @return as propriedades, ou null se o recurso não existe
     */
    public static Properties loadPropertiesFromClassPath(String resource) {
        URL url = getResource(resource);
        if (url == null) {
            return null;
        }
        Properties p = new Properties();
        try {
            InputStream is = url.openStream();
            try {
                p.load(is);
            } finally {
                is.close();
            }
        } catch (IOException e) {
            throw new EncapsulatedRuntimeException("Erro a ler " + resource, e);
        }
        return p;
    }

    /**
     * @return o caminho (descodificado) do ficheiro do recurso, ou null se não existe como ficheiro
     */
    public static String getPathOfResource(String resource) {
        URL url = getResource(resource);
        if (url == null || !"file".equals(url.getProtocol())) {
            return null;
        }
        try {
            return new File(url.toURI()).getPath();
        } catch (URISyntaxException e) {
            return new File(url.getPath()).getPath();
        }
    }

    /**
     * @return a directoria que contém o recurso, ou null se não existe como ficheiro
     */
    public static File findBeaconLocation(String resource) {
        String path = getPathOfResource(resource);
        return path == null ? null : new File(path).getAbsoluteFile().getParentFile();
    }

    /**
     * @return o conteúdo do recurso como texto (charset por omissão)
     */
    public static String readResource(String resource) throws Exception {
        URL url = getResource(resource);
        if (url == null) {
            throw new NotFoundException(resource);
        }
        InputStream is = url.openStream();
        try {
            return new String(is.readAllBytes());
        } finally {
            is.close();
        }
    }
}
