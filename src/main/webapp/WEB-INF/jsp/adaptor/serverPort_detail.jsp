<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>Server port</h2>
<c:set var="adaptor" value="${sessionScope['adaptor_'.concat(ts)]}"/>
<c:set var="client" value="${sessionScope['client_'.concat(ts)]}"/>
<c:set var="clientTargets" value="${sessionScope['clientTargets_'.concat(ts)]}"/>
<c:set var="serverPort" value="${sessionScope['serverPort_'.concat(ts)]}"/>
<c:set var="adaptorCodexes" value="${sessionScope['adaptorCodexes_'.concat(ts)]}"/>
<table border="1">
<tr><th>adaptorId</th><td>${serverPort.adaptorId}</td></tr>
<tr><th>port</th><td>${serverPort.port}</td></tr>
<tr><th>server</th><td>${serverPort.server}</td></tr>
<tr><th>group</th><td>${serverPort.group}</td></tr>
</table>
<table border="1">
<tr><th>description</th><td>${adaptor.description}</td></tr>
<tr><th>asynchronous</th><td>${adaptor.asynchronous}</td></tr>
</table>
<h3>Codexes</h3>
<table border="1">
<tr><th>Id</th><th>Codex</th></tr>
<c:forEach var="row" items="${adaptor.adaptorCodexesArr}">
<tr><td>${row.id.id}</td><td>${row.codexId.id}</td></tr>
</c:forEach>
</table>
<a href="adaptor.do?action=serverPort_edit_search&idSearch=${serverPort.adaptorId}">Edit</a> | <a href="adaptor.do?action=serverPort_list">List</a>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
