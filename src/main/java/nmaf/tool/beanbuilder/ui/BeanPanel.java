/*
 * Edits one bean in a Swing panel: its name and a list of attributes, each with a name and a type.
 * The constructor builds the widgets, then copies the bean's name and attributes into a combo-box
 * model that the list displays. Clicking a list entry loads it into the name field and the type
 * combo box as currentAttr. Pressing Enter, losing focus or changing the type writes the fields
 * back into that same attribute object. Ok copies the name and the model's attribute order back
 * into the bean, then calls the parent's listBeans.
 */
package nmaf.tool.beanbuilder.ui;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

import nmaf.tool.beanbuilder.Attribute;
import nmaf.tool.beanbuilder.Bean;

/**
 * Display a bean for editing.
 * 
 */
public class BeanPanel extends JPanel {

    /**
     * Backs the attribute list and holds the working set of attributes; syncUiBean later writes
     * its contents into the bean.
     */
    DefaultComboBoxModel attrListModel;
    BeanBuilderUi parent;
    Bean bean;
    /**
     * Attribute whose values the edit fields show; null when none is loaded, and the edit fields
     * are then disabled.
     */
    Attribute currentAttr;

    public BeanPanel(BeanBuilderUi parent, Bean bean) {
        // Must run first, because the model assignment and syncBeanUi below write into widgets it
        // creates.
        initComponents();
        this.parent = parent;
        this.bean = bean;

        attrListModel = new DefaultComboBoxModel();
        attributeList.setModel(attrListModel);
        syncBeanUi();
    }

    /**
     * Appends to the model without clearing it; it is called only from the constructor, where the
     * model is new and empty.
     */
    private void syncBeanUi() {
        nameTextField.setText(bean.getName());
        for (Iterator i = bean.getAttributes().iterator(); i.hasNext();) {
            attrListModel.addElement(i.next());
        }
    }

    /**
     * Rebuilds the bean's attribute list from the model in display order; for example, a model
     * holding three attributes yields a new ArrayList of those three, passed to setAttributes.
     */
    private void syncUiBean() {
        bean.setName(nameTextField.getText());

        int sz = attrListModel.getSize();
        List al = new ArrayList(sz);
        for (int idx = 0; idx < sz; idx++) {
            al.add(attrListModel.getElementAt(idx));
        }
        bean.setAttributes(al);
    }

    private void syncAttrUi() {
        // No attribute is loaded, so there is nothing to write back.
        if (currentAttr == null) {
        } else {
            currentAttr.setName(attrNameTextField.getText());
            currentAttr.setType((String) attrTypeComboBox.getSelectedItem());
            // Repaints the list so an entry whose name or type just changed shows its new display;
            // the model holds this same object, so the model itself needs no update.
            attributeList.updateUI();
        }
    }

    /**
     * Loads attr into the edit fields, enables them and makes attr the current attribute.
     */
    private void syncAttrUi(Attribute attr) {
        // make ui editable
        attrNameTextField.setEnabled(true);
        attrTypeComboBox.setEnabled(true);

        currentAttr = attr;
        attrNameTextField.setText(currentAttr.getName());
        // setSelectedItem can fire the combo box's action event, which calls syncAttrUi();
        // currentAttr and the name field are already set, so that write-back stores attr's own
        // values rather than the previous attribute's name.
        attrTypeComboBox.setSelectedItem(currentAttr.getType());

        // begin editing the first field
        attrNameTextField.grabFocus();
        // Selecting the whole name lets typing replace it at once; for a 5-character name the
        // selection spans 0 to 5.
        attrNameTextField.setSelectionStart(0);
        attrNameTextField.setSelectionEnd(currentAttr.getName().length());
    }

