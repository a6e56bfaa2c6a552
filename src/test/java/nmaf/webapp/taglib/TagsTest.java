/*
 * Tests the tag library through TagPage. Form tags must render a ReaderForm taken from request
 * scope back as escaped HTML. Select, option, label, controlled-value and localized tags are
 * started and ended by hand in nesting order. RequestUtils.lookup and ResponseUtils.filter are
 * checked for a missing bean, an unknown property and escaping. Both TLD files are parsed to
 * require that each tag's listed attributes equal the setters its class declares below TagSupport.
 */
package nmaf.webapp.taglib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;
import javax.xml.parsers.DocumentBuilderFactory;

import nmaf.webapp.ControledValueLists;
import nmaf.webapp.WebMock;
import nmaf.webapp.WebMock.Call;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import example.webapp.ReaderForm;

public class TagsTest {

	/**
	 * Values hold '<' and '&' so escaping is checked: "Ana <b>" must come out as "Ana &lt;b&gt;"
	 * and "a&b" as "a&amp;b".
	 */
	static ReaderForm form() {
		ReaderForm f = new ReaderForm();
		f.setName("Ana <b>");
		f.setNotes("a&b");
		f.setActive("1");
		f.setCategory("J");
		f.setBranch("NOR");
		return f;
	}

	/**
	 * One start/end cycle with return codes ignored; the result is only what this tag printed,
	 * since printed() drains the writer.
	 */
	static String run(TagPage page, TagSupport tag) throws JspException {
		tag.setPageContext(page);
		tag.doStartTag();
		tag.doEndTag();
		return page.printed();
	}

	@Test
	public void tagsWriteTheFormsValuesBack() throws Exception {
		WebMock.initApplication();
		Call call = new Call("/app/ReaderModify.do");
		// The bean sits under "form" in request scope; the tags below are given only a property
		// name.
		call.attrs.put("form", form());
		TagPage page = new TagPage(call);

		TextTag text = new TextTag();
		text.setName("Name");
		assertEquals("<input type=\"text\" name=\"Name\" value=\"Ana &lt;b&gt;\"/>", run(page, text));
		TextAreaTag area = new TextAreaTag();
		area.setName("notes");
		assertEquals("<textarea name=\"notes\">a&amp;b</textarea>", run(page, area));
		CheckboxTag box = new CheckboxTag();
		box.setName("active");
		box.setValue("1");
		assertEquals("<input type=\"checkbox\" name=\"active\" value=\"1\" checked>", run(page, box));
		RadioTag radio = new RadioTag();
		radio.setName("category");
		radio.setValue("J");
		// Same RadioTag reused: "J" matches the form's category and is checked, "S" is not.
		assertTrue(run(page, radio).endsWith("value=\"J\" checked>"));
		radio.setName("category");
		radio.setValue("S");
		assertFalse(run(page, radio).contains("checked"));

		call.attrs.put("branches", ControledValueLists.getValuesOf("branch", "code", "name", null));
		SelectTag select = new SelectTag();
		// Started without run(), and run() drains the writer after each nested tag. The assertions
		// below therefore expect the whole select markup, nested options included, to be written
		// during select.doEndTag.
		select.setPageContext(page);
		select.setName("branch");
		select.doStartTag();
		OptionTag option = new OptionTag();
		option.setValue("");
		option.setLabel("general.choose");
		option.setI18n(true);
		run(page, option);
		OptionsTag options = new OptionsTag();
		options.setCollection("branches");
		options.setProperty("value");
		options.setLabelProperty("label");
		run(page, options);
		select.doEndTag();
		String html = page.printed();
		assertTrue(html, html.startsWith("<select name=\"branch\"><option value=\"\">(escolha)</option>"));
		assertTrue(html, html.contains("<option value=\"NOR\" selected>Biblioteca do Norte</option>"));
		select.setName("category");
		// A fixed key list instead of a collection; "J" is marked selected because the form's
		// category is "J".
		select.setKeys(new ArrayList(Arrays.asList("A", "J")));
		assertEquals("<select name=\"category\"><option value=\"A\">A</option><option value=\"J\" selected>J</option></select>",
				run(page, select));

		LabelTag label = new LabelTag();
		label.setPageContext(page);
		label.setName("category");
		label.doStartTag();
		// Both values sit inside the label; only the one matching the form's category "J" is
		// expected to print, as "Juvenil".
		for (String v : new String[] {"A", "J"}) {
			ControledValueTag cv = new ControledValueTag();
			cv.setValue(v);
			cv.setLabel("category." + v);
			cv.setI18n(true);
			run(page, cv);
		}
		label.doEndTag();
		assertEquals("Juvenil", page.printed());
		label.setName("branch");
		// Same label reused on "branch", now with a translation property.
		label.setTranslation("branchName");
		assertEquals("Biblioteca do Norte", run(page, label));

		// Session locale is English, so LocalizedTag includes its body for "en" and skips it for
		// "pt".
		call.sessionAttrs.put("nmaf.Locale", new Locale("en"));
		LocalizedTag localized = new LocalizedTag();
		localized.setPageContext(page);
		localized.setLocale("en");
		assertEquals(Tag.EVAL_BODY_INCLUDE, localized.doStartTag());
		localized.setLocale("pt");
		assertEquals(Tag.SKIP_BODY, localized.doStartTag());
	}

