<%@ include file="/portal/pages/header.jspf" %>
<h2>Reports</h2>
<form name="report" action="report.do" method="post">
<input type="hidden" name="action" value="generate_report"/>
<input type="hidden" name="ts" value="${ts}"/>
Report <select name="code" onchange="filters(this.value)"><option value=""></option><c:forEach var="r" items="${billerReports}"><option value="${r.code}">${r.report}</option></c:forEach></select><br/>
<div id="filters"></div>
Notes <input type="text" name="notes" value="${notes}"/>
<input type="hidden" name="deletionNote" value="${deletionNote}"/><br/>
Type <select name="reportType"><option>PDF</option><option>XLS</option><option>CSV</option></select>
<input type="submit" value="Make report"/>
</form>
<script>
function filters(code) { fetch('report.do?action=get_report_filter_html&reportCode=' + code).then(function (r) { return r.text(); }).then(function (t) { document.getElementById('filters').innerHTML = t; }); }
</script>
<table border="1"><tr><th>File</th><th>Status</th></tr>
<c:forEach var="f" items="${tempStorageList}"><tr><td><a href="report.do?action=download_file&tempStorageFolder=${f.folder}&tempStorageName=${f.name}">${f.name}</a></td><td>${f.status == 1 ? 'ready' : 'being made'}</td></tr></c:forEach>
</table>
<%@ include file="/portal/pages/footer.jspf" %>
