/*
 * Drives TextTag, LabelTag and SelectTag against a mocked page whose call attributes hold a
 * ReaderForm under the name form, and checks the HTML each tag prints. Each assertion expects only
 * the latest tag's output, and every printed value is escaped, so & becomes &amp;.
 */
package nmaf.htmltaglib;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;

import nmaf.webapp.WebMock.Call;
import nmaf.webapp.taglib.TagPage;

import org.junit.Test;

import example.webapp.ReaderForm;

public class HtmlTagsTest {

	@Test
	public void tagsWriteTheValuesBackAndMapKeysToLabels() throws Exception {
		ReaderForm f = new ReaderForm();
		f.setName("Ana & Rita");
		f.setCategory("J");
		Call call = new Call("/x.do");
		call.attrs.put("form", f);
		TagPage page = new TagPage(call);
		ArrayList keys = new ArrayList(Arrays.asList("A", "J"));
		ArrayList labels = new ArrayList(Arrays.asList("Adulto", "Juvenil & Infantil"));

		TextTag text = new TextTag();
		text.setPageContext(page);
		text.setName("name");
		text.doStartTag();
		assertEquals("<input type=\"text\" name=\"name\" value=\"Ana &amp; Rita\"/>", page.printed());

		LabelTag label = new LabelTag();
		label.setPageContext(page);
		label.setName("category");
		// Keys and labels pair by position, so the form's category J shows the second label.
		label.setKeys(keys);
		label.setLabels(labels);
		label.doStartTag();
		assertEquals("Juvenil &amp; Infantil", page.printed());

		SelectTag select = new SelectTag();
		select.setPageContext(page);
		select.setName("category");
		select.setKeys(keys);
		select.setLabels(labels);
		select.doStartTag();
		// The closing </select> comes only from doEndTag, and the option whose key equals the
		// form's category J is the one marked selected.
		select.doEndTag();
		assertEquals("<select name=\"category\"><option value=\"A\">Adulto</option>"
				+ "<option value=\"J\" selected>Juvenil &amp; Infantil</option></select>", page.printed());
	}
}
