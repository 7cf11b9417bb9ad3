<%@ include file="/portal/pages/header.jspf" %>
<h2>Payment log</h2>
<form name="pycLog" action="pycLog.do" method="post">
<input type="hidden" name="action" value="list"/>
Date (dd/MM/yyyy) <input type="text" name="logDate_filter" value="${empty param.logDate_filter ? sessionScope.logDate_filter : param.logDate_filter}"/>
<input type="submit" value="Search"/>
</form>
<p>${paging} ${pagingItem}</p>
<table border="1">
<tr><th>Customer</th><th>Payment type</th><th>Error</th><th>Detail</th><th>Description</th><th>Date</th><th>Time</th><th>User</th></tr>
<c:forEach var="row" items="${pycLogList}">
<tr><td>${row.csidno}</td><td>${row.unpytp}</td><td>${row.logerr}</td><td>${row.logdet}</td><td>${row.logdes}</td><td>${row.logdt8}</td><td>${row.logtim}</td><td>${row.loguid}</td></tr>
</c:forEach>
</table>
<%@ include file="/portal/pages/footer.jspf" %>
