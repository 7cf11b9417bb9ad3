<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>Reconciliation database connections</h2>
<form name="databaseConnection" action="databaseConnection.do" method="post">
<input type="hidden" name="action" value="list"/>
DSN <input type="text" name="databaseConnection_dsn_filter" value="${sessionScope.databaseConnection_dsn_filter}"/><br/>
JDBC driver <input type="text" name="databaseConnection_jdbcDriver_filter" value="${sessionScope.databaseConnection_jdbcDriver_filter}"/><br/>
JDBC URL <input type="text" name="databaseConnection_jdbcUrl_filter" value="${sessionScope.databaseConnection_jdbcUrl_filter}"/><br/>
<input type="submit" value="Search"/>
</form>
<p>${paging} ${pagingItem}</p>
<table border="1">
<tr><th><a href="databaseConnection.do?action=list&databaseConnection_fieldOrder=dsn&databaseConnection_orderType=asc">DSN</a></th><th>JDBC driver</th><th>JDBC URL</th><th>Login</th></tr>
<c:forEach var="row" items="${databaseConnectionList}">
<tr><td><a href="databaseConnection.do?action=detail&dbconnectionPk=${row.dbconnectionPk}">${row.dsn}</a></td><td>${row.jdbcDriver}</td><td>${row.jdbcUrl}</td><td>${row.loginName}</td></tr>
</c:forEach>
</table>

<p><a href="databaseConnection.do?action=create">Create</a> | <a href="databaseConnection.do?action=list&clear=true">Clear filters</a></p>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
