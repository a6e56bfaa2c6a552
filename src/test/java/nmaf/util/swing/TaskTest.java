/*
 * Runs a Task subclass with go and waits, up to five seconds, for its TaskObserver to be told it
 * finished.
 */
package nmaf.util.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class TaskTest {

	/** go() runs the subclass's work in the background and then tells the observer. */
	@Test
	public void taskRunsItsWork() throws Exception {
		final StringBuffer done = new StringBuffer();
		final CountDownLatch finished = new CountDownLatch(1);
		Task task = new Task() {
			protected void work() {
				// Records whether work runs on the event dispatch thread; the expected text shows
				// that it does not.
				done.append("work:").append(javax.swing.SwingUtilities.isEventDispatchThread());
			}
		};
		task.setObserver(new TaskObserver() {
			public void taskFinished() {
				done.append(" finished");
				finished.countDown();
			}
		});
		task.go();
		assertTrue(finished.await(5, TimeUnit.SECONDS));
		assertEquals("work:false finished", done.toString());
	}
}
