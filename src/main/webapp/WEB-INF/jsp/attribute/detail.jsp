<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>Attribute</h2>
<table border="1">
<tr><th>id</th><td>${attribute.id}</td></tr>
<tr><th>name</th><td>${attribute.name}</td></tr>
<tr><th>type</th><td>${attribute.type}</td></tr>
<tr><th>description</th><td>${attribute.description}</td></tr>
<tr><th>modifiedBy</th><td>${attribute.modifiedBy}</td></tr>
</table>
<a href="attribute.do?action=edit_search&nameSearch=${attribute.name}">Edit</a> | <a href="attribute.do?action=list">List</a>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
