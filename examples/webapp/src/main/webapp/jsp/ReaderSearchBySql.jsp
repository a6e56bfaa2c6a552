<%@ include file="/jsp/header.jspf" %>
<h1>Pesquisa SQL</h1>
<form method="post" action="ReaderSearchBySql.do">
Nome (com % como no SQL like) <input type="text" name="name"/>
Categoria <input type="text" name="category" size="2"/>
<input type="submit" name="_op_ok" value="Pesquisar"/>
</form>
<% String nav = "ReaderSearchBySql.do?page="; %>
<%@ include file="/jsp/results.jspf" %>
</body></html>
