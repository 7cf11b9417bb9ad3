<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>Biller configurations</h2>
<form name="nhBillerConfig" action="nhBillerConfig.do" method="post">
<input type="hidden" name="action" value="list"/>
Id <input type="text" name="nhBillerConfig_id_filter" value="${sessionScope.nhBillerConfig_id_filter}"/><br/>
Name <input type="text" name="nhBillerConfig_name_filter" value="${sessionScope.nhBillerConfig_name_filter}"/><br/>
DBMS <input type="text" name="nhBillerConfig_dbms_filter" value="${sessionScope.nhBillerConfig_dbms_filter}"/><br/>
<input type="submit" value="Search"/>
</form>
<p>${paging} ${pagingItem}</p>
<table border="1">
<tr><th><a href="nhBillerConfig.do?action=list&nhBillerConfig_fieldOrder=id&nhBillerConfig_orderType=asc">Id</a></th><th>Name</th><th>DBMS</th><th>Host</th><th>Status</th><th></th></tr>
<c:forEach var="row" items="${nhBillerConfigList}">
<tr><td><a href="nhBillerConfig.do?action=detail&id=${row.id}">${row.id}</a></td><td>${row.name}</td><td>${row.dbms}</td><td>${row.databaseHost}</td><td>${row.status}</td><td><a href="nhBillerConfig.do?action=update_status&id=${row.id}&status=${row.status == 'ACTIVE' ? 'INACTIVE' : 'ACTIVE'}">${row.status == 'ACTIVE' ? 'Deactivate' : 'Activate'}</a></td></tr>
</c:forEach>
</table>

<p><a href="nhBillerConfig.do?action=create">Create</a> | <a href="nhBillerConfig.do?action=list_monitoring&clear=true">Monitoring</a> | <a href="nhBillerConfig.do?action=list&clear=true">Clear filters</a></p>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
