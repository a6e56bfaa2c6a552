<%@ page contentType="text/html; charset=ISO-8859-1" pageEncoding="ISO-8859-1" %>
<html><head><title>Erro</title></head><body>
<h1>Erro</h1>
<% Throwable e = (Throwable) request.getAttribute("javax.servlet.jsp.jspException"); %>
<p class="error"><%= e == null ? "" : e.toString() %></p>
</body></html>
