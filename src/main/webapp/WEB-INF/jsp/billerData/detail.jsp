<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>Biller</h2>
<table border="1">
<tr><th>code</th><td>${biller.code}</td></tr>
<tr><th>name</th><td>${biller.name}</td></tr>
<tr><th>billerCategory.name</th><td>${biller.billerCategory.name}</td></tr>
</table>
<h3>Reports</h3>
<table border="1">
<tr><th>Code</th><th>Report</th></tr>
<c:forEach var="row" items="${billerReports}">
<tr><td>${row.code}</td><td>${row.report}</td></tr>
</c:forEach>
</table>
<a href="billerData.do?action=edit_search&codeNhBilCon=${biller.code}">Edit</a> | <a href="billerData.do?action=list">List</a>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
