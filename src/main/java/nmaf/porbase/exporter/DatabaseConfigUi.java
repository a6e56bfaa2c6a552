/*
 * A modal form edits one database configuration: name, host, port, database, user, password and
 * whether the server is Sybase or SQL Server. Either constructor builds the widgets; one starts
 * from a fresh configuration, the other loads the fields from a given one. syncModelToUi copies
 * the configuration into the fields and syncUiToModel copies them back. The OK button and getDbc
 * both write the fields into the held configuration, so a caller holding that object sees the
 * edits.
 */
package nmaf.porbase.exporter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import nmaf.util.swing.SwingUtil;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

public class DatabaseConfigUi extends JDialog {
    
    /**
     * The configuration being edited; it is changed in place when the fields are written back.
     */
    DatabaseConfig dbc;
    private JLabel jLabel4;
    private JButton jButton2;
    private JTextField dbTextField;
    private JTextField portoTextField;
    private JLabel jLabel1;
    private JLabel jLabel3;
    private JLabel jLabel2;
    private JTextField nomeTextField;
    private JPasswordField passwordField;
    private JTextField utilizadorTextField;
    private JPanel jPanel1;
    private JLabel jLabel6;
    private JTextField enderecoTextField;
    private JLabel jLabel5;
    private JRadioButton sybaseRadioButton;
    private JRadioButton sqlserverRadioButton;
    private JLabel jLabel7;
    private ButtonGroup dbButtonGroup;
    
    /** Creates new form DatabaseConfigUi */
    public DatabaseConfigUi(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        SwingUtil.positionWindowInCenterOfScreen( this );
        // The first constructor starts from a new configuration and leaves the fields as
        // initComponents set them.
        dbc = new DatabaseConfig();
    }
    
    /** Creates new form DatabaseConfigUi */
    public DatabaseConfigUi(DatabaseConfig dbc, Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        // The given object is kept, not copied, so the caller's configuration is the one that gets
        // changed.
        this.dbc = dbc;
        syncModelToUi();
    }

    /**
     * Must run after initComponents, since it writes into the fields that method creates.
     */
    private void syncModelToUi() {
        nomeTextField.setText( dbc.getName() );
        enderecoTextField.setText( dbc.getHost() );
        portoTextField.setText( dbc.getPort() );
        dbTextField.setText( dbc.getDatabase() );
        utilizadorTextField.setText( dbc.getUser() );
        passwordField.setText( dbc.getPassword() );
        // Both radio buttons are set so the pair shows the stored flag; SqlServer is selected
        // exactly when the flag is false.
        sybaseRadioButton.setSelected( dbc.isSybase() );
        sqlserverRadioButton.setSelected( !dbc.isSybase() );
    }

    /**
     * Overwrites every property of the configuration with the current field contents, including
     * empty strings for empty fields.
     */
    private void syncUiToModel() {
        dbc.setName( nomeTextField.getText() );
        dbc.setHost( enderecoTextField.getText() );
        dbc.setPort( portoTextField.getText() );
        dbc.setDatabase( dbTextField.getText() );
        dbc.setUser( utilizadorTextField.getText() );
        // getPassword returns a char array, which is turned into a String for the configuration.
        dbc.setPassword( new String(passwordField.getPassword()) );
        // The Sybase flag is true only when the Sybase button is selected; any other state counts
        // as SQL Server.
        dbc.setSybase( sybaseRadioButton.isSelected() );
    }

    
    /**
     * Each call copies the fields into the configuration first, so it returns what the form shows
     * now, even if OK was never pressed.
     */
    public DatabaseConfig getDbc() {
        syncUiToModel();
        return dbc;
    }

