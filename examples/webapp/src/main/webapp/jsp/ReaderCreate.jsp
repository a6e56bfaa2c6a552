<%@ include file="/jsp/header.jspf" %>
<%@ taglib prefix="f" uri="urn:nmaf:webapp" %>
<% request.setAttribute("branches", nmaf.webapp.ControledValueLists.getValuesOf("branch", "code", "name", null)); %>
<h1>Novo leitor</h1>
<form method="post" action="ReaderCreate.do">
<%@ include file="/jsp/ReaderFields.jspf" %>
<tr><td>Biblioteca</td><td><nmaf:select name="branch"><nmaf:option value="" label="general.choose" i18n="true"/><nmaf:options collection="branches" property="value" labelProperty="label"/></nmaf:select></td></tr>
</table>
<%@ include file="/jsp/buttons.jspf" %>
</form>
</body></html>
