<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>Clients</h2>
<form name="client" action="adaptor.do" method="post">
<input type="hidden" name="action" value="client_list"/>
Adaptor id <input type="text" name="client_adaptorId_filter" value="${sessionScope.client_adaptorId_filter}"/><br/>
Timeout <input type="text" name="client_timeout_filter" value="${sessionScope.client_timeout_filter}"/><br/>
Idle wait <input type="text" name="client_idleWait_filter" value="${sessionScope.client_idleWait_filter}"/><br/>
<input type="submit" value="Search"/>
</form>
<p>${paging} ${pagingItem}</p>
<table border="1">
<tr><th><a href="adaptor.do?action=client_list&client_fieldOrder=adaptorId&client_orderType=asc">Adaptor id</a></th><th>Node</th><th>Timeout</th><th>Idle wait</th></tr>
<c:forEach var="row" items="${clientList}">
<tr><td><a href="adaptor.do?action=newDetailClient&adaptorId=${row.adaptorId}">${row.adaptorId}</a></td><td>${row.node}</td><td>${row.timeout}</td><td>${row.idleWait}</td></tr>
</c:forEach>
</table>
<p><a href="adaptor.do?action=client_create&clear=true">Create</a> | <a href="adaptor.do?action=client_list&clear=true">Clear filters</a></p>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
