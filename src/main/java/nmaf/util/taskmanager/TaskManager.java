package nmaf.util.taskmanager;

import java.util.Date;
import java.util.Hashtable;
import java.util.Map;

import nmaf.util.GeneralException;

/**
 * Coordina la ejecución de todas las tareas que se quieren ejecutar.
 *
 */
public class TaskManager {

	/**
	 * Hashtable rejects null keys and values, so a task with a null id throws on add.
	 */
	Map tasks = new Hashtable();
	
	/**
	 * Agrega una tarea a la lista (no la corre).
	 * @param t
	 */
	public void addTask(Task t) {
		t.setManager(this);
		// A task with the same id replaces the earlier one.
		tasks.put(t.getId(), t);
	}

	/**
	 * Ejecuta el task cuyo id es el indicado si corresponde y retorna su resultado.
	 * @param taskId
	 * @return
	 */
	public Object getResult(String taskId) throws GeneralException {
		Task t = (Task)tasks.get(taskId);
		if (t==null) {
			// An unknown id raises a RuntimeException, not a GeneralException.
			throw new RuntimeException("Task not found: "+taskId);
		}
		// The result is returned even when the task was not due and did not run.
		runTask(t);
		return t.getResult();
	}
	
	/**
	 * Ejecuta el task cuyo id es el indicado si corresponde.
	 * @param taskId
	 */
	public void run(String taskId) throws GeneralException {
		Task t = (Task)tasks.get(taskId);
		if (t==null) {
			throw new RuntimeException("Task not found: "+taskId);
		}
		runTask(t);
	}
	
	/**
	 * Corre la tarea si ya pasó su frecuencia desde la última ejecución.
	 * @param t
	 */
	private synchronized void runTask(Task t) throws GeneralException {
		long now = new Date().getTime();
		// Strictly less-than, so the task runs only once more than frequency ms have passed since
		// lastRunned.
		if (t.getLastRunned() + t.getFrequency() < now) {
			t.run();
			t.lastRunned = now;
		}
	}
	
}
