<%@ include file="/jsp/header.jspf" %>
<h1>Leitores</h1>
<% String nav = "ReaderList.do?page="; %>
<%@ include file="/jsp/results.jspf" %>
</body></html>
