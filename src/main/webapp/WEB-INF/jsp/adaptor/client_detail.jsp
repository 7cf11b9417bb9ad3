<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>Client</h2>
<c:set var="adaptor" value="${sessionScope['adaptor_'.concat(ts)]}"/>
<c:set var="client" value="${sessionScope['client_'.concat(ts)]}"/>
<c:set var="clientTargets" value="${sessionScope['clientTargets_'.concat(ts)]}"/>
<c:set var="serverPort" value="${sessionScope['serverPort_'.concat(ts)]}"/>
<c:set var="adaptorCodexes" value="${sessionScope['adaptorCodexes_'.concat(ts)]}"/>
<table border="1">
<tr><th>adaptorId</th><td>${client.adaptorId}</td></tr>
<tr><th>node</th><td>${client.node}</td></tr>
<tr><th>timeout</th><td>${client.timeout}</td></tr>
<tr><th>closeQueue</th><td>${client.closeQueue}</td></tr>
<tr><th>controlQueue</th><td>${client.controlQueue}</td></tr>
<tr><th>idleWait</th><td>${client.idleWait}</td></tr>
<tr><th>keepConn</th><td>${client.keepConn}</td></tr>
<tr><th>reuseDelay</th><td>${client.reuseDelay}</td></tr>
</table>
<table border="1">
<tr><th>description</th><td>${adaptor.description}</td></tr>
<tr><th>asynchronous</th><td>${adaptor.asynchronous}</td></tr>
</table>
<h3>Targets</h3>
<table border="1">
<tr><th>Id</th><th>Host</th><th>Weight</th></tr>
<c:forEach var="row" items="${client.clientTargetsArr}">
<tr><td>${row.id.id}</td><td>${row.host}</td><td>${row.weight}</td></tr>
</c:forEach>
</table>
<h3>Codexes</h3>
<table border="1">
<tr><th>Id</th><th>Codex</th></tr>
<c:forEach var="row" items="${adaptor.adaptorCodexesArr}">
<tr><td>${row.id.id}</td><td>${row.codexId.id}</td></tr>
</c:forEach>
</table>
<a href="adaptor.do?action=client_edit_search&idSearch=${client.adaptorId}">Edit</a> | <a href="adaptor.do?action=client_list">List</a>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
