/*
 * Submits three jobs to a JobFifoExecutionManager and checks that they run one at a time in
 * submission order, that each ends with result 100 and status "100%", and that the manager then
 * reports no current job.
 */
package nmaf.util.jobmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class JobFifoExecutionManagerTest {

	/** Three jobs run one after another, in the order submitted, each to 100%. */
	@Test
	public void runsJobsInTurn() throws Exception {
		final List<String> events = new ArrayList<String>();
		JobFifoExecutionManager man = new JobFifoExecutionManager();
		List<Job<Integer>> jobs = new ArrayList<Job<Integer>>();
		for (String name : new String[] {"A", "B", "C"}) {
			Job<Integer> job = new JobTest("JobTest " + name, 0) {
				@Override public Integer execute() throws Exception {
					synchronized (events) {
						events.add(description + " start");
					}
					// The start and end events bracket JobTest's own execute, whose result, 100
					// here, is passed on unchanged.
					Integer ret = super.execute();
					synchronized (events) {
						events.add(description + " end");
					}
					return ret;
				}
			};
			jobs.add(job);
			man.submitJob(job);
		}
		// Polls every 10 ms until getStatus is empty, for at most 500 rounds, about five seconds,
		// before checking the outcome.
		for (int i = 0; i < 500 && !man.getStatus().isEmpty(); i++) {
			Thread.sleep(10);
		}
		assertTrue(man.getStatus().isEmpty());
		assertEquals("[JobTest A start, JobTest A end, JobTest B start, JobTest B end, JobTest C start, JobTest C end]",
				events.toString());
		for (Job<Integer> job : jobs) {
			assertEquals(Integer.valueOf(100), job.getResult());
			assertEquals("100%", job.getStatus());
		}
		assertEquals("JobFifoExecutionManager: currentJob: none", man.toString());
	}
}
