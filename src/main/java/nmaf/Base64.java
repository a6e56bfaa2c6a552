/*
 * Writes up to the first 128 bytes of a fixed input file to a fixed output file 129 times, each
 * followed by a header with a shift from 0 to 128 and a copy with that shift added to every byte.
 * The input is reread each pass because the previous pass changed buf in place.
 */
package nmaf;

import java.io.FileInputStream;
import java.io.FileOutputStream;

public class Base64
{

    public static void main (String[] args)
    {
        try
        {
            FileOutputStream fos = new FileOutputStream ("c:\\desktop\\the_FILE.result.txt");
            for (int sh = 0; sh <= 128; sh ++)
            {
                FileInputStream fis = new FileInputStream ("c:\\desktop\\the_FILE.enc");
                byte[] buf = new byte [128];

                int len = fis.read (buf);
                fos.write ("\n\n".getBytes ());
                fos.write (buf, 0, len);

                System.err.println (len);
                fis.close ();

                for (int c = 0; c < len; c++)
                {
                    // The addition happens in int and the cast wraps it modulo 256, so 0xFF plus 1
                    // gives 0x00.
                    buf[c] = (byte)(buf[c] + sh);
                }

                fos.write (("\n" + sh + "\n").getBytes());
                fos.write (buf, 0, len);
            }

            fos.close ();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }


    }
}
