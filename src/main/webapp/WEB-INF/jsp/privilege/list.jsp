<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>Privileges</h2>
<form name="privilege" action="privilege.do" method="post">
<input type="hidden" name="action" value="list"/>
Id <input type="text" name="privilege_id_filter" value="${sessionScope.privilege_id_filter}"/><br/>
Name <input type="text" name="privilege_name_filter" value="${sessionScope.privilege_name_filter}"/><br/>
Type <input type="text" name="privilege_type_filter" value="${sessionScope.privilege_type_filter}"/><br/>
Priority <input type="text" name="privilege_priority_filter" value="${sessionScope.privilege_priority_filter}"/><br/>
Status <input type="text" name="privilege_status" value="${sessionScope.privilege_status}"/><br/>
<input type="submit" value="Search"/>
</form>
<p>${paging} ${pagingItem}</p>
<table border="1">
<tr><th><a href="privilege.do?action=list&privilege_fieldOrder=id&privilege_orderType=asc">Id</a></th><th><a href="privilege.do?action=list&privilege_fieldOrder=name&privilege_orderType=asc">Name</a></th><th>Type</th><th>Path</th><th>Parent</th><th><a href="privilege.do?action=list&privilege_fieldOrder=priority&privilege_orderType=asc">Priority</a></th><th>Status</th><th></th></tr>
<c:forEach var="row" items="${privilegeList}">
<tr><td><a href="privilege.do?action=detail&id=${row.id}">${row.id}</a></td><td>${row.name}</td><td>${row.type}</td><td>${row.path}</td><td>${row.parent.id}</td><td>${row.priority}</td><td>${row.status}</td><td><a href="privilege.do?action=update_status&id=${row.id}&status=${row.status == 'ACTIVE' ? 'INACTIVE' : 'ACTIVE'}">${row.status == 'ACTIVE' ? 'Deactivate' : 'Activate'}</a></td></tr>
</c:forEach>
</table>

<p><a href="privilege.do?action=create">Create</a> | <a href="privilege.do?action=list&clear=true">Clear filters</a></p>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
