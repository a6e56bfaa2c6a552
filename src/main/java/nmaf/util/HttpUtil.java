package nmaf.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpRecoverableException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.GetMethod;

/**
 * Utilitário para http
 */
public class HttpUtil {


    /**
     * Same charset pattern as HtmlUtil, applied here to the Content-Type response header.
     */
    protected static final Pattern patternContentTypeCharset = Pattern.compile("charset\\s*=\\s*([^\\s\"']+)", Pattern.CASE_INSENSITIVE);


    /**
     * Têm uma tentativa de download de uma página por http e devolve o seu conteúdo.
     * <p/>
     * Dá uma NotFoundException se não for devolvida código 200.
     */
    public static String getUrlContent(String url) throws NotFoundException, IOException {

        HttpClient client = new HttpClient();

        // Create a method instance.
        client.setConnectionTimeout(2000);
        HttpMethod method = new GetMethod(url);

        int statusCode = -1;

        int attempt = 0;

        // Only HttpRecoverableException is retried. After the third one, the connection is
        // released and NotFoundException is thrown; other IOExceptions propagate at once.
        while (statusCode == -1) {
            try {
                statusCode = client.executeMethod(method);

            } catch (HttpRecoverableException e) {

                attempt++;

                if (attempt == 3) {
                    method.releaseConnection();
                    throw new NotFoundException(url);
                }

            }
        }

        // Any status other than 200, redirects included, is reported as NotFoundException.
        if (statusCode == HttpStatus.SC_OK) {

            String content = method.getResponseBodyAsString();

            // Release the connection.
            method.releaseConnection();
            return content;
        } else {
            throw new NotFoundException(url);
        }
    }


    /**
     * Têm uma tentativa de download de uma página por http e devolve o seu conteúdo como uma InputStream.
     * A InputStream é devolvida apesar do statusCode, é responsabilidade do client fecha-la
     * <p/>
     * Dá uma NotFoundException se a ligação falhar após 3 tentativas.
     */
    public static InputStream getUrlContentAsStream(String url) throws NotFoundException, IOException {

        HttpClient client = new HttpClient();

        // Create a method instance.
        client.setConnectionTimeout(2000);
        HttpMethod method = new GetMethod(url);

        int statusCode = -1;

        int attempt = 0;

        // Same three-attempt retry as getUrlContent. The stream below is returned whatever the
        // status code.
        while (statusCode == -1) {
            try {
                statusCode = client.executeMethod(method);

            } catch (HttpRecoverableException e) {

                attempt++;

                if (attempt == 3) {
                    method.releaseConnection();
                    throw new NotFoundException(url);
                }

            }
        }

        // The connection is released when the caller closes the stream (or reads it to the end).
        return method.getResponseBodyAsStream();
    }


    /**
     * Têm uma tentativa de download de uma página por http e devolve o seu conteúdo.
     * <p/>
     * Dá uma NotFoundException se a ligação falhar após 3 tentativas.
     * <p/>
     * Devolve a página e o seu charset. (método útil para parsing com ferramentas que falham perante má codificação)
     */
    public static String[] getUrlContentAndCharset(String url) throws NotFoundException, IOException {

        HttpClient client = new HttpClient();

        // Create a method instance.
        client.setConnectionTimeout(2000);
        HttpMethod method = new GetMethod(url);

        int statusCode = -1;

        int attempt = 0;

        while (statusCode == -1) {
            try {
                statusCode = client.executeMethod(method);

            } catch (HttpRecoverableException e) {

                attempt++;

                if (attempt == 3) {
                    method.releaseConnection();
                    throw new NotFoundException(url);
                }

            }
        }

        // Used when the header is missing or has no charset parameter. E.g. "text/html;
        // charset=utf-8" yields "utf-8". Meta tags in the body are not consulted.
        String charset = "ISO8859_1";

        Header contentTypeHeader = method.getResponseHeader("Content-Type");

        if (contentTypeHeader != null) {
            String cts = contentTypeHeader.getValue();

            Matcher matcher = patternContentTypeCharset.matcher(cts);

            if (matcher.find()) charset = matcher.group(1);
        }

        // Element 0 is the body and element 1 the charset name. The status code is not checked, so
        // error pages are returned too.
        String[] ret = new String[2];

        ret[0] = method.getResponseBodyAsString();
        ret[1] = charset;

        return ret;

    }
}