    /**
     * Builds the widgets and places them on a GridBagLayout, with the separator in row 1 and the
     * attribute edit fields in row 2. The list sits in column 0 over rows 3 to 5, with New and
     * Remove beside it in column 1, and Ok is in row 6.
     */
    private void initComponents() {
        attributeList = new JList();
        newButton = new JButton();
        removeButton = new JButton();
        jSeparator1 = new JSeparator();
        beanNamePanel = new JPanel();
        jLabel1 = new JLabel();
        nameTextField = new JTextField();
        AttributePanel = new JPanel();
        attrNameTextField = new JTextField();
        attrTypeComboBox = new JComboBox();
        okButton = new JButton();

        setLayout(new GridBagLayout());

        attributeList.setBorder(new EtchedBorder());
        attributeList.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                attributeListMouseClicked(evt);
            }
        });

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridheight = 3;
        // The list is the only component with weights, so it takes all extra space when the panel
        // grows.
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(attributeList, gridBagConstraints);

        newButton.setText("New");
        newButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                newButtonActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(13, 3, 13, 3);
        add(newButton, gridBagConstraints);

        removeButton.setText("Remove");
        removeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                removeButtonActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        add(removeButton, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        add(jSeparator1, gridBagConstraints);

        jLabel1.setText("Bean");
        beanNamePanel.add(jLabel1);

        nameTextField.setPreferredSize(new Dimension(300, 20));
        nameTextField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                nameTextFieldActionPerformed(evt);
            }
        });

        beanNamePanel.add(nameTextField);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = 2;
        add(beanNamePanel, gridBagConstraints);

        attrNameTextField.setPreferredSize(new Dimension(200, 20));
        // The edit fields start disabled until syncAttrUi(attr) loads an attribute.
        attrNameTextField.setEnabled(false);
        attrNameTextField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                attrNameTextFieldActionPerformed(evt);
            }
        });

        // Writing back on focus loss as well as on Enter keeps an edit when the user clicks
        // elsewhere without pressing Enter.
        attrNameTextField.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                attrNameTextFieldFocusLost(evt);
            }
        });

        AttributePanel.add(attrNameTextField);

        // Editable, so types outside the seven listed can be entered; syncAttrUi casts the
        // selected item to String.
        attrTypeComboBox.setEditable(true);
        attrTypeComboBox.setModel(new DefaultComboBoxModel(new String[]{
            "boolean", "char", "Date", "int", "List", "long", "String"}));
        attrTypeComboBox.setEnabled(false);
        attrTypeComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                attrTypeComboBoxActionPerformed(evt);
            }
        });

        attrTypeComboBox.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                attrTypeComboBoxFocusLost(evt);
            }
        });

        AttributePanel.add(attrTypeComboBox);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        add(AttributePanel, gridBagConstraints);

        okButton.setText("Ok");
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.insets = new Insets(3, 0, 3, 0);
        add(okButton, gridBagConstraints);

    }

    private void removeButtonActionPerformed(ActionEvent evt) {
        int selectedIndex = attributeList.getSelectedIndex();
        // nothing selected, nothing to remove
        if (selectedIndex < 0) {
            return;
        }
        // Removes the attribute only from the model; the bean's list changes when Ok runs
        // syncUiBean.
        attrListModel.removeElementAt(selectedIndex);
        // currentAttr is cleared before the combo box is reset, so the action event that
        // setSelectedIndex can fire finds no attribute and writes into none.
        currentAttr = null;
        attrTypeComboBox.setSelectedIndex(0);
        attrNameTextField.setText("");
        attrNameTextField.setEnabled(false);
        attrTypeComboBox.setEnabled(false);
    }

    private void attrNameTextFieldActionPerformed(ActionEvent evt) {
        syncAttrUi();
    }

    private void attrTypeComboBoxActionPerformed(ActionEvent evt) {
        syncAttrUi();
    }

    private void attrTypeComboBoxFocusLost(FocusEvent evt) {
        syncAttrUi();
    }

    private void attrNameTextFieldFocusLost(FocusEvent evt) {
        syncAttrUi();
    }

    private void attributeListMouseClicked(MouseEvent evt) {
        // Saves edits to the attribute being left before the fields are overwritten with the
        // clicked one; a null selection leaves the fields as they are.
        syncAttrUi();
        Attribute attr = (Attribute) attributeList.getSelectedValue();
        if (attr != null) {
            syncAttrUi(attr);
        }
    }

    private void newButtonActionPerformed(ActionEvent evt) {
        // The new attribute goes into both the bean's list and the model.
        Attribute attr = new Attribute("String", "newAttribute");
        bean.getAttributes().add(attr);
        attrListModel.addElement(attr);
        // setSelectedIndex produces no mouse click, so the attribute is loaded into the fields
        // directly below.
        attributeList.setSelectedIndex(attrListModel.getSize() - 1);
        syncAttrUi(attr);
    }

    private void okButtonActionPerformed(ActionEvent evt) {
        // Copies the widgets into the bean before calling the parent's listBeans.
        syncUiBean();
        parent.listBeans();
    }

    /**
     * Pressing Enter in the bean name field changes nothing here; the name reaches the bean only
     * through syncUiBean when Ok is pressed.
     */
    private void nameTextFieldActionPerformed(ActionEvent evt) {
    }
    /**
     * Widgets created by initComponents; AttributePanel holds the attribute name field and the
     * type combo box.
     */
    private JPanel AttributePanel;
    private JTextField attrNameTextField;
    private JComboBox attrTypeComboBox;
    private JList attributeList;
    private JPanel beanNamePanel;
    private JLabel jLabel1;
    private JSeparator jSeparator1;
    private JTextField nameTextField;
    private JButton newButton;
    private JButton okButton;
    private JButton removeButton;
}
