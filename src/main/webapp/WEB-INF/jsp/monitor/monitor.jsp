<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>Monitor</h2>
<table border="1">
<tr><th>Flow / port / channel</th><th>Status</th><th></th></tr>
<c:forEach var="row" items="${monitorList}">
<c:choose>
<c:when test="${not empty row.flow}"><tr><td>${row.broker} ${row.executionGroup} ${row.flow}</td><td></td><td></td></tr></c:when>
<c:when test="${not empty row.port}"><tr><td>port ${row.port} (${row.group})</td><td>${row.statusServerPort}</td>
<td><a href="monitor.do?action=start&adaptorId=${row.idServerPort}">Start</a> <a href="monitor.do?action=stop&adaptorId=${row.idServerPort}">Stop</a></td></tr></c:when>
<c:otherwise><tr><td>channel ${row.corellationId} ${row.ckd} in ${row.incomingCount} out ${row.outgoingCount} since ${row.connectTime}</td><td>${row.statusChannel}</td>
<td><a href="monitor.do?action=kill&adaptorId=${row.idChannel}&correlId=${row.corellationId}">Kill</a></td></tr></c:otherwise>
</c:choose>
</c:forEach>
</table>
<p><a href="monitor.do?action=monitor">Refresh</a> | <a href="monitor.do?action=monitor_stats">Statistics</a></p>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
