<%@ include file="/jsp/header.jspf" %>
<%@ taglib prefix="html" uri="urn:nmaf:htmltaglib" %>
<%@ page import="java.util.ArrayList, java.util.Arrays" %>
<h1>Apagar leitor</h1>
<% if (request.getAttribute("form") != null) {
    ArrayList keys = new ArrayList(Arrays.asList(new String[] {"A", "J", "S"}));
    ArrayList labels = new ArrayList(Arrays.asList(new String[] {"Adulto", "Juvenil", "S\u00e9nior"}));
%>
<form method="post" action="ReaderDelete.do">
<p><html:label name="id"/>: <html:label name="name"/> (<html:label name="category" keys="<%= keys %>" labels="<%= labels %>"/>)</p>
<input type="hidden" name="id" value="${form.id}"/>
<% if ("true".equals(request.getAttribute("confirmMessage"))) { %>
<p>Confirma que quer apagar este leitor?</p>
<input type="hidden" name="_operation" value="confirm"/>
<input type="submit" value="Confirmar"/>
<% } else { %>
<input type="submit" name="_op_ok" value="Apagar"/>
<% } %>
</form>
<% } %>
</body></html>
