<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>Server ports</h2>
<form name="serverPort" action="adaptor.do" method="post">
<input type="hidden" name="action" value="serverPort_list"/>
Adaptor id <input type="text" name="serverPort_adaptorId_filter" value="${sessionScope.serverPort_adaptorId_filter}"/><br/>
Port <input type="text" name="serverPort_port_filter" value="${sessionScope.serverPort_port_filter}"/><br/>
Server <input type="text" name="serverPort_server_filter" value="${sessionScope.serverPort_server_filter}"/><br/>
<input type="submit" value="Search"/>
</form>
<p>${paging} ${pagingItem}</p>
<table border="1">
<tr><th><a href="adaptor.do?action=serverPort_list&serverPort_fieldOrder=adaptorId&serverPort_orderType=asc">Adaptor id</a></th><th>Port</th><th>Server</th><th>Group</th></tr>
<c:forEach var="row" items="${serverPortList}">
<tr><td><a href="adaptor.do?action=newDetail_ServerPort&adaptorId=${row.adaptorId}">${row.adaptorId}</a></td><td>${row.port}</td><td>${row.server}</td><td>${row.group}</td></tr>
</c:forEach>
</table>
<p><a href="adaptor.do?action=serverPort_create&clear=true">Create</a> | <a href="adaptor.do?action=serverPort_list&clear=true">Clear filters</a></p>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
