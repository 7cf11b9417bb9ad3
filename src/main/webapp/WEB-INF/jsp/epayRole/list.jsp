<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>ePayment roles</h2>
<form name="nhrole" action="epayRole.do" method="post">
<input type="hidden" name="action" value="list"/>
Code <input type="text" name="nhrole_code_filter" value="${sessionScope.nhrole_code_filter}"/><br/>
Name <input type="text" name="nhrole_name_filter" value="${sessionScope.nhrole_name_filter}"/><br/>
Status <input type="text" name="nhrole_status" value="${sessionScope.nhrole_status}"/><br/>
<input type="submit" value="Search"/>
</form>
<p>${paging} ${pagingItem}</p>
<table border="1">
<tr><th><a href="epayRole.do?action=list&nhrole_fieldOrder=code&nhrole_orderType=asc">Code</a></th><th>Name</th><th>Status</th><th></th></tr>
<c:forEach var="row" items="${nhRoleList}">
<tr><td><a href="epayRole.do?action=detail&code=${row.code}">${row.code}</a></td><td>${row.name}</td><td>${row.status}</td><td><a href="epayRole.do?action=update_status&code=${row.code}&status=${row.status == 'ACTIVE' ? 'INACTIVE' : 'ACTIVE'}">${row.status == 'ACTIVE' ? 'Deactivate' : 'Activate'}</a></td></tr>
</c:forEach>
</table>

<p><a href="epayRole.do?action=create">Create</a> | <a href="epayRole.do?action=list&clear=true">Clear filters</a></p>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
