/*
 * Runs the BeanBuilder window, a frame whose main panel shows one view at a time: the bean list, a
 * bean editor or a generated-source view. The list panel is created once and kept, while editor
 * and generated views are built anew on each call and dropped when listBeans puts the list back.
 * Closing the window saves the beans through the list panel before the process exits.
 */
package nmaf.tool.beanbuilder.ui;

import nmaf.tool.beanbuilder.Bean;
import nmaf.util.swing.SwingUtil;

/**
 * Main window of the application
 */
public class BeanBuilderUi extends javax.swing.JFrame {

    /**
     * Kept for the frame's whole life, so loaded beans survive switching views.
     */
    BeanListPanel beanListPanel;
    BeanPanel beanPanel;
    ViewGeneratedPanel genPanel;

    /** Creates new form BeanBuilderUi */
    public BeanBuilderUi() {
        initComponents();
        beanListPanel = new BeanListPanel(this);
        mainPanel.add(beanListPanel);
        SwingUtil.positionWindowInCenterOfScreen(this);
    }

    public void editBean(Bean bean) {
        // The list panel is detached but kept; the new editor receives the same Bean object that
        // sits in the list model.
        mainPanel.remove(beanListPanel);
        beanPanel = new BeanPanel(this, bean);
        mainPanel.add(beanPanel);
        // Refreshes the panel so the swapped child is laid out and painted.
        mainPanel.updateUI();
    }

    public void generateBean(Bean bean) {
        mainPanel.remove(beanListPanel);
        genPanel = new ViewGeneratedPanel(this, bean);
        mainPanel.add(genPanel);
        mainPanel.updateUI();
    }

    public void listBeans() {
        // Removes whichever single view is showing at index 0, then re-adds the kept list panel.
        mainPanel.remove(0);
        beanPanel = null;
        genPanel = null;
        mainPanel.add(beanListPanel);
        mainPanel.updateUI();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        mainPanel = new javax.swing.JPanel();

        setTitle("BeanBuilder");
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentResized(java.awt.event.ComponentEvent evt) {
                formComponentResized(evt);
            }
        });
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                exitForm(evt);
            }
        });

        mainPanel.setLayout(new java.awt.BorderLayout());

        mainPanel.setMinimumSize(new java.awt.Dimension(800, 600));
        // The 800 by 600 preferred size sets the frame's starting size through pack().
        mainPanel.setPreferredSize(new java.awt.Dimension(800, 600));
        mainPanel.addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentResized(java.awt.event.ComponentEvent evt) {
                mainPanelComponentResized(evt);
            }
        });

        getContentPane().add(mainPanel, java.awt.BorderLayout.CENTER);
        pack();
    }//GEN-END:initComponents

    private void mainPanelComponentResized(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_mainPanelComponentResized
        // Each resize of the main panel calls SwingUtil.enforceMinimumSize with this frame and 300
        // by 200.
        SwingUtil.enforceMinimumSize(this, 300, 200);
    }//GEN-LAST:event_mainPanelComponentResized

    private void formComponentResized(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_formComponentResized
    }//GEN-LAST:event_formComponentResized

    /** Exit the Application */
    private void exitForm(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_exitForm
        // Saving before exit writes the list as it stands, edits included, to Beans.xml.
        beanListPanel.saveBeans();
        System.exit(0);
    }//GEN-LAST:event_exitForm

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        new BeanBuilderUi().show();
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JPanel mainPanel;
    // End of variables declaration//GEN-END:variables
}
