<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>ePayment privileges</h2>
<form name="nhprivilege" action="epayPrivilege.do" method="post">
<input type="hidden" name="action" value="list"/>
Code <input type="text" name="nhprivilege_code_filter" value="${sessionScope.nhprivilege_code_filter}"/><br/>
Name <input type="text" name="nhprivilege_name_filter" value="${sessionScope.nhprivilege_name_filter}"/><br/>
Type <input type="text" name="nhprivilege_type_filter" value="${sessionScope.nhprivilege_type_filter}"/><br/>
Parent <input type="text" name="nhprivilege_parent_filter" value="${sessionScope.nhprivilege_parent_filter}"/><br/>
Status <input type="text" name="nhprivilege_status" value="${sessionScope.nhprivilege_status}"/><br/>
<input type="submit" value="Search"/>
</form>
<p>${paging} ${pagingItem}</p>
<table border="1">
<tr><th><a href="epayPrivilege.do?action=list&nhprivilege_fieldOrder=code&nhprivilege_orderType=asc">Code</a></th><th>Name</th><th>Type</th><th>Path</th><th>Parent</th><th>Priority</th><th>Status</th><th></th></tr>
<c:forEach var="row" items="${nhprivilegeList}">
<tr><td><a href="epayPrivilege.do?action=detail&code=${row.code}">${row.code}</a></td><td>${row.name}</td><td>${row.type}</td><td>${row.path}</td><td>${row.parent.code}</td><td>${row.priority}</td><td>${row.status}</td><td><a href="epayPrivilege.do?action=update_status&code=${row.code}&status=${row.status == 'ACTIVE' ? 'INACTIVE' : 'ACTIVE'}">${row.status == 'ACTIVE' ? 'Deactivate' : 'Activate'}</a></td></tr>
</c:forEach>
</table>

<p><a href="epayPrivilege.do?action=create">Create</a> | <a href="epayPrivilege.do?action=list&clear=true">Clear filters</a></p>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
