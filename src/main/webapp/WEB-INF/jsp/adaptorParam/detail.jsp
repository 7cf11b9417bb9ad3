<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>Adaptor parameter</h2>
<table border="1">
<tr><th>Adaptor id</th><td>${adaptorParam.id.adaptorId}</td></tr>
<tr><th>Name</th><td>${adaptorParam.id.name}</td></tr>
<tr><th>Value</th><td>${adaptorParam.value}</td></tr>
<tr><th>Adaptor description</th><td>${adaptor.description}</td></tr>
<tr><th>Asynchronous</th><td>${adaptor.asynchronous}</td></tr>
</table>
<a href="adaptorParam.do?action=edit_list&id=${adaptorParam.id.adaptorId}&name=${adaptorParam.id.name}">Edit</a> | <a href="adaptorParam.do?action=list">List</a>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
