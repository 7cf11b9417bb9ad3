<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>Report definitions</h2>
<form name="report" action="report.do" method="post">
<input type="hidden" name="action" value="list"/>
Code <input type="text" name="report_code_filter" value="${sessionScope.report_code_filter}"/><br/>
Name <input type="text" name="report_name_filter" value="${sessionScope.report_name_filter}"/><br/>
File name <input type="text" name="report_filename_filter" value="${sessionScope.report_filename_filter}"/><br/>
Status <input type="text" name="report_status" value="${sessionScope.report_status}"/><br/>
<input type="submit" value="Search"/>
</form>
<p>${paging} ${pagingItem}</p>
<table border="1">
<tr><th><a href="report.do?action=list&report_fieldOrder=code&report_orderType=asc">Code</a></th><th>Report</th><th>File</th><th>Filter</th><th>Category</th><th>Status</th><th></th></tr>
<c:forEach var="row" items="${reportList}">
<tr><td><a href="report.do?action=detail&code=${row.code}">${row.code}</a></td><td>${row.report}</td><td>${row.filename}</td><td>${row.filter.code}</td><td>${row.billerCategory.code}</td><td>${row.status}</td><td><a href="report.do?action=update_status&code=${row.code}&status=${row.status == 'ACTIVE' ? 'INACTIVE' : 'ACTIVE'}">${row.status == 'ACTIVE' ? 'Deactivate' : 'Activate'}</a> <a href="report.do?action=downloadJasper&code=${row.code}">Template</a></td></tr>
</c:forEach>
</table>

<p><a href="report.do?action=create">Create</a> | <a href="report.do?action=list&clear=true">Clear filters</a></p>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
