<%@ include file="/jsp/header.jspf" %>
<h1>Resultados da pesquisa</h1>
<% String nav = "ReaderSearch.do?page="; %>
<%@ include file="/jsp/results.jspf" %>
</body></html>
