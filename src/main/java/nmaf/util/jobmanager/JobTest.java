/*
 * Demo job that sleeps ten times, raising progress by 10 each step; main queues three such jobs on
 * one FIFO manager and prints their status every five seconds.
 */
package nmaf.util.jobmanager;

public class JobTest extends Job<Integer> {
	int waitTime;
	public JobTest(String description, int waitTime){
		this.description = description;
		this.waitTime = waitTime;
	}
	
	@Override public Integer execute() throws Exception{
		for (int i = 0; i < 10; i++) {
			Thread.sleep(waitTime * 1000);
			progress += 10;
		}
		// start sets progress to 0 before execute runs, so ten steps return 100.
		return progress;
	}

	public static void main(String[] args) throws Exception {
		JobFifoExecutionManager man = new JobFifoExecutionManager();
		
		Job<Integer> jobA = new JobTest("JobTest A", 1);
		Job<Integer> jobB = new JobTest("JobTest B", 1);
		Job<Integer> jobC = new JobTest("JobTest C", 1);
		
		man.submitJob(jobA);
		man.submitJob(jobB);
		man.submitJob(jobC);
		
		for (int i = 1; i <= 30; i++) {
			System.out.println(5*i+"s: "+jobA.getDescriptionAndStatus()+", "+jobB.getDescriptionAndStatus()+", "+jobC.getDescriptionAndStatus()  );
			System.out.println(man);
			Thread.sleep(5 * 1000);
		}
	}

}
