/*
 * Checks that SessionOfThread keeps a separate name-to-value map for each thread: a value set on
 * one thread is not seen from another, and values can be removed one name at a time or all
 * together.
 */
package nmaf.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class SessionOfThreadTest {

    @Test
    public void valuesAreKeptPerThread() throws Exception {
        final Thread me = Thread.currentThread();
        SessionOfThread.set(me, "user", "ana");
        SessionOfThread.set(me, "db", "bib");
        final Object[] seen = new Object[2];
        // This thread sets only user, so reading db back as null shows it does not see the main
        // thread's map, and its own user does not replace "ana".
        Thread other = new Thread() {
            public void run() {
                SessionOfThread.set(this, "user", "rui");
                seen[0] = SessionOfThread.get(this, "user");
                seen[1] = SessionOfThread.get(this, "db");
            }
        };
        other.start();
        other.join();
        assertEquals("rui", seen[0]);
        assertNull(seen[1]);
        assertEquals("ana", SessionOfThread.get(me, "user"));

        SessionOfThread.remove(me, "user");
        assertNull(SessionOfThread.get(me, "user"));
        assertEquals("bib", SessionOfThread.get(me, "db"));
        SessionOfThread.remove(me);
        assertNull(SessionOfThread.get(me, "db"));
        SessionOfThread.remove(other);
    }
}
