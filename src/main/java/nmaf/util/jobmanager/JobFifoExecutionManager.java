package nmaf.util.jobmanager;

import java.util.ArrayList;

/** First-in-first-out execution of tasks. 
 *
 */
public class JobFifoExecutionManager {
	ArrayList<Job> waitingJobs = new ArrayList<Job>();
	Job current;
	
	/** Submits a job to be run in background as soon as possible. */
	public synchronized void submitJob(Job job){
		// Only one job runs at a time. A new job starts at once only when the manager is idle.
		if( current == null )
			startJob(job);
		else {
			waitingJobs.add(job);
		}		
	}
	/** Lists the Jobs submitted, currently executing Job first. */
	public synchronized  ArrayList<Job> getStatus(){
		// Returns a new list, so callers can iterate it without holding the manager's lock.
		ArrayList<Job> ret = new ArrayList<Job>( 1 + waitingJobs.size());
		if( current!=null )
			ret.add(current);
		ret.addAll( waitingJobs );
		return ret;
	}
	
	/** Notification of end of job. Not to be called externally. */
	protected  synchronized void  jobFinished(Job job){
		// Runs on the finishing job's thread and hands off to the next queued job, which gets its
		// own thread.
		if( waitingJobs.size() > 0 )
			startJob(waitingJobs.remove(0));
		else
			current = null;
	}
	
	/** Starts work on the specified job. Not to be called externally. */
	protected synchronized  void startJob(Job job){
		job.setJobManager(this);
		current = job;
		
	    Runnable toRun = new Runnable(){
	      public void run() {
	    	  // Reads the field at run time rather than the job argument.
	    	  current.start(); 
	      }
	    };
	    new Thread(toRun).start();
	}
	
	@Override public synchronized String toString() {
		String ret = "JobFifoExecutionManager: currentJob: "+ (current==null? "none" : current.getDescriptionAndStatus() +  "  jobs wainting: "+waitingJobs.size());
		for (Job job : waitingJobs) {
			ret = ret +" - "+job.getDescription();
		}
		return ret;
	}
	
	
}
