<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>Report definition</h2>
<table border="1">
<tr><th>code</th><td>${report.code}</td></tr>
<tr><th>report</th><td>${report.report}</td></tr>
<tr><th>filename</th><td>${report.filename}</td></tr>
<tr><th>filter.code</th><td>${report.filter.code}</td></tr>
<tr><th>billerCategory.code</th><td>${report.billerCategory.code}</td></tr>
<tr><th>status</th><td>${report.status}</td></tr>
</table>
<a href="report.do?action=downloadJasper&code=${report.code}">Template</a> | <a href="report.do?action=edit_search&reportCode=${report.code}">Edit</a> | <a href="report.do?action=list">List</a>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
