/*
 * A modal dialog lets the user pick one database configuration from a list and add, edit or delete
 * entries. The constructor fills a list model from the given configurations. Adding and editing
 * open a DatabaseConfigUi on the same owner frame. Whenever the dialog is asked to close, with or
 * without a selection, closeDialog runs; it hides the dialog only when an entry is selected.
 * Afterwards callers read the chosen entry with getChoosenDbConfig and the edited list with
 * getDbConfigs.
 */
package nmaf.porbase.exporter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import nmaf.util.swing.SwingUtil;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

public class DatabaseChooserUi extends JDialog {

    /**
     * Owner frame, kept so the add and edit dialogs open on the same frame as this one.
     */
    Frame parent;
    /**
     * Holds every configuration shown in the list; add and delete change this model, and
     * getDbConfigs reads it back.
     */
    DefaultComboBoxModel dbsListModel;
    private JButton alterarButton;
    private JButton apagarButton;
    private JList dbsList;
    private JPanel jPanel1;
    private JScrollPane jScrollPane1;
    private JButton novoButton;
    private JButton seleccionarButton;

    /**
     * Creates new form DatabaseChooserUi
     * @param dbConfigs A List of DatabaseConfig objects
     */
    public DatabaseChooserUi(Frame parent, boolean modal, List dbConfigs) {
        super(parent, modal);
        initComponents();
        SwingUtil.positionWindowInCenterOfScreen( this );
        this.parent = parent;
        // The model is created after initComponents because the list it is attached to only exists
        // from then on.
        this.dbsListModel = new DefaultComboBoxModel();
        this.dbsList.setModel( this.dbsListModel );
        // Entries keep the order of the given list; the list shows each one through its toString.
        Iterator i = dbConfigs.iterator();
        while( i.hasNext() ){
            this.dbsListModel.addElement( i.next() );
        }
    }
    
    /**
     * 
     * @return A {@link List} of {@link DatabaseConfig} objects
     */
    public List getDbConfigs(){
        // Builds a new list from the model, so it holds entries added or deleted in the dialog, in
        // display order.
        List ret = new ArrayList(dbsListModel.getSize());
        int sz = dbsListModel.getSize();
        for(int idx=0; idx<sz; idx++)
            ret.add( dbsListModel.getElementAt(idx) );
        
        return ret;
    }
    
    /**
     * Returns null when nothing is selected; the cast assumes every list entry is a
     * DatabaseConfig.
     */
    public DatabaseConfig getChoosenDbConfig(){
        return (DatabaseConfig)dbsList.getSelectedValue();
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        jPanel1 = new JPanel();
        novoButton = new JButton();
        alterarButton = new JButton();
        apagarButton = new JButton();
        jScrollPane1 = new JScrollPane();
        dbsList = new JList();
        seleccionarButton = new JButton();
        
        setTitle("Bases de dados");
        // Every request to close the window goes through closeDialog, so it asks for a selection
        // when none is made.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                closeDialog(evt);
            }
        });
        
        // AbsoluteLayout places each component at the x, y, width and height given in its
        // AbsoluteConstraints; -1 keeps the preferred size.
        jPanel1.setLayout(new AbsoluteLayout());
        
        jPanel1.setPreferredSize(new Dimension(350, 216));
        novoButton.setText("Novo");
        novoButton.setPreferredSize(new Dimension(80, 26));
        novoButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                novoButtonActionPerformed(evt);
            }
        });
        
        jPanel1.add(novoButton, new AbsoluteConstraints(260, 20, -1, -1));
        
        alterarButton.setText("Alterar");
        alterarButton.setPreferredSize(new Dimension(80, 26));
        alterarButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                alterarButtonActionPerformed(evt);
            }
        });
        
        jPanel1.add(alterarButton, new AbsoluteConstraints(260, 50, -1, -1));
        
        apagarButton.setText("Apagar");
        apagarButton.setPreferredSize(new Dimension(80, 26));
        apagarButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                apagarButtonActionPerformed(evt);
            }
        });
        
        jPanel1.add(apagarButton, new AbsoluteConstraints(260, 80, -1, -1));
        
        // A double click on an entry acts like the select button.
        dbsList.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                dbsListMouseClicked(evt);
            }
        });
        
        jScrollPane1.setViewportView(dbsList);
        
        jPanel1.add(jScrollPane1, new AbsoluteConstraints(19, 21, 230, 150));
        
        seleccionarButton.setText("Seleccionar");
        seleccionarButton.setPreferredSize(new Dimension(80, 26));
        seleccionarButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                seleccionarButtonActionPerformed(evt);
            }
        });
        
        jPanel1.add(seleccionarButton, new AbsoluteConstraints(80, 180, 110, -1));
        
        getContentPane().add(jPanel1, BorderLayout.CENTER);
        
        pack();
    }//GEN-END:initComponents

    private void dbsListMouseClicked(MouseEvent evt) {//GEN-FIRST:event_dbsListMouseClicked
        // Single clicks only change the selection; a count above one means a double click.
        if ( evt.getClickCount()>1 )
            closeDialog(null);
    }//GEN-LAST:event_dbsListMouseClicked

    private void seleccionarButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_seleccionarButtonActionPerformed
        // Closes only when an entry is selected; see closeDialog.
        closeDialog(null);
}//GEN-LAST:event_seleccionarButtonActionPerformed

    private void alterarButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_alterarButtonActionPerformed
        // Nothing selected means nothing to edit.
        if ( dbsList.getSelectedValue()==null )
            return;
        // The selected configuration is edited in place: the config dialog writes the fields back
        // into this same object when OK is pressed. The dialog is modal, so show returns only
        // after it closes.
        DatabaseConfigUi conf = new DatabaseConfigUi( (DatabaseConfig)dbsList.getSelectedValue(), this.parent, true );
        conf.show();
    }//GEN-LAST:event_alterarButtonActionPerformed

    private void apagarButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_apagarButtonActionPerformed
        // getSelectedIndex is -1 when nothing is selected, so the check keeps removeElementAt from
        // being called with an invalid index.
        int selected = dbsList.getSelectedIndex();
        if ( selected>=0 )
            this.dbsListModel.removeElementAt( selected );
        
    }//GEN-LAST:event_apagarButtonActionPerformed

    private void novoButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_novoButtonActionPerformed
        // The config dialog is modal, so show blocks until it closes. getDbc then copies its
        // fields into a new configuration that is always appended, even if the user closed the
        // dialog without pressing OK.
        DatabaseConfigUi conf = new DatabaseConfigUi( this.parent, true );
        conf.show();
        this.dbsListModel.addElement( conf.getDbc() );
    }//GEN-LAST:event_novoButtonActionPerformed

    /** Closes the dialog */
    private void closeDialog(WindowEvent evt) {
        // With no selection an error message is shown and the dialog stays open.
        if ( getChoosenDbConfig()==null ){
            JOptionPane.showMessageDialog( this, "Por favor, seleccione uma base de dados: ", "Erro", JOptionPane.ERROR_MESSAGE );
            
        }
        else {
            // Hiding makes a modal show() return to its caller; dispose then releases the window's
            // resources.
            setVisible(false);
            dispose();
        }
    }
    
    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
    }
    
}
