<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>Message</h2>
<c:forEach var="msg" items="${listDlog}">
<table border="1">
<c:forEach var="e" items="${msg}"><c:if test="${e.key != 'Raw_Codex'}"><tr><th>${e.key}</th><td><pre><c:choose><c:when test="${e.key == 'Request Time' or e.key == 'Timestamp'}"><fmt:formatDate value="${e.value.time}" pattern="dd/MM/yyyy HH:mm:ss"/></c:when><c:otherwise>${e.value}</c:otherwise></c:choose></pre></td></tr></c:if></c:forEach>
</table>
<p><a href="dlog.do?action=doLoadRaw&id=${msg.Id}">Raw bytes</a></p>
</c:forEach>
<p><a href="dlog.do?action=list">List</a></p>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
