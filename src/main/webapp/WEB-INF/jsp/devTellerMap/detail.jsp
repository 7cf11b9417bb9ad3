<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>Device teller map</h2>
<table border="1">
<tr><th>group</th><td>${devTellerMap.group}</td></tr>
<tr><th>deviceId</th><td>${devTellerMap.deviceId}</td></tr>
<tr><th>deviceName</th><td>${devTellerMap.deviceName}</td></tr>
<tr><th>tellerId</th><td>${devTellerMap.tellerId}</td></tr>
<tr><th>ctrlUnitId</th><td>${devTellerMap.ctrlUnitId}</td></tr>
<tr><th>terminalId</th><td>${devTellerMap.terminalId}</td></tr>
<tr><th>terminalIp</th><td>${devTellerMap.terminalIp}</td></tr>
<tr><th>modifiedBy</th><td>${devTellerMap.modifiedBy}</td></tr>
</table>
<p>${combine}</p>
<a href="devTellerMap.do?action=edit_search&group_search=${devTellerMap.group}&deviceId_search=${devTellerMap.deviceId}">Edit</a> | <a href="devTellerMap.do?action=list">List</a>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
