<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>End of day</h2>
<table border="1">
<tr><th>Status</th><td>${eodConfig.eodStatus == 1 ? 'RUNNING' : 'STOPPED'}</td></tr>
<tr><th>Modified by</th><td>${eodConfig.modifiedBy}</td></tr>
<tr><th>Modified</th><td><fmt:formatDate value="${eodConfig.modifiedDate}" pattern="dd/MM/yyyy HH:mm:ss"/></td></tr>
</table>
<p><a href="eod.do?action=start">Start EOD</a> | <a href="eod.do?action=stop">Stop EOD</a> | <a href="eod.do?action=status">Refresh</a></p>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
