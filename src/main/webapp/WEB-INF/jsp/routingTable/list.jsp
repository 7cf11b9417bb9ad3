<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>Routing tables</h2>
<form name="routingTable" action="routingTable.do" method="post">
<input type="hidden" name="action" value="list"/>
Channel <input type="text" name="routingTable_channel_filter" value="${sessionScope.routingTable_channel_filter}"/><br/>
Code start <input type="text" name="routingTable_codeStart_filter" value="${sessionScope.routingTable_codeStart_filter}"/><br/>
Code end <input type="text" name="routingTable_codeEnd_filter" value="${sessionScope.routingTable_codeEnd_filter}"/><br/>
Queue <input type="text" name="routingTable_queue_filter" value="${sessionScope.routingTable_queue_filter}"/><br/>
Start date (dd/MM/yyyy) <input type="text" name="routingTable_startDate_filter" value="${sessionScope.routingTable_startDate_filter}"/><br/>
End date (dd/MM/yyyy) <input type="text" name="routingTable_endDate_filter" value="${sessionScope.routingTable_endDate_filter}"/><br/>
Status <input type="text" name="routingTable_status" value="${sessionScope.routingTable_status}"/><br/>
<input type="submit" value="Search"/>
</form>
<p>${paging} ${pagingItem}</p>
<table border="1">
<tr><th><a href="routingTable.do?action=list&routingTable_fieldOrder=channel&routingTable_orderType=asc">Channel</a></th><th>Code start</th><th>Code end</th><th>Queue</th><th>Subcodex</th><th>Start</th><th>End</th><th>Status</th><th></th></tr>
<c:forEach var="row" items="${routingTableList}">
<tr><td><a href="routingTable.do?action=detail&id=${row.id}">${row.channel}</a></td><td>${row.codeStart}</td><td>${row.codeEnd}</td><td>${row.queue}</td><td>${row.subcodex}</td><td><fmt:formatDate value="${row.startDate.time}" pattern="dd/MM/yyyy"/></td><td><fmt:formatDate value="${row.endDate.time}" pattern="dd/MM/yyyy"/></td><td>${row.status}</td><td><a href="routingTable.do?action=update_status&id=${row.id}&status=${row.status == 'ACTIVE' ? 'INACTIVE' : 'ACTIVE'}">${row.status == 'ACTIVE' ? 'Deactivate' : 'Activate'}</a></td></tr>
</c:forEach>
</table>

<p><a href="routingTable.do?action=create">Create</a> | <a href="routingTable.do?action=edit">Edit</a> | <a href="routingTable.do?action=list&clear=true">Clear filters</a></p>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
