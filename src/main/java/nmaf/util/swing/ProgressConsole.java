/*
 * Shows a dialog with an indeterminate progress bar while a Task runs, placed near the middle of
 * the parent frame. The constructor builds the widgets, shows the task's message, registers itself
 * as the task's observer and starts the task. It closes itself when the task reports it has
 * finished. The Cancel button and closing the window both interrupt the task and close the dialog.
 */
package nmaf.util.swing;

import javax.swing.JDialog;

/**
 * Muestra una consola con barra de progreso indeterminado.
 * 
 */
public class ProgressConsole extends JDialog implements TaskObserver {

	private Task task;
	/** Set when the task ends, so that a console shown only after that stays closed. */
	private boolean finished;

    /** Creates new form ProgressConsole */
    public ProgressConsole(java.awt.Frame parent, boolean modal, Task task) {
        super(parent, modal);

        // center the progressconsole in its parent view
        int posx = (int) parent.getLocationOnScreen().getX() + parent.getWidth() / 2 - 200;
        int posy = (int) parent.getLocationOnScreen().getY() + parent.getHeight() / 2 - 40;
        if (posy <= 0) {
            posy = 1;
        }
        if (posx <= 0) {
            posx = 1;
        }
        setLocation(posx, posy);

        initComponents();

        // save the task
        this.task = task;
        // This runs after initComponents because msgLabel only exists from there on, and it
        // replaces the default label text.
        msgLabel.setText(task.getMessage());
        // The observer must be set before go(), because the worker's finished() calls
        // observer.taskFinished() and a null observer would fail there.
        task.setObserver(this);
        task.go();
    }


    public void taskFinished() {
        // The task starts in the constructor, before any caller can show the dialog, so it may end
        // first; the flag covers that case.
        finished = true;
        setVisible(false);
        dispose();
    }

    /**
     * A task that already ended keeps the console closed.
     */
    public void setVisible(boolean b) {
        // Once finished, setVisible(true) becomes super.setVisible(false).
        super.setVisible(b && !finished);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        jPanel1 = new javax.swing.JPanel();
        msgLabel = new javax.swing.JLabel();
        jPanel2 = new javax.swing.JPanel();
        progressBar = new javax.swing.JProgressBar();
        jPanel3 = new javax.swing.JPanel();
        cancelarButton = new javax.swing.JButton();

        setTitle("Em processamento...");
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                closeDialog(evt);
            }
        });

        jPanel1.setLayout(new java.awt.BorderLayout());

        jPanel1.setMinimumSize(new java.awt.Dimension(40, 30));
        jPanel1.setPreferredSize(new java.awt.Dimension(400, 80));
        msgLabel.setText("Por favor aguarde.");
        jPanel1.add(msgLabel, java.awt.BorderLayout.NORTH);

        progressBar.setIndeterminate(true);
        jPanel2.add(progressBar);

        jPanel1.add(jPanel2, java.awt.BorderLayout.CENTER);

        cancelarButton.setText("Cancelar");
        cancelarButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelarButtonActionPerformed(evt);
            }
        });

        jPanel3.add(cancelarButton);

        jPanel1.add(jPanel3, java.awt.BorderLayout.SOUTH);

        getContentPane().add(jPanel1, java.awt.BorderLayout.CENTER);

        pack();
    }

    private void cancelarButtonActionPerformed(java.awt.event.ActionEvent evt) {
        // interrumpo el task
        task.interrupt();
        setVisible(false);
        dispose();
    }

    private void closeDialog(java.awt.event.WindowEvent evt) {
        // interrumpo el task
        task.interrupt();
        setVisible(false);
        dispose();
    }

    
    public static void main(String args[]) {
    }


    private javax.swing.JButton cancelarButton;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JLabel msgLabel;
    private javax.swing.JProgressBar progressBar;
}
