<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>Edit biller configuration</h2>
<form name="nhBillerConfigSearch" action="nhBillerConfig.do" method="post">
<input type="hidden" name="action" value="edit_search"/>
Id <input type="text" name="idNhBillerConfig" value="${param.idNhBillerConfig}"/><br/>
<input type="submit" value="Search"/>
</form>
<c:if test="${not empty nhBillerConfig.id}">
<form name="nhBillerConfig" action="nhBillerConfig.do" method="post">
<input type="hidden" name="action" value="edit_ok"/>
Biller ${nhBillerConfig.id}<input type="hidden" name="id" value="${nhBillerConfig.id}"/><br/>
Biller name <input type="text" name="nameBillerConfig" value="${nhBillerConfig.name}"/><br/>
AS400 file <input type="text" name="AS400FILE" value="${nhBillerConfig.AS400FILE}"/><br/>
DBMS <input type="text" name="dbms" value="${nhBillerConfig.dbms}"/><br/>
Data source provider <input type="text" name="datasourceProvider" value="${nhBillerConfig.datasourceProvider}"/><br/>
Database host <input type="text" name="databaseHost" value="${nhBillerConfig.databaseHost}"/><br/>
Database port <input type="text" name="databasePort" value="${nhBillerConfig.databasePort}"/><br/>
Database name <input type="text" name="databaseName" value="${nhBillerConfig.databaseName}"/><br/>
Database user <input type="text" name="databaseUser" value="${nhBillerConfig.databaseUser}"/><br/>
Database password <input type="password" name="databasePassword" value="*****"/><br/>
Default schema <input type="text" name="defaultSchema" value="${nhBillerConfig.defaultSchema}"/><br/>
Synchronize type <input type="text" name="synchronizeType" value="${nhBillerConfig.synchronizeType}"/><br/>
Maximum bills <input type="text" name="maxTagihan" value="${nhBillerConfig.maxTagihan}"/><br/>
<input type="submit" value="Save"/>
</form>
</c:if>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
