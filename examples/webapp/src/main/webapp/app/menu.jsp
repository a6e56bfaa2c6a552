<%@ page import="java.util.Locale" %>
<%
// the page's locale, read by the tags and WebAppUtil under nmaf.Locale
if (request.getParameter("lang") != null) {
    session.setAttribute("nmaf.Locale", new Locale(request.getParameter("lang")));
}
%>
<%@ include file="/jsp/header.jspf" %>
<h1><nmaf:localized locale="pt">Bem-vindo</nmaf:localized><nmaf:localized locale="en">Welcome</nmaf:localized></h1>
<p><a href="menu.jsp?lang=pt">Portugu&ecirc;s</a> | <a href="menu.jsp?lang=en">English</a></p>
</body></html>
