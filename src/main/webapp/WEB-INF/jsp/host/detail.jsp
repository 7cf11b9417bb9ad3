<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>Hosts</h2>
<table border="1">
<tr><th>id</th><td>${host.id}</td></tr>
<tr><th>host</th><td>${host.host}</td></tr>
<tr><th>context</th><td>${host.context}</td></tr>
<tr><th>username</th><td>${host.username}</td></tr>
</table>
<a href="host.do?action=edit_search&idSearch=${host.id}">Edit</a> | <a href="host.do?action=list">List</a>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
