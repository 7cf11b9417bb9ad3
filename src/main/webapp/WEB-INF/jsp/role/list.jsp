<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>Roles</h2>
<form name="role" action="role.do" method="post">
<input type="hidden" name="action" value="list"/>
Id <input type="text" name="role_id_filter" value="${sessionScope.role_id_filter}"/><br/>
Name <input type="text" name="role_name_filter" value="${sessionScope.role_name_filter}"/><br/>
Type <input type="text" name="role_type_filter" value="${sessionScope.role_type_filter}"/><br/>
Status <input type="text" name="role_status" value="${sessionScope.role_status}"/><br/>
<input type="submit" value="Search"/>
</form>
<p>${paging} ${pagingItem}</p>
<table border="1">
<tr><th><a href="role.do?action=list&role_fieldOrder=id&role_orderType=asc">Id</a></th><th><a href="role.do?action=list&role_fieldOrder=name&role_orderType=asc">Name</a></th><th>Type</th><th>Status</th><th></th></tr>
<c:forEach var="row" items="${roleList}">
<tr><td><a href="role.do?action=detail&id=${row.id}">${row.id}</a></td><td>${row.name}</td><td>${row.type}</td><td>${row.status}</td><td><a href="role.do?action=update_status&id=${row.id}&status=${row.status == 'ACTIVE' ? 'INACTIVE' : 'ACTIVE'}">${row.status == 'ACTIVE' ? 'Deactivate' : 'Activate'}</a></td></tr>
</c:forEach>
</table>

<p><a href="role.do?action=create">Create</a> | <a href="role.do?action=list&clear=true">Clear filters</a></p>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
