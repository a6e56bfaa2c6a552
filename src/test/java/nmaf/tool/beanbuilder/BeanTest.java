package nmaf.tool.beanbuilder;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BeanTest {

	/** A bean renamed after its code was generated is generated under its new name. */
	@Test
	public void renameClearsCachedNames() {
		Bean bean = new Bean("nmaf.NewBean");
		assertEquals("NewBean", new BeanSourceCode(bean).getClassName());
		bean.setName("nmaf.other.Person");
		BeanSourceCode source = new BeanSourceCode(bean);
		assertEquals("Person", source.getClassName());
		assertEquals("nmaf.other", source.getPackageName());
	}

	/** A bare java.util name such as Map is imported. */
	@Test
	public void utilTypeIsImported() {
		Bean bean = new Bean("nmaf.Person");
		bean.getAttributes().add(new Attribute("Map", "props"));
		assertEquals("[java.util.Map]", new BeanSourceCode(bean).init().getImports().toString());
	}

	/** A copy keeps the key. */
	@Test
	public void copyKeepsKey() {
		Bean bean = new Bean("nmaf.Person");
		bean.setKey(new Attribute("long", "id"));
		assertEquals("long id", String.valueOf(bean.copy().getKey()));
	}
}
