<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>Edit device teller map</h2>
<form name="devTellerMapSearch" action="devTellerMap.do" method="post">
<input type="hidden" name="action" value="edit_search"/>
Group <select name="group_search"><option value=""></option><c:forEach var="o" items="${groupList}"><option value="${o.name}"<c:if test="${o.name == param.group_search}"> selected</c:if>>${o.name}</option></c:forEach></select><br/>
Device id <input type="text" name="deviceId_search" value="${param.deviceId_search}"/><br/>
<input type="submit" value="Search"/>
</form>
<c:if test="${not empty devTellerMap.id}">
<p>${combine}</p>
<form name="devTellerMap" action="devTellerMap.do" method="post">
<input type="hidden" name="action" value="edit_ok"/>
<input type="hidden" name="id" value="${devTellerMap.id}"/>
Group <select name="group"><option value=""></option><c:forEach var="o" items="${groupList}"><option value="${o.name}"<c:if test="${o.name == devTellerMap.group}"> selected</c:if>>${o.name}</option></c:forEach></select><br/>
Device id <input type="text" name="deviceId" value="${devTellerMap.deviceId}"/><br/>
Device name <input type="text" name="deviceName" value="${devTellerMap.deviceName}"/><br/>
Teller id <input type="text" name="tellerId" value="${devTellerMap.tellerId}"/><br/>
Teller name <input type="text" name="tellerName" value="${tellerName}"/><br/>
Control unit <input type="text" name="ctrlUnitId" value="${devTellerMap.ctrlUnitId}"/><br/>
Terminal id <input type="text" name="terminalId" value="${devTellerMap.terminalId}"/><br/>
Terminal IP <input type="text" name="terminalIp" value="${devTellerMap.terminalIp}"/><br/>
<p>Tellers of a group: devTellerMap.do?action=loadTeller&amp;group=GROUP&amp;q=TEXT</p>
<input type="submit" value="Save"/>
</form>
</c:if>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
