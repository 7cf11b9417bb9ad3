<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>Database connections</h2>
<form name="dbconn" action="dbconn.do" method="post">
<input type="hidden" name="action" value="list"/>
Id <input type="text" name="dbconn_id_filter" value="${sessionScope.dbconn_id_filter}"/><br/>
Driver <input type="text" name="dbconn_driver_filter" value="${sessionScope.dbconn_driver_filter}"/><br/>
Schema <input type="text" name="dbconn_schema_filter" value="${sessionScope.dbconn_schema_filter}"/><br/>
<input type="submit" value="Search"/>
</form>
<p>${paging} ${pagingItem}</p>
<table border="1">
<tr><th><a href="dbconn.do?action=list&dbconn_fieldOrder=id&dbconn_orderType=asc">Id</a></th><th>Driver</th><th>Url</th><th>Username</th><th>Schema</th></tr>
<c:forEach var="row" items="${dbconnList}">
<tr><td><a href="dbconn.do?action=detail&id=${row.id}">${row.id}</a></td><td>${row.driver}</td><td>${row.url}</td><td>${row.username}</td><td>${row.schema}</td></tr>
</c:forEach>
</table>

<p><a href="dbconn.do?action=create">Create</a> | <a href="dbconn.do?action=list&clear=true">Clear filters</a></p>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
