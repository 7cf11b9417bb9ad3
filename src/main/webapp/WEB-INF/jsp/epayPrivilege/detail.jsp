<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>ePayment privilege</h2>
<table border="1">
<tr><th>code</th><td>${nhprivilege.code}</td></tr>
<tr><th>name</th><td>${nhprivilege.name}</td></tr>
<tr><th>type</th><td>${nhprivilege.type}</td></tr>
<tr><th>path</th><td>${nhprivilege.path}</td></tr>
<tr><th>parent.code</th><td>${nhprivilege.parent.code}</td></tr>
<tr><th>priority</th><td>${nhprivilege.priority}</td></tr>
<tr><th>status</th><td>${nhprivilege.status}</td></tr>
</table>
<a href="epayPrivilege.do?action=edit_search&codeSearch=${nhprivilege.code}">Edit</a> | <a href="epayPrivilege.do?action=list">List</a>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
