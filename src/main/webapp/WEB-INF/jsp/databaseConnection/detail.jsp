<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>Reconciliation database connection</h2>
<table border="1">
<tr><th>dbconnectionPk</th><td>${dbconnection.dbconnectionPk}</td></tr>
<tr><th>dsn</th><td>${dbconnection.dsn}</td></tr>
<tr><th>jdbcDriver</th><td>${dbconnection.jdbcDriver}</td></tr>
<tr><th>jdbcUrl</th><td>${dbconnection.jdbcUrl}</td></tr>
<tr><th>loginName</th><td>${dbconnection.loginName}</td></tr>
<tr><th>modifiedBy</th><td>${dbconnection.modifiedBy}</td></tr>
</table>
<a href="databaseConnection.do?action=edit_search&dsnSearch=${dbconnection.dsn}">Edit</a> | <a href="databaseConnection.do?action=list">List</a>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
