<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>Role</h2>
<table border="1">
<tr><th>id</th><td>${role.id}</td></tr>
<tr><th>name</th><td>${role.name}</td></tr>
<tr><th>type</th><td>${role.type}</td></tr>
<tr><th>status</th><td>${role.status}</td></tr>
<tr><th>modifiedBy</th><td>${role.modifiedBy}</td></tr>
</table>
<h3>Privileges</h3>
<table border="1">
<tr><th>Id</th><th>Name</th><th>Path</th></tr>
<c:forEach var="row" items="${role.privileges}">
<tr><td>${row.id}</td><td>${row.name}</td><td>${row.path}</td></tr>
</c:forEach>
</table>
<a href="role.do?action=edit_search&idSearch=${role.id}">Edit</a> | <a href="role.do?action=list">List</a>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
