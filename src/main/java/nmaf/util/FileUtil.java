/*
 * Writes and reads whole files as text in the platform's default charset, so bytes written under
 * one default may decode differently under another. Each stream is closed in a finally block, even
 * when the write or read throws.
 */
package nmaf.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Leitura e escrita de ficheiros de texto inteiros (charset por omissão).
 */
public class FileUtil {

    private FileUtil() {
    }

    /**
     * FileOutputStream truncates an existing file, so its old content is replaced, not appended
     * to.
     */
    public static void writeToFile(File f, String content) throws IOException {
        OutputStream out = new FileOutputStream(f);
        try {
            out.write(content.getBytes());
        } finally {
            out.close();
        }
    }

    public static String readFileToString(File f) throws IOException {
        InputStream in = new FileInputStream(f);
        try {
            return new String(in.readAllBytes());
        } finally {
            in.close();
        }
    }
}
