/*
 * Implements PageContext over a WebMock.Call so tag handlers run without a container. Page scope
 * is a local map, request and session scopes are the call's attrs and sessionAttrs, and everything
 * written through getOut() goes into a StringWriter that printed() drains. Members the tags here
 * don't need return null or do nothing.
 */
package nmaf.webapp.taglib;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.el.ELContext;
import javax.servlet.Servlet;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.el.ExpressionEvaluator;
import javax.servlet.jsp.el.VariableResolver;

import nmaf.webapp.WebMock.Call;

/**
 * A page for driving tag handlers by hand: the request and session of a WebMock.Call, and what
 * the tags print.
 */
public class TagPage extends PageContext {

	final Call call;
	final Map<String, Object> pageAttrs = new HashMap<String, Object>();
	final StringWriter printed = new StringWriter();
	/**
	 * Zero buffer and no autoflush. Every print and println overload ends in print(String), which
	 * writes String.valueOf, so null prints "null"; println appends "\n". With no buffer, flush
	 * and clear have nothing to do.
	 */
	private final JspWriter out = new JspWriter(0, false) {
		public void write(char[] cbuf, int off, int len) { printed.write(cbuf, off, len); }
		public void print(String s) { printed.write(String.valueOf(s)); }
		public void print(Object o) { print(String.valueOf(o)); }
		public void print(boolean b) { print((Object) b); }
		public void print(char c) { print((Object) c); }
		public void print(int i) { print((Object) i); }
		public void print(long l) { print((Object) l); }
		public void print(float f) { print((Object) f); }
		public void print(double d) { print((Object) d); }
		public void print(char[] s) { print(new String(s)); }
		public void newLine() { print("\n"); }
		public void println() { newLine(); }
		public void println(boolean x) { println((Object) x); }
		public void println(char x) { println((Object) x); }
		public void println(int x) { println((Object) x); }
		public void println(long x) { println((Object) x); }
		public void println(float x) { println((Object) x); }
		public void println(double x) { println((Object) x); }
		public void println(char[] x) { println(new String(x)); }
		public void println(String x) { println((Object) x); }
		public void println(Object x) { print(x); newLine(); }
		public void clear() {}
		public void clearBuffer() {}
		public void flush() {}
		public void close() {}
		public int getRemaining() { return 0; }
	};

	public TagPage(Call call) {
		this.call = call;
	}

	/** What the tags printed since the last call. */
	public String printed() {
		String s = printed.toString();
		// Emptying the buffer means each printed() returns only output written since the previous
		// one; run() in TagsTest relies on this to see one tag's output alone.
		printed.getBuffer().setLength(0);
		return s;
	}

	private Map<String, Object> scope(int scope) {
		switch (scope) {
		case PAGE_SCOPE: return pageAttrs;
		case REQUEST_SCOPE: return call.attrs;
		case SESSION_SCOPE: return call.sessionAttrs;
		// Any other scope, application included, gets a new empty map each time, so values set
		// there are dropped and lookups there find nothing.
		default: return new HashMap<String, Object>();
		}
	}

	public void setAttribute(String name, Object value) { pageAttrs.put(name, value); }
	public void setAttribute(String name, Object value, int scope) { scope(scope).put(name, value); }
	public Object getAttribute(String name) { return pageAttrs.get(name); }
	public Object getAttribute(String name, int scope) { return scope(scope).get(name); }
	public Object findAttribute(String name) {
		// Searches page, request, session, then application scope and returns the first non-null
		// value; a name bound to null counts as absent.
		for (int s = PAGE_SCOPE; s <= APPLICATION_SCOPE; s++) {
			if (scope(s).get(name) != null) return scope(s).get(name);
		}
		return null;
	}
	/**
	 * Clears page, request and session; application scope keeps nothing anyway.
	 */
	public void removeAttribute(String name) { pageAttrs.remove(name); call.attrs.remove(name); call.sessionAttrs.remove(name); }
	public void removeAttribute(String name, int scope) { scope(scope).remove(name); }
	/**
	 * Always 0, whether or not the name is set.
	 */
	public int getAttributesScope(String name) { return 0; }
	public Enumeration getAttributeNamesInScope(int scope) { return Collections.enumeration(scope(scope).keySet()); }
	public JspWriter getOut() { return out; }
	public ServletRequest getRequest() { return call.request; }
	public ServletResponse getResponse() { return call.response; }
	public HttpSession getSession() { return call.session; }
	/**
	 * No expression evaluator, resolver or EL context: a tag that needs one receives null.
	 */
	public ExpressionEvaluator getExpressionEvaluator() { return null; }
	public VariableResolver getVariableResolver() { return null; }
	public ELContext getELContext() { return null; }
	public void initialize(Servlet s, ServletRequest req, ServletResponse res, String e, boolean n, int b, boolean a) {}
	public void release() {}
	public Object getPage() { return null; }
	public Exception getException() { return null; }
	public ServletConfig getServletConfig() { return null; }
	public ServletContext getServletContext() { return null; }
	public void forward(String path) {}
	public void include(String path) {}
	public void include(String path, boolean flush) {}
	public void handlePageException(Exception e) {}
	public void handlePageException(Throwable t) {}
}
