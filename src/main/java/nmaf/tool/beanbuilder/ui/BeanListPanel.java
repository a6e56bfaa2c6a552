/*
 * Shows the registered beans in a list, stores them as XML and drives the actions on them. The
 * constructor finds the application data directory, loads Beans.xml into the list model and points
 * the static Velocity engine at its templates folder, which generation depends on later. Buttons
 * and double-click hand the selected Bean to the parent frame for editing or viewing generated
 * source, while New and Duplicate append beans to the model and Remove deletes one. saveBeans
 * writes the model back to Beans.xml, and Generate writes one Java file per bean under a chosen
 * directory.
 */
package nmaf.tool.beanbuilder.ui;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import nmaf.tool.beanbuilder.Bean;
import nmaf.tool.beanbuilder.BeanGenerator;
import nmaf.util.NUtil;

import org.apache.velocity.app.Velocity;

/**
 * Panel to display the beans that are registered
 */
public class BeanListPanel extends javax.swing.JPanel {

    /**
     * Frame that owns this panel; every view switch goes through it.
     */
    BeanBuilderUi parent;
    /**
     * Holds the Bean objects shown in the list; these same instances are saved, generated and
     * handed to the editors.
     */
    DefaultComboBoxModel beanListModel;
    /**
     * Directory holding Beans.xml and the templates folder.
     */
    File applicationData;

    /** Creates new form BeanListPanel */
    public BeanListPanel(BeanBuilderUi parent) {
        initComponents();
        this.parent = parent;
        beanListModel = new DefaultComboBoxModel();
        beanList.setModel(beanListModel);
        // Takes the parent directory of the beacon resource path that NUtil.getPathOfResource
        // reports, so the data files sit beside that resource.
        applicationData = new File(
                NUtil.getPathOfResource(
                "nmaf/tool/beanbuilder/resources/beanbuilder.beacon")).getParentFile();
        // Beans load before Velocity is set up, so a failing Velocity init still leaves the list
        // filled.
        loadBeans();
        try {
            Properties p = new Properties();
            // Velocity's file loader resolves template names such as "bean.java" relative to the
            // templates folder inside applicationData.
            p.setProperty(
                    "file.resource.loader.path",
                    new File(applicationData, "templates").getPath());
            Velocity.init(p);
        } catch (Exception e) {
            // On failure only an error dialog appears and the panel still opens.
            JOptionPane.showMessageDialog(
                    this,
                    "Não foi possível inicializar a aplicação: " +
                    e.getMessage(),
                    "Erro",
                    JOptionPane.ERROR_MESSAGE);
            e.printStackTrace();
        }

    }

    public void saveBeans() {
        // Always the same file in the data directory; any existing copy is removed before the
        // encoder writes a new one.
        File f = new File(applicationData, "Beans.xml");
        if (f.exists()) {
            f.delete();
        }
        try {
            OutputStream out = new FileOutputStream(f);
            XMLEncoder xmlEnc = new XMLEncoder(out);
            int sz = beanListModel.getSize();
            // Beans are written from last to first; the order on disk does not matter because
            // loadBeans sorts them after reading.
            for (int idx = sz - 1; idx >= 0; idx--) {
                Bean bean = (Bean) beanListModel.getElementAt(idx);
                xmlEnc.writeObject(bean);
            }
            // Closing the encoder finishes the XML document; the underlying stream is closed after
            // it.
            xmlEnc.close();
            out.close();
        } catch (IOException e) {
            // An I/O error shows the message in a dialog; the beans in memory stay as they are.
            JOptionPane.showMessageDialog(
                    this,
                    "Não foi possível gravar o ficheiro: " +
                    e.getMessage(),
                    "Erro",
                    JOptionPane.ERROR_MESSAGE);
            e.printStackTrace();
        }
    }

