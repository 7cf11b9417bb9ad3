<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>Routing table</h2>
<table border="1">
<tr><th>channel</th><td>${routingTable.channel}</td></tr>
<tr><th>codeStart</th><td>${routingTable.codeStart}</td></tr>
<tr><th>codeEnd</th><td>${routingTable.codeEnd}</td></tr>
<tr><th>queue</th><td>${routingTable.queue}</td></tr>
<tr><th>subcodex</th><td>${routingTable.subcodex}</td></tr>
<tr><th>status</th><td>${routingTable.status}</td></tr>
<tr><th>startDate</th><td><fmt:formatDate value="${routingTable.startDate.time}" pattern="dd/MM/yyyy"/></td></tr>
<tr><th>endDate</th><td><fmt:formatDate value="${routingTable.endDate.time}" pattern="dd/MM/yyyy"/></td></tr>
</table>
<a href="routingTable.do?action=edit_list&id=${routingTable.id}">Edit</a> | <a href="routingTable.do?action=list">List</a>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
