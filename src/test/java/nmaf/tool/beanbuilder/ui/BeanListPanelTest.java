/*
 * Exercises the bean-builder panel: saving its list of beans to Beans.xml and reading it back in a
 * new panel, rendering the three bean templates through BeanGenerator, and writing generated
 * sources into a folder tree. setUp moves aside any Beans.xml already in the panel's
 * application-data folder and tearDown puts it back, so the tests can write that shared file. Each
 * test also gets a temporary folder, which tearDown removes recursively.
 */
package nmaf.tool.beanbuilder.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.tools.ToolProvider;

import nmaf.tool.beanbuilder.Attribute;
import nmaf.tool.beanbuilder.Bean;
import nmaf.tool.beanbuilder.BeanGenerator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class BeanListPanelTest {

	/**
	 * The file the panel reads when it is constructed and writes on saveBeans.
	 */
	private File beansXml;
	private File saved;
	private File tmp;

	@Before
	public void setUp() throws Exception {
		// Beans.xml sits beside the beacon in the build output: keep any that is there
		beansXml = new File(new BeanListPanel(null).applicationData, "Beans.xml");
		// Holds a Beans.xml that was already there; REPLACE_EXISTING lets a .saved file left by an
		// interrupted run be overwritten.
		saved = new File(beansXml.getPath() + ".saved");
		if (beansXml.exists()) {
			Files.move(beansXml.toPath(), saved.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		tmp = Files.createTempDirectory("beanbuilder").toFile();
	}

	@After
	public void tearDown() throws Exception {
		// The file the test wrote must go first, because the move back has no replace option and
		// would fail if the target still existed.
		beansXml.delete();
		if (saved.exists()) {
			Files.move(saved.toPath(), beansXml.toPath());
		}
		delete(tmp);
	}

	/**
	 * Children are removed before their folder because File.delete leaves non-empty folders in
	 * place; listFiles returns null for a plain file, which ends the recursion.
	 */
	private static void delete(File f) {
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				delete(c);
			}
		}
		f.delete();
	}

	/**
	 * Each call builds a new bean, so a test can change or copy it without affecting another one.
	 * Its String, int, Date and List attributes exercise imports and accessors in the templates.
	 */
	private static Bean person() {
		Bean bean = new Bean("nmaf.people.Person");
		bean.getAttributes().add(new Attribute("String", "name"));
		bean.getAttributes().add(new Attribute("int", "age"));
		bean.getAttributes().add(new Attribute("Date", "born"));
		bean.getAttributes().add(new Attribute("List", "children"));
		return bean;
	}

	/** Beans saved to Beans.xml (XMLEncoder) are read back, sorted, at the next start. */
	@Test
	public void beansAreKept() {
		BeanListPanel panel = new BeanListPanel(null);
		panel.beanListModel.addElement(person());
		// The copy gets the same name with a _2 suffix, as the last check shows.
		panel.beanListModel.addElement(person().copy());
		panel.saveBeans();

		// A new panel reads Beans.xml in its constructor, so this is what a restart would see.
		BeanListPanel next = new BeanListPanel(null);
		assertEquals(2, next.beanListModel.getSize());
		// The list comes back sorted by name, so the original comes before its _2 copy.
		Bean bean = (Bean) next.beanListModel.getElementAt(0);
		assertEquals("nmaf.people.Person", bean.getName());
		assertEquals("[String name, int age, Date born, List children]", bean.getAttributes().toString());
		assertEquals("nmaf.people.Person_2", next.beanListModel.getElementAt(1).toString());
	}

	/** The three templates render; the Java bean compiles. */
	@Test
	public void templatesRender() throws Exception {
		new BeanListPanel(null); // initialises Velocity on the templates folder
		StringWriter bean = new StringWriter();
		BeanGenerator.generateJavaBean(person(), bean);
		StringWriter struts = new StringWriter();
		BeanGenerator.generateStrutsFormBean(person(), struts);
		StringWriter form = new StringWriter();
		BeanGenerator.generateFormBean(person(), form);

		assertTrue(bean.toString(), bean.toString().contains("public void setAge(int age) {"));
		assertTrue(struts.toString().contains("public class Person extends org.apache.struts.action.ActionForm {"));
		assertTrue(struts.toString().contains("public Date getBorn() {"));
		assertTrue(form.toString().contains("extends nmaf.webapp.Form implements nmaf.webapp.GeneralForm {"));

		File src = new File(tmp, "Person.java");
		Files.writeString(src.toPath(), bean.toString());
		// The -d option writes the class under its package path, nmaf/people, which the next line
		// checks.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", tmp.getPath(), src.getPath()));
		assertTrue(new File(tmp, "nmaf/people/Person.class").exists());
	}

	/** Generate writes each bean's Java source as <package path>/<ClassName>.java. */
	@Test
	public void generateFiles() throws Exception {
		BeanListPanel panel = new BeanListPanel(null);
		panel.beanListModel.addElement(person());
		// A bean with no package is written straight into the target folder.
		panel.beanListModel.addElement(new Bean("Plain"));
		panel.generateFiles(tmp);

		StringWriter expected = new StringWriter();
		BeanGenerator.generateJavaBean(person(), expected);
		// The file on disk must match, character for character, what generateJavaBean produces for
		// an equal bean.
		assertEquals(expected.toString(), Files.readString(new File(tmp, "nmaf/people/Person.java").toPath()));
		assertTrue(Files.readString(new File(tmp, "Plain.java").toPath()).startsWith("\npublic class Plain implements"));
	}
}
