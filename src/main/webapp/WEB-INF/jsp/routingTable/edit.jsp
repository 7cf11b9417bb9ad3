<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>Edit routing tables</h2>
<form name="routingTableSearch" action="routingTable.do" method="post">
<input type="hidden" name="action" value="edit_search"/>
Channel <input type="text" name="channelSearch" value="${param.channelSearch}"/><br/>
<input type="submit" value="Search"/>
</form>
<table border="1">
<tr><th>Channel</th><th>Code start</th><th>Code end</th></tr>
<c:forEach var="row" items="${routingTableListUpdate}">
<tr><td><a href="routingTable.do?action=edit_list&id=${row.id}">${row.channel}</a></td><td>${row.codeStart}</td><td>${row.codeEnd}</td></tr>
</c:forEach>
</table>
<c:if test="${not empty routingTable.id}">
<form name="routingTable" action="routingTable.do" method="post">
<input type="hidden" name="action" value="edit_ok"/>
<input type="hidden" name="id" value="${routingTable.id}"/>
Channel <input type="text" name="channel" value="${routingTable.channel}"/><br/>
Code start <input type="text" name="codeStart" value="${routingTable.codeStart}"/><br/>
Code end <input type="text" name="codeEnd" value="${routingTable.codeEnd}"/><br/>
Queue <input type="text" name="queue" value="${routingTable.queue}"/><br/>
Subcodex <select name="subcodex"><option value=""></option><c:forEach var="o" items="${sessionScope.codexList}"><option value="${o.id}"<c:if test="${o.id == routingTable.subcodex}"> selected</c:if>>${o.id}</option></c:forEach></select><br/>
Start date (dd/MM/yyyy) <input type="text" name="startDate" value="<fmt:formatDate value="${routingTable.startDate.time}" pattern="dd/MM/yyyy"/>"/><br/>
End date (dd/MM/yyyy) <input type="text" name="endDate" value="<fmt:formatDate value="${routingTable.endDate.time}" pattern="dd/MM/yyyy"/>"/><br/>
<input type="submit" value="Save"/>
</form>
</c:if>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