	@Test
	public void lookupGivesNullWithoutTheBeanAndFilterEscapesHtml() throws Exception {
		Call call = new Call("/x.do");
		TagPage page = new TagPage(call);
		// With no bean in any scope, each overload returns null rather than throwing.
		assertNull(RequestUtils.lookup(page, "form", "name", "request"));
		assertNull(RequestUtils.lookup(page, "form", null));
		assertNull(RequestUtils.lookup(call.request, "form", null));
		call.sessionAttrs.put("form", form());
		assertEquals("Ana <b>", RequestUtils.lookup(page, "form", "name", "session"));
		// The request overload finds the bean put only in the session.
		assertEquals("J", ((ReaderForm) RequestUtils.lookup(call.request, "form", null)).getCategory());
		try {
			RequestUtils.lookup(page, "form", "noSuchProperty", "session");
			fail();
		} catch (JspException expected) {
		}

		// <, >, & and double quotes are escaped; single quotes are left as they are.
		assertEquals("&lt;a href=&quot;x&quot;&gt;P&amp;B&lt;/a&gt; 'ok'", ResponseUtils.filter("<a href=\"x\">P&B</a> 'ok'"));
		assertNull(ResponseUtils.filter(null));
	}

	@Test
	public void tldsNameEveryTagWithTheAttributesOfItsSetters() throws Exception {
		for (String tld : new String[] {"META-INF/nmaf-webapp.tld", "META-INF/nmaf-htmltaglib.tld"}) {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(getClass().getClassLoader().getResourceAsStream(tld));
			NodeList tags = doc.getElementsByTagName("tag");
			Set<String> classes = new HashSet<String>();
			for (int i = 0; i < tags.getLength(); i++) {
				Element tag = (Element) tags.item(i);
				Class<?> cls = Class.forName(text(tag, "tag-class"));
				classes.add(cls.getName());
				Set<String> declared = new HashSet<String>();
				// Walks superclasses up to, not including, TagSupport, so each tag-class must
				// descend from it. Each one-argument setter becomes an attribute name, e.g.
				// setLabelProperty gives "labelProperty".
				for (Class<?> c = cls; c != TagSupport.class; c = c.getSuperclass()) {
					for (Method m : c.getDeclaredMethods()) {
						if (m.getName().startsWith("set") && m.getParameterTypes().length == 1) {
							declared.add(Introspector.decapitalize(m.getName().substring(3)));
						}
					}
				}
				Set<String> listed = new HashSet<String>();
				NodeList attrs = tag.getElementsByTagName("attribute");
				for (int j = 0; j < attrs.getLength(); j++) {
					String name = text((Element) attrs.item(j), "name");
					listed.add(name);
					boolean settable = false;
					// Each listed attribute must also be a bean property with a write method,
					// inherited ones included.
					for (PropertyDescriptor pd : Introspector.getBeanInfo(cls).getPropertyDescriptors()) {
						settable |= pd.getName().equals(name) && pd.getWriteMethod() != null;
					}
					assertTrue(cls.getName() + "." + name, settable);
				}
				// Exact equality: a setter missing from the TLD fails, as does a listed attribute
				// with no declared setter.
				assertEquals(cls.getName(), declared, listed);
			}
			// Each tag element must name a different class; a repeated class makes the set smaller
			// than the tag count.
			assertEquals(tld, tags.getLength(), classes.size());
		}
	}

	private static String text(Element e, String child) {
		// First descendant element of that name, with its text trimmed.
		return e.getElementsByTagName(child).item(0).getTextContent().trim();
	}
}
