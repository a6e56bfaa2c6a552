/*
 * Swing main window of an exporter that collects query text, a record type (bibliographic or
 * authority), a linked-records option, an output format, an ISBD punctuation choice and a
 * destination folder, then hands them with the active database configuration to
 * Exporter.exportWithUi. Database configurations are stored with Java serialization in dbs.sav, in
 * the folder found by the beacon lookup. The constructor loads them, the database chooser menu
 * replaces and saves them at once, and the window title shows the active one. Query text can be
 * loaded from and saved to plain files through menu items that share the last used directory.
 * exportEnded re-enables the export button.
 */
package nmaf.porbase.exporter;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import nmaf.marcdb.MarcDBAccess;
import nmaf.util.FileUtil;
import nmaf.util.NUtil;
import nmaf.util.swing.SwingUtil;

import org.apache.log4j.Logger;

public class ExporterUi extends JFrame {

    private static Logger log = Logger.getLogger(ExporterUi.class);
    /**
     * The stored configurations other than the active one, as returned by the chooser dialog or
     * read from dbs.sav; kept sorted after loading.
     */
    private List dbConfigs;
    /**
     * The active database configuration. It is null until one is loaded or chosen, and the export
     * handler refuses to run while it is null.
     */
    private DatabaseConfig dbConf;
    /**
     * Shared by the load and save query dialogs, so each one opens where the other last picked a
     * file; null means the chooser's default directory.
     */
    private File lastOpenedDir;
    private javax.swing.JMenuItem SobreMenuItem;
    private javax.swing.JCheckBox autLinksCheckBox;
    private javax.swing.JRadioButton autRadioButton;
    private javax.swing.JSeparator bibAutSeparator;
    private javax.swing.JCheckBox bibLinksCheckBox;
    private javax.swing.JRadioButton bibRadioButton;
    private javax.swing.JMenuItem carregarMenuItem;
    private javax.swing.JSeparator centerSeparator;
    private javax.swing.JMenuItem chooseDbMenuItem;
    private javax.swing.JButton exportarButton;
    private javax.swing.JTextField gravarTextField;
    private javax.swing.JMenuItem guardarMenuItem;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JMenu jMenu1;
    private javax.swing.JMenu jMenu2;
    private javax.swing.JMenuBar jMenuBar1;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator2;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JPanel mainPanel;
    private javax.swing.JButton navegarButton;
    private javax.swing.JPanel optionsPanel;
    private javax.swing.JLabel queriesLabel;
    private javax.swing.JTextArea queriesTextArea;
    private javax.swing.JMenuItem sairMenuItem;
    private javax.swing.ButtonGroup typeButtonGroup;
    private javax.swing.ButtonGroup exportFormatButtonGroup;
    private javax.swing.JRadioButton marcXchangeRadioButton;
    private javax.swing.JRadioButton iso2709Iso8859_1RadioButton;
    private javax.swing.JRadioButton iso2709ISO5426RadioButton;
    private javax.swing.JCheckBox removePonctuationCheckBox;

    /** Creates new form ExporterUi */
    public ExporterUi() {
        // The components must exist before the next steps touch gravarTextField and the window.
        initComponents();
        // centers the window
        SwingUtil.positionWindowInCenterOfScreen(this);
        // default folder path (the current working directory)
        gravarTextField.setText(new File("").getAbsolutePath());
        // loads the saved data bases configuration
        loadDbsConfig();
        // Runs after loadDbsConfig because the title reads dbConf, which only the load sets at
        // startup.
        updateWindowTitle();
    }

    /** 
     * This method is called when all the records have been exported
     */
    public void exportEnded() {
        // re-enable the export button
        exportarButton.setEnabled(true);
    }

