<%@ include file="/jsp/header.jspf" %>
<%@ taglib prefix="f" uri="urn:nmaf:htmltaglib" %>
<%@ taglib prefix="html" uri="urn:nmaf:htmltaglib" %>
<%@ page import="java.util.ArrayList, java.util.Iterator, nmaf.webapp.ControledValue, nmaf.webapp.ControledValueLists" %>
<%
ArrayList keys = new ArrayList();
ArrayList labels = new ArrayList();
for (Iterator i = ControledValueLists.getValuesOf("branch", "code", "name", null).iterator(); i.hasNext();) {
    ControledValue cv = (ControledValue) i.next();
    keys.add(cv.getValue());
    labels.add(cv.getLabel());
}
%>
<h1>Alterar leitor</h1>
<form method="post" action="ReaderModify.do">
<%@ include file="/jsp/ReaderFields.jspf" %>
<tr><td>Biblioteca</td><td><html:select name="branch" keys="<%= keys %>" labels="<%= labels %>"/></td></tr>
</table>
<%@ include file="/jsp/buttons.jspf" %>
</form>
</body></html>
