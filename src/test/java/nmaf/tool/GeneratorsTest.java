/*
 * Checks two code generators against a nested sample class. The generated toString() source is
 * pasted into a copy of the class, compiled with the system Java compiler and loaded from a
 * temporary folder. The generated Hibernate XML mapping is loaded into a Configuration so its
 * table, identifier and property count can be read back.
 */
package nmaf.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;

import javax.tools.ToolProvider;

import org.hibernate.cfg.Configuration;
import org.hibernate.mapping.PersistentClass;
import org.junit.Test;

public class GeneratorsTest {

	/**
	 * The fields cover a static field, an initialised int, an initialised String and a Date left
	 * null, so each generator meets each of these cases.
	 */
	public static class Sample {
		static int counter = 0;
		int id = 5;
		String name = "x";
		java.util.Date when;
	}

	/** The generated toString() compiles into the class and prints its fields. */
	@Test
	public void methodsGeneratorToString() throws Exception {
		// The generator gets the binary name of the nested class, and the label in the expected
		// output follows that name, not the compiled top-level Sample.
		String code = MethodsGenerator.generateToString(Sample.class.getName());
		File dir = Files.createTempDirectory("methodsgen").toFile();
		File src = new File(dir, "Sample.java");
		Files.writeString(src.toPath(), "public class Sample { static int counter = 0; int id = 5; String name = \"x\";"
				+ " java.util.Date when; " + code + "}");
		try {
			// A return of 0 means the compiler reported no errors; with no -d option the .class
			// file lands beside the source in the temp folder.
			assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, src.getPath()));
			// A separate loader on the temp folder is needed because the compiled Sample is not on
			// the test classpath.
			URLClassLoader cl = new URLClassLoader(new URL[] {dir.toURI().toURL()});
			String s = cl.loadClass("Sample").getDeclaredConstructor().newInstance().toString();
			cl.close();
			// The static counter is printed as well, and the unset Date shows as null.
			assertEquals("<!-- GeneratorsTest$Sample: counter=\"0\" id=\"5\" name=\"x\" when=\"null\"  -->", s);
		} finally {
			// Sample.java and Sample.class are removed first because File.delete does not remove a
			// folder that still has files in it.
			for (File f : dir.listFiles()) {
				f.delete();
			}
			dir.delete();
		}
	}

	/** The mapping loads in Hibernate, with the key as id and the other instance fields as properties. */
	@Test
	public void hibernateMapLoads() throws Exception {
		String xml = HibernateMapGenerator.generateMapping(Sample.class.getName(), "id");
		Configuration cfg = new Configuration();
		cfg.addInputStream(new ByteArrayInputStream(xml.getBytes("UTF-8")));
		cfg.buildMappings();
		PersistentClass pc = cfg.getClassMapping(Sample.class.getName());
		// The table name is the class name without its package.
		assertEquals("GeneratorsTest$Sample", pc.getTable().getName());
		assertEquals("id", pc.getIdentifierProperty().getName());
		// Two properties, name and when: id became the identifier and the static counter is left
		// out, as the XML checks below confirm.
		assertEquals(2, pc.getPropertyClosureSpan());
		assertTrue(xml.contains("<property name=\"name\""));
		assertFalse(xml.contains("counter"));

		// Cancel: no key attribute, still a mapping Hibernate loads
		cfg = new Configuration();
		cfg.addInputStream(new ByteArrayInputStream(
				HibernateMapGenerator.generateMapping(Sample.class.getName(), null).getBytes("UTF-8")));
		cfg.buildMappings();
		pc = cfg.getClassMapping(Sample.class.getName());
		assertNull(pc.getIdentifierProperty());
		// Without a key, id counts as an ordinary property, which gives three.
		assertEquals(3, pc.getPropertyClosureSpan());

		try {
			HibernateMapGenerator.generateMapping("nmaf.NoSuchClass", "id");
			fail();
		} catch (ClassNotFoundException e) {
			// the button shows "não existe"
		}
	}
}
