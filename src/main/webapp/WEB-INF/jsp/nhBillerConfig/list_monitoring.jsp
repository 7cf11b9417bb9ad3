<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>Biller synchronization</h2>
<form name="nhBillerConfig" action="nhBillerConfig.do" method="post">
<input type="hidden" name="action" value="list_monitoring"/>
Name <input type="text" name="nhBillerConfig_name_filter" value="${sessionScope.nhBillerConfig_name_filter}"/><br/>
Status <input type="text" name="nhBillerConfig_status" value="${sessionScope.nhBillerConfig_lastStatus}"/><br/>
<input type="submit" value="Search"/>
</form>
<p>${paging} ${pagingItem}</p>
<table border="1">
<tr><th>Id</th><th>Name</th><th>Status</th><th>Bills</th><th>Payments</th></tr>
<c:forEach var="row" items="${nhBillerMonitoringList}">
<tr><td>${row.id}</td><td><a href="nhBillerConfig.do?action=detail_logAc&name=${row.id}">${row.name}</a></td><td>${row.status}</td><td>${row.threadStatTag} <fmt:formatDate value="${row.lastSynTag.time}" pattern="dd/MM/yyyy HH:mm"/></td><td>${row.threadStatPem} <fmt:formatDate value="${row.lastSynPem.time}" pattern="dd/MM/yyyy HH:mm"/></td></tr>
</c:forEach>
</table>

<p><a href="nhBillerConfig.do?action=list">Configurations</a></p>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
