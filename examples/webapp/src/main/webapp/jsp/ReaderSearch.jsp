<%@ include file="/jsp/header.jspf" %>
<h1>Pesquisa</h1>
<form method="post" action="ReaderSearch.do">
Nome (cont&eacute;m) <input type="text" name="name"/>
Categoria <select name="category"><option value=""></option><option value="A">Adulto</option><option value="J">Juvenil</option><option value="S">S&eacute;nior</option></select>
Biblioteca <input type="text" name="branch" size="4"/>
<input type="submit" name="_op_ok" value="Pesquisar"/>
</form>
</body></html>
