<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>Edit reconciliation database connection</h2>
<form name="dbconnectionSearch" action="databaseConnection.do" method="post">
<input type="hidden" name="action" value="edit_search"/>
DSN <input type="text" name="dsnSearch" value="${param.dsnSearch}"/><br/>
<input type="submit" value="Search"/>
</form>
<c:if test="${not empty dbConnection.dbconnectionPk}">
<form name="dbconnection" action="databaseConnection.do" method="post">
<input type="hidden" name="action" value="edit_ok"/>
<input type="hidden" name="dbconnectionPk" value="${dbConnection.dbconnectionPk}"/>
DSN <input type="text" name="dsn" value="${dbConnection.dsn}"/><br/>
JDBC driver <input type="text" name="jdbcDriver" value="${dbConnection.jdbcDriver}"/><br/>
JDBC URL <input type="text" name="jdbcUrl" value="${dbConnection.jdbcUrl}"/><br/>
Login <input type="text" name="loginName" value="${dbConnection.loginName}"/><br/>
Password <input type="password" name="password"/><br/>
<input type="submit" value="Save"/>
</form>
</c:if>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