    public void loadBeans() {
        // Decoded beans gather here first so they can be sorted before they reach the model.
        List beans = new ArrayList(20);
        try {
            File f = new File(applicationData, "Beans.xml");
            // With no file yet, as on a first start, the list stays empty and no error is shown.
            if (f.exists()) {
                try (XMLDecoder xmlDec = new XMLDecoder(new FileInputStream(f))) {
                    Bean bean;
                    // Reads one object at a time until null or the end-of-data exception caught
                    // below; try-with-resources closes the decoder either way, and each object is
                    // cast to Bean.
                    for (bean = (Bean) xmlDec.readObject();
                            bean != null;
                            bean = (Bean) xmlDec.readObject()) {
                        beans.add(bean);
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    // readObject throws this once there are no more objects
                }
            }
        } catch (IOException e) {
            JOptionPane.showMessageDialog(
                    this,
                    "Não foi possível gravar o ficheiro: " +
                    e.getMessage(),
                    "Erro",
                    JOptionPane.ERROR_MESSAGE);
            e.printStackTrace();
        }
        // Sorts with Bean.compareTo, which compares full names ignoring case, so "a.Zeta" comes
        // before "b.Alpha" and "A.x" ranks equal to "a.x".
        Collections.sort(beans);
        Iterator i = beans.iterator();
        while (i.hasNext()) {
            // Appends to what the model already holds; the constructor calls this once, on an
            // empty model.
            beanListModel.addElement(i.next());
        }
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        java.awt.GridBagConstraints gridBagConstraints;

        beanList = new javax.swing.JList();
        newButton = new javax.swing.JButton();
        modifyButton = new javax.swing.JButton();
        removeButton = new javax.swing.JButton();
        generateFilesButton = new javax.swing.JButton();
        duplicateButton = new javax.swing.JButton();
        generateBeanButton = new javax.swing.JButton();

        setLayout(new java.awt.GridBagLayout());

        setBorder(new javax.swing.border.LineBorder(new java.awt.Color(0, 0, 0)));
        setMinimumSize(new java.awt.Dimension(500, 400));
        setPreferredSize(new java.awt.Dimension(500, 400));
        beanList.setBorder(new javax.swing.border.EtchedBorder());
        beanList.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                beanListMouseClicked(evt);
            }
        });

        // The list fills column 0 over rows 0 to 5 and takes all spare space; the action buttons
        // stack in column 1 from row 1 down.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 6;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(beanList, gridBagConstraints);

        newButton.setText("New");
        newButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                newButtonActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(15, 3, 3, 3);
        add(newButton, gridBagConstraints);

        modifyButton.setText("Modify");
        modifyButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                modifyButtonActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        add(modifyButton, gridBagConstraints);

        removeButton.setText("Remove");
        removeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                removeButtonActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        add(removeButton, gridBagConstraints);

        generateFilesButton.setText("Generate");
        generateFilesButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                generateFilesButtonActionPerformed(evt);
            }
        });

        // Generate sits alone in row 6, centred across both columns.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.insets = new java.awt.Insets(3, 0, 3, 0);
        add(generateFilesButton, gridBagConstraints);

        duplicateButton.setText("Duplicate");
        duplicateButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                duplicateButtonActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        add(duplicateButton, gridBagConstraints);

        generateBeanButton.setText("Generate Bean");
        generateBeanButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                generateBeanButtonActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.insets = new java.awt.Insets(23, 3, 3, 3);
        add(generateBeanButton, gridBagConstraints);

    }//GEN-END:initComponents

    private void generateBeanButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_generateBeanButtonActionPerformed
        // Does nothing when no bean is selected.
        Bean bean = (Bean) beanList.getSelectedValue();
        if (bean != null) {
            parent.generateBean(bean);
        }
    }//GEN-LAST:event_generateBeanButtonActionPerformed

    /**
     * Creates a copy of the currently selected bean
     */
    private void duplicateButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_duplicateButtonActionPerformed
        Bean origin = (Bean) beanList.getSelectedValue();
        if (origin == null) {
            return;
        }
        // The copy's name gets the suffix "_2", so "nmaf.Person" becomes "nmaf.Person_2"; it is
        // appended at the end of the list, not in sorted place, and the editor opens on it at
        // once.
        Bean bean = origin.copy();
        beanListModel.addElement(bean);
        parent.editBean(bean);

    }//GEN-LAST:event_duplicateButtonActionPerformed

    private void generateFilesButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_generateFilesButtonActionPerformed
        JFileChooser chooser = new JFileChooser();
        // Only a directory can be chosen; any result other than approval returns without
        // generating.
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        try {
            // An exception from any bean stops the loop, so the beans after it get no file, and
            // the message is shown in a dialog.
            generateFiles(chooser.getSelectedFile());
        } catch (Exception e) {
            JOptionPane.showMessageDialog(
                    this,
                    "Não foi possível gerar os ficheiros: " +
                    e.getMessage(),
                    "Erro",
                    JOptionPane.ERROR_MESSAGE);
            e.printStackTrace();
        }
    }//GEN-LAST:event_generateFilesButtonActionPerformed

    /**
     * Writes the Java bean source of every bean as <package path>/<ClassName>.java under dir.
     */
    void generateFiles(File dir) throws Exception {
        int sz = beanListModel.getSize();
        for (int idx = 0; idx < sz; idx++) {
            Bean bean = (Bean) beanListModel.getElementAt(idx);
            // Dots become nested directories, so "nmaf.model.Person" gives dir/nmaf/model with
            // file Person.java; a name with no dot has an empty package and its file goes straight
            // into dir.
            File packageDir = new File(dir, bean.getPackageName().replace('.', File.separatorChar));
            // Creates every missing level and leaves existing directories as they are.
            packageDir.mkdirs();
            // FileWriter uses the platform default encoding and replaces any existing file of the
            // same name.
            Writer writer = new FileWriter(new File(packageDir, bean.getClassName() + ".java"));
            // The generator leaves the writer open, so it is closed right after the call.
            BeanGenerator.generateJavaBean(bean, writer);
            writer.close();
        }
    }

    private void beanListMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_beanListMouseClicked
        // Any click count above one, such as a double click, opens the selected bean in the
        // editor.
        if (evt.getClickCount() > 1) {
            Bean bean = (Bean) beanList.getSelectedValue();
            parent.editBean(bean);
        }
    }//GEN-LAST:event_beanListMouseClicked

    /**
     * Removes the selected bean from the list
     */
    private void removeButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_removeButtonActionPerformed
        int index = beanList.getSelectedIndex();
        // getSelectedIndex gives -1 when nothing is selected, so nothing is removed then.
        if (index >= 0) {
            // Only the model changes here; Beans.xml keeps the bean until saveBeans runs, as it
            // does when the window closes.
            beanListModel.removeElementAt(index);
        }
    }//GEN-LAST:event_removeButtonActionPerformed

    /**
     * Opens the Window that allows the user to modify the properties of an existing Bean
     */
    private void modifyButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_modifyButtonActionPerformed
        Bean bean = (Bean) beanList.getSelectedValue();
        parent.editBean(bean);
    }//GEN-LAST:event_modifyButtonActionPerformed

    /**
     * Creates a new Bean
     */
    private void newButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_newButtonActionPerformed
        // Every new bean starts with this same name, so several new beans show the same name until
        // renamed.
        Bean bean = new Bean("nmaf.NewBean");
        beanListModel.addElement(bean);
        // The bean is already in the model when the editor opens, so it stays listed even if left
        // unchanged.
        parent.editBean(bean);
    }//GEN-LAST:event_newButtonActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JList beanList;
    private javax.swing.JButton duplicateButton;
    private javax.swing.JButton generateBeanButton;
    private javax.swing.JButton generateFilesButton;
    private javax.swing.JButton modifyButton;
    private javax.swing.JButton newButton;
    private javax.swing.JButton removeButton;
    // End of variables declaration//GEN-END:variables

}
