/*
 * Checks that TaskManager runs a registered task at most once per its frequency in milliseconds,
 * returns its result by id, and rejects an unknown id.
 */
package nmaf.util.taskmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class TaskManagerTest {

	static class Counter extends Task {
		int runs = 0;

		Counter(String id, long frequency) {
			super(id, frequency);
		}

		public void run() {
			runs++;
		}

		public Object getResult() {
			return Integer.valueOf(runs);
		}
	}

	/** A task runs at most once per its frequency; getResult gives its last result meanwhile. */
	@Test
	public void runsNoMoreOftenThanFrequency() throws Exception {
		TaskManager manager = new TaskManager();
		Counter counter = new Counter("contador", 200);
		manager.addTask(counter);
		assertEquals(manager, counter.getManager());
		// The result is already 1 before any run call, and a run within the 200 ms frequency
		// leaves it there; after 250 ms the next run brings it to 2.
		assertEquals(Integer.valueOf(1), manager.getResult("contador"));
		manager.run("contador");
		assertEquals(Integer.valueOf(1), manager.getResult("contador"));
		Thread.sleep(250);
		manager.run("contador");
		assertEquals(2, counter.runs);
		assertEquals(Integer.valueOf(2), manager.getResult("contador"));
		try {
			manager.run("outro");
			fail();
		} catch (RuntimeException e) {
			assertEquals("Task not found: outro", e.getMessage());
		}
	}
}
