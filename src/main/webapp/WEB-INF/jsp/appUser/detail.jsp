<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>ePayment user</h2>
<table border="1">
<tr><th>loginName</th><td>${appUser.loginName}</td></tr>
<tr><th>firstName</th><td>${appUser.firstName}</td></tr>
<tr><th>lastName</th><td>${appUser.lastName}</td></tr>
<tr><th>status</th><td>${appUser.status}</td></tr>
<tr><th>firstLogin</th><td>${appUser.firstLogin}</td></tr>
<tr><th>loginRetry</th><td>${appUser.loginRetry}</td></tr>
</table>
<table border="1"><tr><th>Biller</th><td>${biller.code} ${biller.name}</td></tr><tr><th>Biller group</th><td>${billerGroup.name}</td></tr></table>
<h3>Roles</h3>
<table border="1">
<tr><th>Code</th><th>Name</th></tr>
<c:forEach var="row" items="${appUser.rolesArr}">
<tr><td>${row.code}</td><td>${row.name}</td></tr>
</c:forEach>
</table>
<h3>Accounts</h3>
<table border="1">
<tr><th>Account</th></tr>
<c:forEach var="row" items="${appUser.accountNumbersArr}">
<tr><td>${row.acctno}</td></tr>
</c:forEach>
</table>
<a href="appUser.do?action=edit_search&idSearch=${appUser.loginName}">Edit</a> | <a href="appUser.do?action=list">List</a>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
