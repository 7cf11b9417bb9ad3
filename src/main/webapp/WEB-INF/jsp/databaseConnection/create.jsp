<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>New reconciliation database connection</h2>
<form name="dbconnection" action="databaseConnection.do" method="post">
<input type="hidden" name="action" value="create_ok"/>
Id <input type="text" name="dbconnectionPk" value="${dbconnection.dbconnectionPk}"/><br/>
DSN <input type="text" name="dsn" value="${dbconnection.dsn}"/><br/>
JDBC driver <input type="text" name="jdbcDriver" value="${dbconnection.jdbcDriver}"/><br/>
JDBC URL <input type="text" name="jdbcUrl" value="${dbconnection.jdbcUrl}"/><br/>
Login <input type="text" name="loginName" value="${dbconnection.loginName}"/><br/>
Password <input type="password" name="password"/><br/>
<input type="submit" value="Save"/>
</form>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
