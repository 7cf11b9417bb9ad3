<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>Privilege</h2>
<table border="1">
<tr><th>id</th><td>${privilege.id}</td></tr>
<tr><th>name</th><td>${privilege.name}</td></tr>
<tr><th>type</th><td>${privilege.type}</td></tr>
<tr><th>path</th><td>${privilege.path}</td></tr>
<tr><th>parent.id</th><td>${privilege.parent.id}</td></tr>
<tr><th>priority</th><td>${privilege.priority}</td></tr>
<tr><th>status</th><td>${privilege.status}</td></tr>
<tr><th>modifiedBy</th><td>${privilege.modifiedBy}</td></tr>
</table>
<a href="privilege.do?action=edit_search&idSearch=${privilege.id}">Edit</a> | <a href="privilege.do?action=list">List</a>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
