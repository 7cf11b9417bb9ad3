<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>ePayment role</h2>
<table border="1">
<tr><th>code</th><td>${nhrole.code}</td></tr>
<tr><th>name</th><td>${nhrole.name}</td></tr>
<tr><th>status</th><td>${nhrole.status}</td></tr>
</table>
<h3>Privileges</h3>
<table border="1">
<tr><th>Code</th><th>Name</th></tr>
<c:forEach var="row" items="${nhrole.nhprivilegesArr}">
<tr><td>${row.code}</td><td>${row.name}</td></tr>
</c:forEach>
</table>
<a href="epayRole.do?action=edit_search&codeSearch=${nhrole.code}">Edit</a> | <a href="epayRole.do?action=list">List</a>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
