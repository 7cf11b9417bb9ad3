<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>Biller categories</h2>
<table border="1">
<tr><th>code</th><td>${billerCategory.code}</td></tr>
<tr><th>name</th><td>${billerCategory.name}</td></tr>
<tr><th>status</th><td>${billerCategory.status}</td></tr>
</table>
<a href="billerCategory.do?action=edit_search&billerCode=${billerCategory.code}">Edit</a> | <a href="billerCategory.do?action=list">List</a>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
