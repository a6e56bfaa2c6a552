<%@ page contentType="text/html; charset=ISO-8859-1" pageEncoding="ISO-8859-1" %>
<html><head><title>Entrada</title></head><body>
<h1>Entrada</h1>
<% if (request.getAttribute("message") != null) { %>
<div class="message"><%= request.getAttribute("message") %></div>
<% } %>
<form method="post" action="<%= request.getContextPath() %>/Login.do">
Utilizador <input type="text" name="username"/>
Senha <input type="password" name="password"/>
<input type="submit" name="_op_ok" value="Entrar"/>
</form>
</body></html>
