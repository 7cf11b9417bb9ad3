<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>Server configuration</h2>
<table border="1">
<tr><th>Status</th><td>${nhServerConfig.serverStatus}</td></tr>
<tr><th>Synchronization</th><td>${hhStart}:${mmStart} to ${hhStop}:${mmStop}</td></tr>
</table>
<p><a href="nhServerConfig.do?action=update_status&id=${nhServerConfig.id}&status=${nhServerConfig.serverStatus == 'ACTIVE' ? 'INACTIVE' : 'ACTIVE'}">${nhServerConfig.serverStatus == 'ACTIVE' ? 'Deactivate' : 'Activate'}</a></p>
<form name="nhServerConfig" action="nhServerConfig.do" method="post">
<input type="hidden" name="action" value="edit_ok"/>
<input type="hidden" name="id" value="${nhServerConfig.id}"/>
Start <select name="hhStart"><c:forEach var="h" items="${hourList}"><option value="${h}"<c:if test="${h == hhStart}"> selected</c:if>>${h}</option></c:forEach></select>
<select name="mmStart"><c:forEach var="m" items="${minuteList}"><option value="${m}"<c:if test="${m == mmStart}"> selected</c:if>>${m}</option></c:forEach></select><br/>
Stop <select name="hhStop"><c:forEach var="h" items="${hourList}"><option value="${h}"<c:if test="${h == hhStop}"> selected</c:if>>${h}</option></c:forEach></select>
<select name="mmStop"><c:forEach var="m" items="${minuteList}"><option value="${m}"<c:if test="${m == mmStop}"> selected</c:if>>${m}</option></c:forEach></select><br/>
<input type="submit" value="Save"/>
</form>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
