<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>Device teller maps</h2>
<form name="devTellerMap" action="devTellerMap.do" method="post">
<input type="hidden" name="action" value="list"/>
Group <input type="text" name="devTellerMap_group_filter" value="${sessionScope.devTellerMap_group_filter}"/><br/>
Device id <input type="text" name="devTellerMap_deviceId_filter" value="${sessionScope.devTellerMap_deviceId_filter}"/><br/>
Device name <input type="text" name="devTellerMap_deviceName_filter" value="${sessionScope.devTellerMap_deviceName_filter}"/><br/>
Teller id <input type="text" name="devTellerMap_tellerId_filter" value="${sessionScope.devTellerMap_tellerId_filter}"/><br/>
Control unit <input type="text" name="devTellerMap_ctrlUnitId_filter" value="${sessionScope.devTellerMap_ctrlUnitId_filter}"/><br/>
Terminal id <input type="text" name="devTellerMap_terminalId_filter" value="${sessionScope.devTellerMap_terminalId_filter}"/><br/>
Terminal IP <input type="text" name="devTellerMap_terminalIp_filter" value="${sessionScope.devTellerMap_terminalIp_filter}"/><br/>
<input type="submit" value="Search"/>
</form>
<p>${paging} ${pagingItem}</p>
<table border="1">
<tr><th><a href="devTellerMap.do?action=list&devTellerMap_fieldOrder=deviceId&devTellerMap_orderType=asc">Device id</a></th><th>Group</th><th>Device name</th><th>Teller</th><th>Control unit</th><th>Terminal</th><th>Terminal IP</th></tr>
<c:forEach var="row" items="${devTellerMapList}">
<tr><td><a href="devTellerMap.do?action=detail&id=${row.id}">${row.deviceId}</a></td><td>${row.group}</td><td>${row.deviceName}</td><td>${row.tellerId}</td><td>${row.ctrlUnitId}</td><td>${row.terminalId}</td><td>${row.terminalIp}</td></tr>
</c:forEach>
</table>

<p><a href="devTellerMap.do?action=create">Create</a> | <a href="devTellerMap.do?action=edit">Edit</a> | <a href="devTellerMap.do?action=list&clear=true">Clear filters</a></p>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