    /**
     * Rebuilds the configuration list from dbs.sav. The first object read becomes the active
     * configuration and the rest are added to the list until a null is read. Because the saved
     * file has no terminator, the loop usually ends with an EOFException, which is caught
     * silently. If the file is missing or unreadable, the list stays empty and dbConf keeps its
     * previous value.
     */
    public void loadDbsConfig() {
        dbConfigs = new ArrayList(4);
        try {
            File applicationData = NUtil.findBeaconLocation("horizon_exporter.beacon");
            File f = new File(applicationData, "dbs.sav");
            if (f.exists()) {
                // try-with-resources closes both streams even when the read ends with
                // EOFException.
                try (FileInputStream in = new FileInputStream(f); ObjectInputStream s = new ObjectInputStream(in)) {
                    // load the active db
                    dbConf = (DatabaseConfig) s.readObject();
                    // A serialized null written for a missing active configuration reads back as
                    // null here too, so the leading slot keeps its place either way.
                    DatabaseConfig dbc = (DatabaseConfig) s.readObject();
                    // load the other dbs
                    while (dbc != null) {
                        dbConfigs.add(dbc);
                        dbc = (DatabaseConfig) s.readObject();
                    }
                }
            }
        } catch (ClassNotFoundException e) {
            // Raised when a stored object's class cannot be resolved; the entries read before it
            // stay in the list.
            JOptionPane.showMessageDialog(this, "Ficheiro: " + e.getMessage(), "Erro", JOptionPane.ERROR_MESSAGE);
            e.printStackTrace();
        } catch (EOFException e) {
            // this is just to mark the end of the file
        } catch (IOException e) {
            JOptionPane.showMessageDialog(this, "Não foi possível ler o ficheiro: " + e.getMessage(), "Erro", JOptionPane.ERROR_MESSAGE);
            e.printStackTrace();
        } catch (Exception e) {
            // Any other failure, for example a ClassCastException from an object that is not a
            // DatabaseConfig, is only logged, not shown to the user.
            log.error(e.getMessage(), e);
            e.printStackTrace();
        }
        // sort the configurations
        Collections.sort(dbConfigs);
    }

    /**
     * Writes the file layout that loadDbsConfig expects: the active configuration first, then
     * every list entry, with no end marker. The existing file is deleted first so a fresh stream
     * header starts the file.
     */
    public void saveDbsConfig() {
        File applicationData = NUtil.findBeaconLocation("horizon_exporter.beacon");
        File f = new File(applicationData, "dbs.sav");
        if (f.exists()) {
            f.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(f);
            ObjectOutputStream s = new ObjectOutputStream(out);
            // this is the active configuration
            s.writeObject(dbConf);
            // these are the other configurations
            int sz = dbConfigs.size();
            // Entries are written from last to first. For a list [A, B, C] the file holds dbConf,
            // C, B, A. The order has no lasting effect because the loader sorts the list again.
            for (int idx = sz - 1; idx >= 0; idx--) {
                s.writeObject(dbConfigs.get(idx));
            }
            s.flush();
            s.close();
            out.close();
        } catch (IOException e) {
            // On failure the user is told; the file may be deleted or partly written at that
            // point.
            JOptionPane.showMessageDialog(this, "Não foi possível gravar o ficheiro: " + e.getMessage(), "Erro", JOptionPane.ERROR_MESSAGE);
            e.printStackTrace();
        }
    }

