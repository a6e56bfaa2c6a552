/*
 * Swing window with a class-name field, two generator buttons and a text area. Each button passes
 * the typed class name to a generator and shows the returned source in the text area. A class that
 * cannot be found gives an error dialog instead. Closing the window ends the JVM.
 */
package nmaf.tool;

import javax.swing.JOptionPane;

import nmaf.util.swing.SwingUtil;


public class MethodsGeneratorUi extends javax.swing.JFrame {
    
    public MethodsGeneratorUi() {
        initComponents();
        // Runs after initComponents, which calls pack, so the window already has its packed size
        // when it is positioned.
        SwingUtil.positionWindowInCenterOfScreen(this);
    }
    
    /**
     * Builds the layout: the text area inside a scroll pane in the centre, and a row with the
     * label, class field and both buttons on top. pack() sizes the frame from the panel's
     * preferred 600x400.
     */
    private void initComponents() {
        jPanel1 = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        methodsTextArea = new javax.swing.JTextArea();
        jPanel2 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        classTextField = new javax.swing.JTextField();
        genMethodsButton = new javax.swing.JButton();
        genHibernateMapButton = new javax.swing.JButton();

        addWindowListener(new java.awt.event.WindowAdapter() {
            // Closing the window goes to exitForm, which calls System.exit and so ends the whole
            // JVM, not just this frame.
            public void windowClosing(java.awt.event.WindowEvent evt) {
                exitForm(evt);
            }
        });

        jPanel1.setLayout(new java.awt.BorderLayout());

        jPanel1.setMinimumSize(new java.awt.Dimension(600, 400));
        jPanel1.setPreferredSize(new java.awt.Dimension(600, 400));
        jScrollPane1.setViewportView(methodsTextArea);

        jPanel1.add(jScrollPane1, java.awt.BorderLayout.CENTER);

        jLabel1.setText("Class name");
        jPanel2.add(jLabel1);

        // The field starts with the "nmaf." package prefix so the user only types the rest of the
        // name.
        classTextField.setText("nmaf.");
        classTextField.setMinimumSize(new java.awt.Dimension(200, 20));
        classTextField.setPreferredSize(new java.awt.Dimension(200, 20));
        // The Enter key in the field goes to an empty handler, so it triggers no generation.
        classTextField.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                classTextFieldActionPerformed(evt);
            }
        });

        jPanel2.add(classTextField);

        genMethodsButton.setText("Gen Methods");
        genMethodsButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                genMethodsButtonActionPerformed(evt);
            }
        });

        jPanel2.add(genMethodsButton);

        genHibernateMapButton.setText("Gen Hibernate Map");
        genHibernateMapButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                genHibernateMapButtonActionPerformed(evt);
            }
        });

        jPanel2.add(genHibernateMapButton);

        jPanel1.add(jPanel2, java.awt.BorderLayout.NORTH);

        getContentPane().add(jPanel1, java.awt.BorderLayout.CENTER);

        pack();
    }

    private void genHibernateMapButtonActionPerformed(java.awt.event.ActionEvent evt) {
	    try{
		    // The key attribute is asked for in a dialog each time. Whatever the dialog returns is
		    // passed straight to HibernateMapGenerator.generateMapping.
		    String keyAttribute = JOptionPane.showInputDialog(this, "Qual é o atributo chave da classe?");
		    String code = HibernateMapGenerator.generateMapping(classTextField.getText(),keyAttribute);
		    methodsTextArea.setText(code);
	    }catch(ClassNotFoundException e){
		    JOptionPane.showMessageDialog(this,"A classe \""+classTextField.getText()+" não existe.","Erro",JOptionPane.ERROR_MESSAGE);
	    }
    }

    private void genMethodsButtonActionPerformed(java.awt.event.ActionEvent evt) {
	    try{
		    // MethodsGenerator.generateToString resolves the class with Class.forName, so the name
		    // must be fully qualified and on the classpath.
		    String code = MethodsGenerator.generateToString(classTextField.getText());
		    methodsTextArea.setText(code);
	    }catch(ClassNotFoundException e){
		    JOptionPane.showMessageDialog(this,"A classe \""+classTextField.getText()+" não existe.","Erro",JOptionPane.ERROR_MESSAGE);
	    }
    }

    /**
     * Left empty, so pressing Enter has no effect.
     */
    private void classTextFieldActionPerformed(java.awt.event.ActionEvent evt) {
    }
    
    private void exitForm(java.awt.event.WindowEvent evt) {
        System.exit(0);
    }
    
    public static void main(String args[]) {
        // The frame is built and shown directly from main.
        new MethodsGeneratorUi().show();
    }
    
    /**
     * These fields are all assigned in initComponents, which the constructor calls before any of
     * them is used.
     */
    private javax.swing.JTextField classTextField;
    private javax.swing.JButton genHibernateMapButton;
    private javax.swing.JButton genMethodsButton;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTextArea methodsTextArea;
    
}
