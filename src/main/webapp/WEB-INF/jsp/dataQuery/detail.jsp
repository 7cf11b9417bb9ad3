<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>Reconciliation data query</h2>
<table border="1">
<tr><th>dataqueryPk</th><td>${dataQuery.dataqueryPk}</td></tr>
<tr><th>queryCode</th><td>${dataQuery.queryCode}</td></tr>
<tr><th>dbconnectionFk.dsn</th><td>${dataQuery.dbconnectionFk.dsn}</td></tr>
<tr><th>queryLine</th><td>${dataQuery.queryLine}</td></tr>
<tr><th>modifiedBy</th><td>${dataQuery.modifiedBy}</td></tr>
</table>
<a href="dataQuery.do?action=edit_search&queryCodeSearch=${dataQuery.queryCode}">Edit</a> | <a href="dataQuery.do?action=list">List</a>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
