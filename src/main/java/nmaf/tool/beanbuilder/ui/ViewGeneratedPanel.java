/*
 * Shows source code generated from one bean in a scrolling text area, with three radio buttons
 * choosing which BeanGenerator method produces it. The constructor builds the widgets, labels the
 * panel with the bean name and calls generateJavaBean, matching the radio button that starts
 * selected. Each radio action regenerates the whole text from the same bean into a StringWriter
 * and replaces the area's content. Back calls the parent's listBeans.
 */
package nmaf.tool.beanbuilder.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.StringWriter;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.LineBorder;

import nmaf.tool.beanbuilder.Bean;
import nmaf.tool.beanbuilder.BeanGenerator;

/**
 * Display the code generated for a bean.
 *
 */
public class ViewGeneratedPanel extends JPanel {

    /**
     * Kept so that Back can call its listBeans.
     */
    BeanBuilderUi parent;
    /**
     * The bean passed to every BeanGenerator call.
     */
    Bean bean;

    /** Creates new form ViewGeneratedPanel */
    public ViewGeneratedPanel(BeanBuilderUi parent, Bean bean) {
        // The widgets must exist before the label is set and the text is generated.
        initComponents();

        this.parent = parent;
        this.bean = bean;

        beanNameLabel.setText(bean.getName());

        generateJavaBean();
    }

    /**
     * Generates into a string and then shows it. If generation throws, the text shows the error in
     * place of the previous form's code, and the stack trace is printed.
     */
    private void generateJavaBean() {
        try {
            StringWriter writer = new StringWriter();
            BeanGenerator.generateJavaBean(bean, writer);
            generatedText.setText(writer.toString());
            // Closing a StringWriter has no effect, so closing it after its text is read loses
            // nothing.
            writer.close();
            // Moves the caret near the start so the view returns to the top after the text is
            // replaced. Output shorter than one character makes this throw
            // IllegalArgumentException, which the catch reports.
            generatedText.setCaretPosition(1);
        } catch (Exception e) {
            generatedText.setText("Não foi possível gerar o código: " + e);
            e.printStackTrace();
        }
    }

    /**
     * Same steps as generateJavaBean, using generateStrutsFormBean; on failure the text area shows
     * the error message instead.
     */
    private void generateStrutsFormJavaBean() {
        try {
            StringWriter writer = new StringWriter();
            BeanGenerator.generateStrutsFormBean(bean, writer);
            generatedText.setText(writer.toString());
            writer.close();
            // Throws for output shorter than one character, which the catch below handles.
            generatedText.setCaretPosition(1);
        } catch (Exception e) {
            generatedText.setText("Não foi possível gerar o código: " + e);
            e.printStackTrace();
        }
    }

    /**
     * Same steps as generateJavaBean, using generateFormBean.
     */
    private void generateFormJavaBean() {
        try {
            StringWriter writer = new StringWriter();
            BeanGenerator.generateFormBean(bean, writer);
            generatedText.setText(writer.toString());
            writer.close();
            generatedText.setCaretPosition(1);
        } catch (Exception e) {
            generatedText.setText("Não foi possível gerar o código: " + e);
            e.printStackTrace();
        }
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        // Places the name label in row 0 and the scrolling text area in column 0 over rows 1 to 6.
        // The three radio buttons go in column 1 at rows 1, 3 and 5, and Back goes in row 7.
        generatorGroup = new ButtonGroup();
        backButton = new JButton();
        beanNameLabel = new JLabel();
        javaBeanRadio = new JRadioButton();
        strutsFormBeanRadio = new JRadioButton();
        formBeanRadio = new JRadioButton();
        jScrollPane1 = new JScrollPane();
        generatedText = new JTextArea();

        setLayout(new GridBagLayout());

        setBorder(new LineBorder(new Color(0, 0, 0)));
        setMinimumSize(new Dimension(500, 400));
        setPreferredSize(new Dimension(500, 400));
        backButton.setText("Back");
        backButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                backButtonActionPerformed(evt);
            }
        });

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.insets = new Insets(3, 0, 3, 0);
        add(backButton, gridBagConstraints);

        beanNameLabel.setText("jLabel1");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        add(beanNameLabel, gridBagConstraints);

        // Starts selected to match the constructor's call to generateJavaBean; the ButtonGroup
        // keeps only one choice selected at a time.
        javaBeanRadio.setSelected(true);
        javaBeanRadio.setText("Java Bean");
        generatorGroup.add(javaBeanRadio);
        javaBeanRadio.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                javaBeanRadioActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        add(javaBeanRadio, gridBagConstraints);

        strutsFormBeanRadio.setText("Struts Form Bean");
        generatorGroup.add(strutsFormBeanRadio);
        strutsFormBeanRadio.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                strutsFormBeanRadioActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        add(strutsFormBeanRadio, gridBagConstraints);

        formBeanRadio.setText("Form Bean");
        generatorGroup.add(formBeanRadio);
        formBeanRadio.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                formBeanRadioActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        add(formBeanRadio, gridBagConstraints);

        // A monospaced font keeps the generated code aligned, with a tab size of 4.
        generatedText.setFont(new Font("Courier New", Font.PLAIN, 12));
        generatedText.setTabSize(4);
        jScrollPane1.setViewportView(generatedText);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridheight = 6;
        // The scroll pane is the only component with weights, so it takes all extra space.
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(jScrollPane1, gridBagConstraints);

    }

    /**
     * Each radio handler regenerates from the current bean, so clicking the button that is already
     * selected produces the text again.
     */
    private void formBeanRadioActionPerformed(ActionEvent evt) {
        generateFormJavaBean();
    }

    private void strutsFormBeanRadioActionPerformed(ActionEvent evt) {
        generateStrutsFormJavaBean();
    }

    private void javaBeanRadioActionPerformed(ActionEvent evt) {
        generateJavaBean();
    }

    /**
     * Leaves without changing the bean and calls the parent's listBeans.
     */
    private void backButtonActionPerformed(ActionEvent evt) {
        parent.listBeans();
    }
    private JButton backButton;
    private JLabel beanNameLabel;
    private JRadioButton formBeanRadio;
    private JTextArea generatedText;
    private ButtonGroup generatorGroup;
    private JScrollPane jScrollPane1;
    private JRadioButton javaBeanRadio;
    private JRadioButton strutsFormBeanRadio;
}
