package nmaf.util.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class SwingWorkerTest {

    @Test
    public void constructOnWorkerThenFinishedOnEventThread() throws Exception {
        final CountDownLatch finished = new CountDownLatch(1);
        final boolean[] onEdt = new boolean[2];
        SwingWorker w = new SwingWorker() {
            public Object construct() {
                onEdt[0] = SwingUtilities.isEventDispatchThread();
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                }
                return "feito";
            }
            public void finished() {
                onEdt[1] = SwingUtilities.isEventDispatchThread();
                finished.countDown();
            }
        };
        assertNull(w.get()); // not started
        w.start();
        assertEquals("feito", w.get());
        assertTrue(finished.await(5, TimeUnit.SECONDS));
        assertEquals(false, onEdt[0]);
        assertEquals(true, onEdt[1]);
    }
}
