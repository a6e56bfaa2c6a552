/*
 * Builds Swing combo box models of ComboBoxElement from Country beans and selects items by value
 * through SwingUtil.
 */
package nmaf.util.swing;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

import org.junit.Test;

public class ComboBoxElementTest {

	public static class Country {
		private final Integer id;
		private final String name;

		public Country(Integer id, String name) {
			this.id = id;
			this.name = name;
		}

		public Integer getId() {
			return id;
		}

		public String getName() {
			return name;
		}
	}

	/** A combo model from a bean collection, selected by a plain value. */
	@Test
	public void comboFromBeans() {
		List<Country> countries = Arrays.asList(new Country(1, "Portugal"), new Country(2, "Brasil"));
		// Labels come from name and values from id; the true flag adds a blank first item, as the
		// list of labels below shows.
		DefaultComboBoxModel model = ComboBoxElement.getModel(countries, "name", "id", true);
		JComboBox cb = new JComboBox(model);
		// BeanUtils reads the properties as text
		SwingUtil.selectComboBoxItemByEquals(cb, "2");
		assertEquals("Brasil", cb.getSelectedItem().toString());
		// A null value selects index 0, the blank item.
		SwingUtil.selectComboBoxItemByEquals(cb, null);
		assertEquals(0, cb.getSelectedIndex());
		assertEquals("[, Portugal, Brasil]", SwingUtil.ComboBoxModelToList(model).toString());

		model = ComboBoxElement.getModel(countries, "name", false);
		assertEquals(countries.get(0), ((ComboBoxElement) model.getElementAt(0)).getValue());
		// A property name that Country lacks makes getModelArray return null.
		assertEquals(null, ComboBoxElement.getModelArray(countries, "nome", false));
	}
}
