<%@ include file="/jsp/header.jspf" %>
<h1>Leitor</h1>
<% if (request.getAttribute("form") != null) { %>
<table>
<tr><td>N&uacute;mero de leitor</td><td><nmaf:label name="id"/></td></tr>
<tr><td>Nome</td><td><nmaf:label name="name"/></td></tr>
<tr><td>Correio electr&oacute;nico</td><td><nmaf:label name="email"/></td></tr>
<tr><td>Telefone</td><td><nmaf:label name="phone"/> <nmaf:label name="mobile"/></td></tr>
<tr><td>Data de nascimento</td><td><nmaf:label name="birthDate"/></td></tr>
<tr><td>Data de inscri&ccedil;&atilde;o</td><td><nmaf:label name="registrationDate"/></td></tr>
<tr><td>NIB</td><td><nmaf:label name="nib"/></td></tr>
<tr><td>Categoria</td><td><nmaf:label name="category"><nmaf:controledValue value="A" label="category.A" i18n="true"/><nmaf:controledValue value="J" label="category.J" i18n="true"/><nmaf:controledValue value="S" label="category.S" i18n="true"/></nmaf:label></td></tr>
<tr><td>Activo</td><td><nmaf:label name="active"><nmaf:controledValue value="1" label="general.yes" i18n="true"/><nmaf:controledValue value="" label="general.no" i18n="true"/></nmaf:label></td></tr>
<tr><td>Biblioteca</td><td><nmaf:label name="branch" translation="branchName"/></td></tr>
<tr><td>Observa&ccedil;&otilde;es</td><td><nmaf:label name="notes"/></td></tr>
</table>
<p><a href="ReaderModify.do?id=${form.id}&amp;_operation=change_input">Alterar</a> |
<a href="ReaderDelete.do?id=${form.id}&amp;_operation=change_input">Apagar</a></p>
<% } %>
</body></html>
