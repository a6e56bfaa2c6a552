/*
 * Describes work that TaskManager runs again only once its interval has passed since the last
 * successful run. TaskManager sets the manager when the task is added, and it updates lastRunned
 * after run() returns without throwing, so a failing task is tried again on the next call.
 */
package nmaf.util.taskmanager;

import nmaf.util.GeneralException;

/**
 * Tarea genérica que puede ser ejecutada.
 *
 */
abstract public class Task {

	protected String id;
	protected long frequency;
	/**
	 * A value of 0 means never run, so the first request always runs; with a frequency of 60000
	 * and a last run at 1000, the next run happens once the time passes 61000.
	 */
	protected long lastRunned;
	protected TaskManager manager;

	public Task() {
	}
	
	public Task(String id, long frequency) {
		this.id = id;
		this.frequency = frequency;
		this.lastRunned = 0;
	}

	/**
	 * Ejecuta la tarea.
	 */
	abstract public void run() throws GeneralException;

	/**
	 * Resultado de la tarea.
	 */
	abstract public Object getResult();

	public long getLastRunned() {
		return lastRunned;
	}

	public long getFrequency() {
		return frequency;
	}

	public void setFrequency(long frequency) {
		this.frequency = frequency;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public TaskManager getManager() {
		return manager;
	}

	public void setManager(TaskManager manager) {
		this.manager = manager;
	}

}
