<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>Database queries</h2>
<table border="1">
<tr><th>id</th><td>${dbquery.id}</td></tr>
<tr><th>query</th><td>${dbquery.query}</td></tr>
</table>
<a href="dbquery.do?action=edit_search&idSearch=${dbquery.id}">Edit</a> | <a href="dbquery.do?action=list">List</a>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
