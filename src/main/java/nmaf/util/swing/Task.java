package nmaf.util.swing;

/**
 * Task que se puede ejecutar en un proceso separado de la interfase con un diálogo
 * que lo indique.
 */
public abstract class Task {
	
    /**
     * TaskObserver que asiste a este task
     */
    protected TaskObserver observer;
    protected SwingWorker worker;

    public void setObserver(TaskObserver observer) {
            this.observer = observer;
    }

    /**
     * Lanza el task y avisa al observer cuando termina.
     */
    public void go() {
            // finished() calls observer, so setObserver must be called before go().
            worker = new SwingWorker() {
                    @Override
                    public Object construct() {
                            return new ActualTask();
                    }
                    @Override
                    public void finished() {
                        observer.taskFinished();
                    }

            };
            worker.start();
    }

    /**
     * Valid only after go(), because worker is created there.
     */
    public void interrupt() {
        worker.interrupt();
    }

    /**
     * Override to change message.
     * @return Mensaje
     */
    public String getMessage() {
        return "Por favor, aguarde.";
    }

    /**
     * El trabajo del task; corre en el thread del worker (ActualTask).
     */
    protected abstract void work();

    class ActualTask {
        ActualTask() {
            work();
        }
    }
}