    /**
     * Replaces the configuration being edited and refreshes every field from it.
     */
    public void setDbc(DatabaseConfig dbc) {
        this.dbc = dbc;
        syncModelToUi();
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();
        jLabel5 = new JLabel();
        jLabel6 = new JLabel();
        jButton2 = new JButton();
        enderecoTextField = new JTextField();
        nomeTextField = new JTextField();
        portoTextField = new JTextField();
        utilizadorTextField = new JTextField();
        dbTextField = new JTextField();
        jLabel7 = new JLabel();
        passwordField = new JPasswordField();
        sybaseRadioButton = new JRadioButton();
        sqlserverRadioButton = new JRadioButton();
        dbButtonGroup = new ButtonGroup();
        
        setTitle("Configura\u00e7\u00e3o da base de dados");
        // The form is fixed in size because every component sits at fixed coordinates.
        setResizable(false);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                closeDialog(evt);
            }
        });
        
        // Each component is placed at the given x and y; -1 for width or height keeps its
        // preferred size.
        jPanel1.setLayout(new AbsoluteLayout());
        
        jPanel1.setPreferredSize(new Dimension(338, 280));
        jLabel1.setText("Endere\u00e7o");
        jPanel1.add(jLabel1, new AbsoluteConstraints(20, 50, -1, -1));
        
        jLabel2.setText("Base de dados");
        jPanel1.add(jLabel2, new AbsoluteConstraints(20, 110, -1, -1));
        
        jLabel3.setText("Password");
        jPanel1.add(jLabel3, new AbsoluteConstraints(20, 170, -1, -1));
        
        jLabel4.setText("Porto");
        jPanel1.add(jLabel4, new AbsoluteConstraints(20, 80, -1, -1));
        
        jLabel5.setText("Utilizador");
        jPanel1.add(jLabel5, new AbsoluteConstraints(20, 140, -1, -1));
        
        jButton2.setText("OK");
        jButton2.setPreferredSize(new Dimension(80, 26));
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });
        
        jPanel1.add(jButton2, new AbsoluteConstraints(130, 240, -1, -1));
        
        enderecoTextField.setPreferredSize(new Dimension(200, 20));
        jPanel1.add(enderecoTextField, new AbsoluteConstraints(120, 50, -1, -1));
        
        nomeTextField.setPreferredSize(new Dimension(200, 20));
        jPanel1.add(nomeTextField, new AbsoluteConstraints(120, 20, -1, -1));
        
        portoTextField.setPreferredSize(new Dimension(200, 20));
        jPanel1.add(portoTextField, new AbsoluteConstraints(120, 80, -1, -1));
        
        utilizadorTextField.setPreferredSize(new Dimension(200, 20));
        jPanel1.add(utilizadorTextField, new AbsoluteConstraints(120, 140, -1, -1));
        
        dbTextField.setPreferredSize(new Dimension(200, 20));
        jPanel1.add(dbTextField, new AbsoluteConstraints(120, 110, -1, -1));
        
        jLabel6.setText("Nome");
        jPanel1.add(jLabel6, new AbsoluteConstraints(20, 20, -1, -1));
        
        // The password field gets an explicit width of 200 to match the text fields, which set it
        // through their preferred size.
        jPanel1.add(passwordField, new AbsoluteConstraints(120, 170, 200, -1));
        
        jLabel7.setText("Base de dados");
        jPanel1.add(jLabel7, new AbsoluteConstraints(20, 20, -1, -1));
        
        // Sybase is selected before it joins the group, so it becomes the group's selection.
        // SqlServer is added afterwards while selected; a ButtonGroup that already has a selection
        // deselects it, so Sybase stays the default.
        sybaseRadioButton.setSelected(true);
        sybaseRadioButton.setText("Sybase");
        dbButtonGroup.add(sybaseRadioButton);
        
        sqlserverRadioButton.setSelected(true);
        sqlserverRadioButton.setText("SqlServer");
        dbButtonGroup.add(sqlserverRadioButton);
        
        jPanel1.add(jLabel7, new AbsoluteConstraints(20, 200, -1, -1));
        
        // Both radio buttons share the row at y 200 with the database type label, Sybase first.
        jPanel1.add(sybaseRadioButton, new AbsoluteConstraints(140, 200, -1, -1));
        
        jPanel1.add(sqlserverRadioButton, new AbsoluteConstraints(220, 200, -1, -1));
        
        getContentPane().add(jPanel1, BorderLayout.CENTER);
        
        pack();
    }//GEN-END:initComponents

    private void jButton2ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton2ActionPerformed
        // Fields are written to the configuration before closing so the caller reads the edited
        // values once show returns.
        syncUiToModel(); 
        closeDialog( null );
    }//GEN-LAST:event_jButton2ActionPerformed

    /** Closes the dialog */
    private void closeDialog(WindowEvent evt) {
        // Hiding lets a modal show() return; dispose then releases the window.
        setVisible(false);
        dispose();
    }
    
    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // Opens the form on its own with a new empty configuration and a new frame as owner.
        new DatabaseConfigUi( new JFrame(), true ).show();
    }
    
    
}
