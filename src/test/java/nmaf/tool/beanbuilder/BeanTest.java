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
}
