<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>Monitor statistics</h2>
<table border="1">
<tr><th>Counter</th><th>Values</th></tr>
<c:forEach var="data" items="${counterList}" varStatus="i"><tr><td><a href="monitor.do?action=loadStats&data=${data}">${data}</a></td><td>${rawList[i.index]}</td></tr></c:forEach>
</table>
<p><a href="monitor.do?action=monitor">Status</a></p>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
