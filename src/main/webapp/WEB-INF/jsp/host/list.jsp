<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>Hosts</h2>
<form name="host" action="host.do" method="post">
<input type="hidden" name="action" value="list"/>
Id <input type="text" name="host_id_filter" value="${sessionScope.host_id_filter}"/><br/>
Host <input type="text" name="host_host_filter" value="${sessionScope.host_host_filter}"/><br/>
Username <input type="text" name="host_username_filter" value="${sessionScope.host_username_filter}"/><br/>
<input type="submit" value="Search"/>
</form>
<p>${paging} ${pagingItem}</p>
<table border="1">
<tr><th><a href="host.do?action=list&host_fieldOrder=id&host_orderType=asc">Id</a></th><th>Host</th><th>Context</th><th>Username</th></tr>
<c:forEach var="row" items="${hostList}">
<tr><td><a href="host.do?action=detail&id=${row.id}">${row.id}</a></td><td>${row.host}</td><td>${row.context}</td><td>${row.username}</td></tr>
</c:forEach>
</table>

<p><a href="host.do?action=create">Create</a> | <a href="host.do?action=list&clear=true">Clear filters</a></p>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