    /**
     * Falls back to a "no database selected" caption when dbConf is null, which covers a first
     * start with no dbs.sav.
     */
    private void updateWindowTitle() {
        if (dbConf == null) {
            setTitle("HorizonExporter: <sem bases de dados seleccionada>");
        } else {
            setTitle("HorizonExporter: " + dbConf.getName());
        }
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        //<editor-fold defaultstate="collapsed">//GEN-BEGIN:initComponents
        typeButtonGroup = new javax.swing.ButtonGroup();
        // The format radio buttons share their own group, separate from typeButtonGroup, so a
        // format choice and a record-type choice can be held at the same time.
        exportFormatButtonGroup = new javax.swing.ButtonGroup();
        marcXchangeRadioButton = new javax.swing.JRadioButton();
        iso2709Iso8859_1RadioButton = new javax.swing.JRadioButton();
        iso2709ISO5426RadioButton = new javax.swing.JRadioButton();
        mainPanel = new javax.swing.JPanel();
        optionsPanel = new javax.swing.JPanel();
        bibRadioButton = new javax.swing.JRadioButton();
        bibAutSeparator = new javax.swing.JSeparator();
        bibLinksCheckBox = new javax.swing.JCheckBox();
        autLinksCheckBox = new javax.swing.JCheckBox();
        autRadioButton = new javax.swing.JRadioButton();
        centerSeparator = new javax.swing.JSeparator();
        queriesLabel = new javax.swing.JLabel();
        exportarButton = new javax.swing.JButton();
        jPanel1 = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        queriesTextArea = new javax.swing.JTextArea();
        jPanel2 = new javax.swing.JPanel();
        jPanel3 = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        gravarTextField = new javax.swing.JTextField();
        navegarButton = new javax.swing.JButton();
        jSeparator2 = new javax.swing.JSeparator();
        jMenuBar1 = new javax.swing.JMenuBar();
        jMenu1 = new javax.swing.JMenu();
        chooseDbMenuItem = new javax.swing.JMenuItem();
        jSeparator3 = new javax.swing.JSeparator();
        carregarMenuItem = new javax.swing.JMenuItem();
        guardarMenuItem = new javax.swing.JMenuItem();
        jSeparator1 = new javax.swing.JSeparator();
        sairMenuItem = new javax.swing.JMenuItem();
        jMenu2 = new javax.swing.JMenu();
        SobreMenuItem = new javax.swing.JMenuItem();

        setTitle("HorizonExporter");
        // Closing the window ends the whole process through exitForm rather than only disposing
        // the frame.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                exitForm(evt);
            }
        });

        // mainPanel rows by gridy: 0 options, 1 separator, 2 destination folder, 3 format, 4
        // punctuation, 5 separator, 6 queries label, 7 query area, 8 export button.
        mainPanel.setLayout(new java.awt.GridBagLayout());

        mainPanel.setMinimumSize(new java.awt.Dimension(630, 460));
        mainPanel.setPreferredSize(new java.awt.Dimension(640, 480));
        // The options panel places its controls at fixed pixel coordinates, so bibliographic
        // controls sit at x=10 and authority controls at x=240.
        optionsPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        bibRadioButton.setSelected(true);
        bibRadioButton.setText("Extrair registos bibliográficos");
        typeButtonGroup.add(bibRadioButton);
        bibRadioButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                bibRadioButtonActionPerformed(evt);
            }
        });

        optionsPanel.add(bibRadioButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, -1, -1));

        bibAutSeparator.setOrientation(javax.swing.SwingConstants.VERTICAL);
        optionsPanel.add(bibAutSeparator, new org.netbeans.lib.awtextra.AbsoluteConstraints(220, 10, -1, 60));

        bibLinksCheckBox.setText("Extrair autoridades associadas");
        optionsPanel.add(bibLinksCheckBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 40, -1, -1));

        autLinksCheckBox.setText("Extrair bibliografia associada");
        // Starts disabled because bibRadioButton starts selected; the two radio handlers swap
        // which link checkbox is enabled.
        autLinksCheckBox.setEnabled(false);
        optionsPanel.add(autLinksCheckBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(240, 40, -1, -1));
        autRadioButton.setText("Extrair registos de autoridades");
        typeButtonGroup.add(autRadioButton);
        autRadioButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                autRadioButtonActionPerformed(evt);
            }
        });

        optionsPanel.add(autRadioButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(240, 10, -1, -1));
        java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTH;
        mainPanel.add(optionsPanel, gridBagConstraints1);

        centerSeparator.setMinimumSize(new java.awt.Dimension(2, 2));
        centerSeparator.setPreferredSize(new java.awt.Dimension(2, 2));
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTH;
        mainPanel.add(centerSeparator, gridBagConstraints1);
        queriesLabel.setText("Queries");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridy = 6;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints1.insets = new java.awt.Insets(0, 2, 0, 0);
        mainPanel.add(queriesLabel, gridBagConstraints1);

        exportarButton.setText("Exportar");
        exportarButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                exportarButtonActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 8;
        gridBagConstraints1.insets = new java.awt.Insets(6, 0, 6, 0);
        mainPanel.add(exportarButton, gridBagConstraints1);

        jPanel1.setLayout(new java.awt.BorderLayout());
        jScrollPane1.setViewportView(queriesTextArea);

        jPanel1.add(jScrollPane1, java.awt.BorderLayout.CENTER);

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 7;
        // The query area is the only cell with nonzero weights, so it takes all extra space when
        // the window is resized.
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        gridBagConstraints1.insets = new java.awt.Insets(0, 2, 0, 2);
        mainPanel.add(jPanel1, gridBagConstraints1);
        jLabel1.setText("Gravar em:");
        jPanel2.add(jLabel1);
        gravarTextField.setMinimumSize(new java.awt.Dimension(160, 20));
        gravarTextField.setPreferredSize(new java.awt.Dimension(290, 20));
        gravarTextField.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                gravarTextFieldActionPerformed(evt);
            }
        });

        jPanel2.add(gravarTextField);

        optionsPanel.add(bibRadioButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, -1, -1));

        navegarButton.setText("Navegar...");
        navegarButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                navegarButtonActionPerformed(evt);
            }
        });

        jPanel2.add(navegarButton);

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 2;
        mainPanel.add(jPanel2, gridBagConstraints1);

        // Each of the three calls selects its button inside one ButtonGroup, which keeps only the
        // latest selection, so MarcXchange is the one selected when the window opens.
        iso2709ISO5426RadioButton.setSelected(true);
        iso2709ISO5426RadioButton.setText("ISO 2709 (ISO 5426)");
        exportFormatButtonGroup.add(iso2709ISO5426RadioButton);
        iso2709Iso8859_1RadioButton.setSelected(true);
        iso2709Iso8859_1RadioButton.setText("ISO 2709 (ISO 8859-1)");
        exportFormatButtonGroup.add(iso2709Iso8859_1RadioButton);

        marcXchangeRadioButton.setSelected(true);
        marcXchangeRadioButton.setText("MarcXchange");
        exportFormatButtonGroup.add(marcXchangeRadioButton);

        JLabel formatoLabel = new JLabel("Formato de exportação: ");
        jPanel3.add( formatoLabel );
        jPanel3.add(iso2709ISO5426RadioButton);
        jPanel3.add( iso2709Iso8859_1RadioButton );
        jPanel3.add( marcXchangeRadioButton );

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 3;
        mainPanel.add(jPanel3, gridBagConstraints1);
        
        // Starts unchecked, so exports keep ISBD punctuation unless the user asks otherwise.
        this.removePonctuationCheckBox = new JCheckBox( "Remover pontuação ISBD" );
        removePonctuationCheckBox.setSelected(false);
        jPanel4.add( removePonctuationCheckBox );

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 4;
        mainPanel.add(jPanel4, gridBagConstraints1);
        
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 5;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTH;
        mainPanel.add(jSeparator2, gridBagConstraints1);

        getContentPane().add(mainPanel, java.awt.BorderLayout.CENTER);

        jMenu1.setText("Menu");
        jMenu1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenu1ActionPerformed(evt);
            }
        });

        chooseDbMenuItem.setText("Seleccionar Base de Dados");
        chooseDbMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chooseDbMenuItemActionPerformed(evt);
            }
        });

        jMenu1.add(chooseDbMenuItem);

        jMenu1.add(jSeparator3);

        carregarMenuItem.setText("Carregar...");
        carregarMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                carregarMenuItemActionPerformed(evt);
            }
        });

        jMenu1.add(carregarMenuItem);

        guardarMenuItem.setText("Guardar...");
        guardarMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                guardarMenuItemActionPerformed(evt);
            }
        });

        jMenu1.add(guardarMenuItem);

        jMenu1.add(jSeparator1);
        sairMenuItem.setText("Sair");
        sairMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                sairMenuItemActionPerformed(evt);
            }
        });

        jMenu1.add(sairMenuItem);

        jMenuBar1.add(jMenu1);

        jMenu2.setText("Ajuda");
        // Both menu-level action listeners lead to empty handlers; the work is done by the item
        // listeners.
        jMenu2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenu2ActionPerformed(evt);
            }
        });

        SobreMenuItem.setText("Sobre...");
        SobreMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                SobreMenuItemActionPerformed(evt);
            }
        });

        jMenu2.add(SobreMenuItem);

        jMenuBar1.add(jMenu2);

        setJMenuBar(jMenuBar1);

        // Sizes the frame from the preferred sizes, such as 640x480 for mainPanel, before the
        // constructor centres it.
        pack();
    }//</editor-fold>//GEN-END:initComponents

    private void jMenu2ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenu2ActionPerformed
}//GEN-LAST:event_jMenu2ActionPerformed

    private void chooseDbMenuItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_chooseDbMenuItemActionPerformed
        // The chooser receives the current list, and its results are read back once show()
        // returns. Both the list and the active configuration are replaced, even if the user made
        // no change.
        DatabaseChooserUi dbcUi = new DatabaseChooserUi(new JFrame(), true, dbConfigs);
        dbcUi.show();
        dbConfigs = dbcUi.getDbConfigs();
        dbConf = dbcUi.getChoosenDbConfig();
        // Persists the choice at once, so the next start opens with the same active database.
        saveDbsConfig();
        updateWindowTitle();
    }//GEN-LAST:event_chooseDbMenuItemActionPerformed

    private void SobreMenuItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_SobreMenuItemActionPerformed
        JOptionPane.showMessageDialog(this, "HorizonExporter versão 1.4\nAgosto de 2007","Informaçao", JOptionPane.INFORMATION_MESSAGE);
}//GEN-LAST:event_SobreMenuItemActionPerformed

    private void jMenu1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenu1ActionPerformed
}//GEN-LAST:event_jMenu1ActionPerformed

    /**
     * Opens a directory-only chooser starting at the path currently typed in the field. The field
     * changes only when the user approves a folder.
     */
    private void navegarButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_navegarButtonActionPerformed
        JFileChooser fc = new JFileChooser();
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        File folder = new File(gravarTextField.getText());
        fc.setCurrentDirectory(folder);
        int returnVal = fc.showOpenDialog(this);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            gravarTextField.setText(fc.getSelectedFile().getAbsolutePath());
        }
}//GEN-LAST:event_navegarButtonActionPerformed

    private void gravarTextFieldActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_gravarTextFieldActionPerformed
    }//GEN-LAST:event_gravarTextFieldActionPerformed

    /**
     * Saves the query text to a file chosen by the user. An existing file is overwritten only
     * after a Yes answer. lastOpenedDir is updated as soon as a file is picked, even if the
     * overwrite is declined.
     */
    private void guardarMenuItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_guardarMenuItemActionPerformed
        try {
            JFileChooser fc;
            if (lastOpenedDir == null)
                fc = new JFileChooser();
            else
                fc = new JFileChooser(lastOpenedDir);
            int returnVal = fc.showOpenDialog(this);
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                File file = fc.getSelectedFile();
                lastOpenedDir = file.getParentFile();

                boolean save = true;
                if (file.exists()) {
                    int res = JOptionPane.showConfirmDialog(this, "O ficheiro já existe. Tem a certeza que deseja gravar por cima?", "Aviso", JOptionPane.YES_NO_OPTION);
                    save = (res == JOptionPane.YES_OPTION);
                }
                if (save) {
                    // Any exception from the dialogs or the write reaches the catch below, which
                    // reports and logs it.
                    FileUtil.writeToFile(file, queriesTextArea.getText());
                    JOptionPane.showMessageDialog(this, "As queries foram gravadas.", "Informaçao", JOptionPane.INFORMATION_MESSAGE);
                }
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, "Não foi possível gravar o ficheiro: " + e.getMessage(), "Erro", JOptionPane.ERROR_MESSAGE);
            log.error(e.getMessage(), e);
        }
}//GEN-LAST:event_guardarMenuItemActionPerformed

    /**
     * Replaces the whole query area with the chosen file's contents and remembers its directory
     * for the next load or save.
     */
    private void carregarMenuItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_carregarMenuItemActionPerformed
        try {
            JFileChooser fc;
            if (lastOpenedDir == null)
                fc = new JFileChooser();
            else
                fc = new JFileChooser(lastOpenedDir);
            int returnVal = fc.showOpenDialog(this);
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                File file = fc.getSelectedFile();
                lastOpenedDir = file.getParentFile();
                queriesTextArea.setText(FileUtil.readFileToString(file));
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, "Não foi possível ler o ficheiro: " + e.getMessage(), "Erro", JOptionPane.ERROR_MESSAGE);
            log.error(e.getMessage(), e);
        }

}//GEN-LAST:event_carregarMenuItemActionPerformed

    /**
     * Checks run in order: active database present; folder exists or the user agrees to create it;
     * path is not a file. For example, an existing file "out.txt" passes the existence check and
     * is then rejected as a file. Declining creation or any failed check returns before anything
     * is exported.
     */
    private void exportarButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_exportarButtonActionPerformed

        try {
            if (dbConf == null) {
                JOptionPane.showMessageDialog(this, "Por favor, seleccione uma base de dados","Erro", JOptionPane.ERROR_MESSAGE);
                return;
            }
            File folder = new File(gravarTextField.getText());
            if (!folder.exists()) {
                int aws = JOptionPane.showConfirmDialog(this, "A pasta \"" + gravarTextField.getText() + "\" não existe. Desejar criá-la?", "Aviso", JOptionPane.YES_NO_OPTION);
                if (aws != JOptionPane.YES_OPTION)
                    return;
                folder.mkdirs();
            }
            // Checked after the existence step because a path that already exists skips creation
            // but may name a file rather than a folder.
            if (folder.isFile()) {
                JOptionPane.showMessageDialog(this, "\"" + gravarTextField.getText() + "\" é um ficheiro. Por favor escolha uma pasta.", "Erro", JOptionPane.ERROR_MESSAGE);
                return;
            }

            // The query text is passed as a reader, so Exporter parses the queries itself.
            StringReader reader = new StringReader(queriesTextArea.getText());
            boolean getLinked = false;
            int recType;
            // recType is 1 for bibliographic and 2 for authority records. Only the link checkbox
            // that belongs to the chosen type is read, so a checked but disabled box of the other
            // type has no effect.
            if (bibRadioButton.isSelected()) {
                // bibliographic records
                recType = 1;
                if (bibLinksCheckBox.isSelected())
                    getLinked = true;
            } else {
                // authority records
                recType = 2;
                if (autLinksCheckBox.isSelected())
                    getLinked = true;
            }

            
            MarcDBAccess.ExportFormat format;
            
            // Falls through to MarcXchange whenever neither ISO 2709 button is selected.
            if( iso2709ISO5426RadioButton.isSelected() ){
                format = MarcDBAccess.ExportFormat.Iso2709_Iso5426;
            }
            else if( iso2709Iso8859_1RadioButton.isSelected() ){
                format = MarcDBAccess.ExportFormat.Iso2709_ISO8859_1;
            }
            else{
                format = MarcDBAccess.ExportFormat.MarcXchange;
            }
            
            MarcDBAccess.IsbdPontucation ponctuation;
            if( removePonctuationCheckBox.isSelected() ){
                ponctuation = MarcDBAccess.IsbdPontucation.Remove;
            }
            else{
                ponctuation = MarcDBAccess.IsbdPontucation.Keep;
            }
                       
            // Passes this frame together with the chosen folder and active configuration, so the
            // export can work with the window.
            Exporter.exportWithUi(reader, recType, getLinked, format, ponctuation, this, folder, dbConf);
        } catch (Exception e) {
            // Any exception raised while validating or starting the export is shown with its
            // message and logged; the button state is not changed here.
            JOptionPane.showMessageDialog(this, "Não foi possível efectuar a extracção:\n" + e.getMessage(),"Erro", JOptionPane.ERROR_MESSAGE);
            log.error(e.getMessage(), e);
        }
}//GEN-LAST:event_exportarButtonActionPerformed

    private void sairMenuItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_sairMenuItemActionPerformed
        // Ends the JVM immediately, as closing the window does.
        System.exit(0);
}//GEN-LAST:event_sairMenuItemActionPerformed

    /**
     * Selecting authority records enables only the authority link option, matching what the export
     * handler reads for recType 2.
     */
    private void autRadioButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_autRadioButtonActionPerformed
        autLinksCheckBox.setEnabled(true);
        bibLinksCheckBox.setEnabled(false);
}//GEN-LAST:event_autRadioButtonActionPerformed

    /**
     * The reverse of the authority handler, so exactly one link checkbox is enabled at a time.
     */
    private void bibRadioButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_bibRadioButtonActionPerformed
        autLinksCheckBox.setEnabled(false);
        bibLinksCheckBox.setEnabled(true);
}//GEN-LAST:event_bibRadioButtonActionPerformed

    /** Exit the Application */
    private void exitForm(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_exitForm
        // Called from the window listener registered in initComponents.
        System.exit(0);
    }//GEN-LAST:event_exitForm

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // Building the frame runs the whole constructor sequence, including the dbs.sav load,
        // before the window is shown.
        new ExporterUi().show();
    }
}
