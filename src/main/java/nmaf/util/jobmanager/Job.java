package nmaf.util.jobmanager;

import org.apache.log4j.Logger;

/** Abstract class for processes which can be queued for execution/managed.
 */
public abstract class Job<RESULT> {
	private static final Logger log = Logger.getLogger( Job.class );
	private JobFifoExecutionManager jobManager;
	
	private RESULT result = null;
	private Throwable exception = null;

	/** Current progress. <code>-1</code> means not started. <code>100</code> means completed */
	protected int progress = -1;

	/** Error whose occurence ended the Job execution prematurely */
	protected String error = null;

	/** User readable description of the task represented by this Job */
	protected String description;
	
	/** Must be implemented by classes extending Job */
	public abstract RESULT execute() throws Exception;
	
	/** Returns a user readable description of the task represented by this Job */
	public String getDescription() {
		return description;
	}
	/** Returns a user readable info of the current status of this Job */
	public String getStatus(){
		return progress+"%";
	}
	
	public String getDescriptionAndStatus(){
		return getDescription()+"-"+ getStatus() ;
	}
	
	/** Returns the result of the task's execution, or null if it is not available */
	public RESULT getResult(){
		return result;
	}
	
	/** This method is called by the jobManager. Do not call this method directly. JobExecutionManager implementations must call this method to start a Job execution.*/
	protected void start(){
		// 0 marks the job as started. Reaching 100 is left to execute.
		progress = 0;
		// Throwable is caught so that jobFinished below is always reached and the next queued job
		// still starts.
		try {
			result = execute();
		} catch (Throwable e) {
			log.error(e.getMessage(),e);
			exception = e;
			error = e.getMessage();
		}
		 // jobManager must have been set through setJobManager before start runs.
		 jobManager.jobFinished(this);
	}
	
	protected void setJobManager(JobFifoExecutionManager jobManager){
		this.jobManager = jobManager;
	}
}
