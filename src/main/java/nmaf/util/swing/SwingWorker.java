package nmaf.util.swing;

import javax.swing.SwingUtilities;

/**
 * Trabalho em fundo para interfaces Swing: construct() corre numa thread própria e, no fim,
 * finished() corre na thread de eventos. get() espera pelo valor de construct().
 */
public abstract class SwingWorker {
	private Object value;
	private Thread thread;

	public SwingWorker() {
	}

	/** Calcula o valor, na thread do worker. */
	public abstract Object construct();

	/** Chamado na thread de eventos depois de construct(). */
	public void finished() {
	}

	public synchronized void start() {
		thread = new Thread(new Runnable() {
			public void run() {
				Object v = null;
				try {
					v = construct();
				} finally {
					synchronized (SwingWorker.this) {
						value = v;
						thread = null;
						SwingWorker.this.notifyAll();
					}
				}
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						finished();
					}
				});
			}
		});
		thread.start();
	}

	public synchronized void interrupt() {
		if (thread != null) {
			thread.interrupt();
		}
	}

	/**
	 * @return o valor de construct(), esperando que acabe; null antes de start() ou se a espera
	 * for interrompida
	 */
	public Object get() {
		synchronized (this) {
			while (thread != null) {
				try {
					wait();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					return null;
				}
			}
			return value;
		}
	}
}
