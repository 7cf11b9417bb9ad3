<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>RPG call</h2>
<c:set var="rpgCall" value="${sessionScope['rpgCall_'.concat(ts)]}"/>
<table border="1">
<tr><th>id</th><td>${rpgCall.id}</td></tr>
<tr><th>cmd</th><td>${rpgCall.cmd}</td></tr>
<tr><th>host.id</th><td>${rpgCall.host.id}</td></tr>
<tr><th>timeout</th><td>${rpgCall.timeout}</td></tr>
<tr><th>modifiedBy</th><td>${rpgCall.modifiedBy}</td></tr>
</table>
<h3>Arguments</h3>
<table border="1">
<tr><th>No</th><th>Name</th><th>Type</th><th>Length</th></tr>
<c:forEach var="row" items="${rpgCall.rpgCallArgsArr}">
<tr><td>${row.id.id}</td><td>${row.name}</td><td>${row.type}</td><td>${row.length}</td></tr>
</c:forEach>
</table>
<a href="rpgCall.do?action=edit_search&idSearch=${rpgCall.id}">Edit</a> | <a href="rpgCall.do?action=list">List</a>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
