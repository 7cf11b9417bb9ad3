<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>ePayment users</h2>
<form name="appUser" action="appUser.do" method="post">
<input type="hidden" name="action" value="list"/>
Login name <input type="text" name="appUser_username_filter" value="${sessionScope.appUser_username_filter}"/><br/>
First name <input type="text" name="appUser_firstName_filter" value="${sessionScope.appUser_firstName_filter}"/><br/>
Last name <input type="text" name="appUser_lastName_filter" value="${sessionScope.appUser_lastName_filter}"/><br/>
Biller <input type="text" name="appUser_billerName_filter" value="${sessionScope.appUser_billerName_filter}"/><br/>
Status <input type="text" name="appUser_status" value="${sessionScope.appUser_status}"/><br/>
<input type="submit" value="Search"/>
</form>
<p>${paging} ${pagingItem}</p>
<table border="1">
<tr><th><a href="appUser.do?action=list&appUser_fieldOrder=loginName&appUser_orderType=asc">Login name</a></th><th>First name</th><th>Last name</th><th>Biller</th><th>Status</th><th></th></tr>
<c:forEach var="row" items="${appUserList}">
<tr><td><a href="appUser.do?action=detail&loginName=${row.loginName}">${row.loginName}</a></td><td>${row.firstName}</td><td>${row.lastName}</td><td>${row.biller.name}</td><td>${row.status}</td><td><a href="appUser.do?action=update_status&loginName=${row.loginName}&status=${row.status == 'ACTIVE' ? 'INACTIVE' : 'ACTIVE'}">${row.status == 'ACTIVE' ? 'Deactivate' : 'Activate'}</a> <a href="appUser.do?action=reset_password&loginName=${row.loginName}">Reset password</a></td></tr>
</c:forEach>
</table>

<p><a href="appUser.do?action=create&clear=true">Create</a> | <a href="appUser.do?action=list&clear=true">Clear filters</a></p>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
