/*
 * Every servlet object here is a JDK dynamic proxy whose handler reads and writes plain fields of
 * a Call, or answers from a constructor argument. A test fills params or attrs, runs a filter or
 * controller against call.request and call.response, then reads the maps and the recorded
 * forwardedTo, redirectedTo, status and out. All proxies are built by proxy(), which answers
 * hashCode, equals and toString itself. It also turns a null result into false or zero for
 * boolean, int and long returns, so unhandled primitive methods give a default value instead of
 * throwing.
 */
package nmaf.webapp;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Hand-written servlet mocks (dynamic proxies) for the web framework's tests: one Call holds the
 * request's parameters and attributes, its session, and what the code did with the response
 * (forward, redirect, error).
 */
public class WebMock {

	/** Config.initApplication (protected): the example application on a fresh H2 database. */
	public static void initApplication() {
		Config.initApplication();
	}

	public static class Call {
		public final Map<String, String[]> params = new HashMap<String, String[]>();
		public final Map<String, Object> attrs = new HashMap<String, Object>();
		/**
		 * Not final, so several Calls can share one session map. The session proxy reads this
		 * field at each call, so a map assigned after construction takes effect.
		 */
		public Map<String, Object> sessionAttrs = new HashMap<String, Object>();
		public String servletPath;
		public String forwardedTo;
		public String redirectedTo;
		/**
		 * Starts at 200 and changes only through sendError; sendRedirect records the target
		 * without touching it.
		 */
		public int status = 200;
		public final StringWriter out = new StringWriter();
		public final HttpServletRequest request;
		public final HttpServletResponse response;
		public final HttpSession session;

		/** servletPath, then parameter name, value pairs */
		public Call(String servletPath, String... nameValues) {
			this.servletPath = servletPath;
			// Read in pairs, each value stored as a one-element array; a repeated name keeps the
			// last value, and an odd count throws on the final name.
			for (int i = 0; i < nameValues.length; i += 2) {
				params.put(nameValues[i], new String[] {nameValues[i + 1]});
			}
			session = (HttpSession) proxy(HttpSession.class, (p, m, a) -> {
				switch (m.getName()) {
				case "getAttribute": return sessionAttrs.get(a[0]);
				case "setAttribute": sessionAttrs.put((String) a[0], a[1]); return null;
				case "removeAttribute": sessionAttrs.remove(a[0]); return null;
				case "getAttributeNames": return Collections.enumeration(sessionAttrs.keySet());
				// A fresh context proxy per call, whose every method yields null, false or zero.
				case "getServletContext": return proxy(ServletContext.class, (p2, m2, a2) -> null);
				default: return null;
				}
			});
			// Its forward and include do nothing: the target is recorded when the dispatcher is
			// requested, so forwardedTo is set even if forward is never called.
			RequestDispatcher dispatcher = (RequestDispatcher) proxy(RequestDispatcher.class, (p, m, a) -> null);
			request = (HttpServletRequest) proxy(HttpServletRequest.class, (p, m, a) -> {
				switch (m.getName()) {
				// First value of the parameter, or null when the name is absent.
				case "getParameter": return params.containsKey(a[0]) ? params.get(a[0])[0] : null;
				case "getParameterValues": return params.get(a[0]);
				case "getParameterNames": return Collections.enumeration(params.keySet());
				case "getAttribute": return attrs.get(a[0]);
				case "setAttribute": attrs.put((String) a[0], a[1]); return null;
				case "removeAttribute": attrs.remove(a[0]); return null;
				case "getAttributeNames": return Collections.enumeration(attrs.keySet());
				case "getSession": return session;
				// Read at call time, so a test may change servletPath after construction.
				case "getServletPath": return Call.this.servletPath;
				case "getContextPath": return "";
				case "getRequestDispatcher":
					forwardedTo = (String) a[0];
					return dispatcher;
				default: return null;
				}
			});
			response = (HttpServletResponse) proxy(HttpServletResponse.class, (p, m, a) -> {
				switch (m.getName()) {
				case "sendRedirect": redirectedTo = (String) a[0]; return null;
				case "sendError": status = (Integer) a[0]; return null;
				// Each call wraps the same StringWriter, so all output accumulates in out.
				case "getWriter": return new PrintWriter(out, true);
				default: return null;
				}
			});
		}

		/** A filter configuration whose servlet context forwards into this call. */
		public FilterConfig filterConfig() {
			// Built anew per call; the context's getRequestDispatcher records forwardedTo on this
			// Call, which is how a filter's forward shows up.
			final RequestDispatcher dispatcher = (RequestDispatcher) proxy(RequestDispatcher.class, (p, m, a) -> null);
			final ServletContext ctx = (ServletContext) proxy(ServletContext.class, (p, m, a) -> {
				if (m.getName().equals("getRequestDispatcher")) {
					forwardedTo = (String) a[0];
					return dispatcher;
				}
				return null;
			});
			return (FilterConfig) proxy(FilterConfig.class, (p, m, a) -> m.getName().equals("getServletContext") ? ctx : null);
		}

		public String message() {
			// Throws ClassCastException if "message" holds a non-String.
			return (String) attrs.get("message");
		}
	}

	public static ServletConfig servletConfig(final String controllersPackage) {
		// Only getInitParameter("package") answers, with controllersPackage; other names and
		// methods give null.
		return (ServletConfig) proxy(ServletConfig.class,
				(p, m, a) -> m.getName().equals("getInitParameter") && "package".equals(a[0]) ? controllersPackage : null);
	}

	/** A filter chain that records in holder[0] whether it was called. */
	public static FilterChain chain(final boolean[] holder) {
		// Any method, doFilter included, sets holder[0] to true; nothing clears it.
		return (FilterChain) proxy(FilterChain.class, (p, m, a) -> { holder[0] = true; return null; });
	}

	/**
	 * Object methods are answered before the handler, so proxies compare and hash by identity;
	 * toString gives e.g. "HttpSessionMock".
	 */
	private static Object proxy(Class<?> type, java.lang.reflect.InvocationHandler h) {
		return Proxy.newProxyInstance(WebMock.class.getClassLoader(), new Class<?>[] {type}, (p, m, a) -> {
			if (m.getName().equals("hashCode")) return System.identityHashCode(p);
			if (m.getName().equals("equals")) return p == a[0];
			if (m.getName().equals("toString")) return type.getSimpleName() + "Mock";
			Object r = h.invoke(p, m, a);
			// Null-to-default mapping, e.g. a boolean method the handler ignores returns false and
			// an int method returns 0.
			if (r == null && m.getReturnType() == boolean.class) return false;
			if (r == null && m.getReturnType() == int.class) return 0;
			if (r == null && m.getReturnType() == long.class) return 0L;
			return r;
		});
	}
}
