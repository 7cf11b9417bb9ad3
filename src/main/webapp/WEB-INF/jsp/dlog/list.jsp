<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>Message log</h2>
<form name="dlog" action="dlog.do" method="post">
<input type="hidden" name="action" value="list"/>
Type <select name="dlog_type_filter"><option value=""></option><c:forEach var="t" items="${dlogMdList}"><option value="${t}"<c:if test="${t == sessionScope.dlog_type_filter}"> selected</c:if>>${t}</option></c:forEach></select><br/>
Source <input type="text" name="dlog_source_filter" value="${sessionScope.dlog_source_filter}"/><br/>
Code <input type="text" name="dlog_code_filter" value="${sessionScope.dlog_code_filter}"/><br/>
From (dd/MM/yyyy) <input type="text" name="dlog_timestamp_start_filter" value="${sessionScope.dlog_timestamp_start_filter}"/>
<select name="dlog_timestamp_hour_start_filter"><c:forEach var="h" items="${hourList}"><option value="${h}"<c:if test="${h == sessionScope.dlog_timestamp_hour_start_filter}"> selected</c:if>>${h}</option></c:forEach></select>
<select name="dlog_timestamp_minute_start_filter"><c:forEach var="m" items="${minuteList}"><option value="${m}"<c:if test="${m == sessionScope.dlog_timestamp_minute_start_filter}"> selected</c:if>>${m}</option></c:forEach></select><br/>
To (dd/MM/yyyy) <input type="text" name="dlog_timestamp_end_filter" value="${sessionScope.dlog_timestamp_end_filter}"/>
<select name="dlog_timestamp_hour_end_filter"><c:forEach var="h" items="${hourList}"><option value="${h}"<c:if test="${h == sessionScope.dlog_timestamp_hour_end_filter}"> selected</c:if>>${h}</option></c:forEach></select>
<select name="dlog_timestamp_minute_end_filter"><c:forEach var="m" items="${minuteList}"><option value="${m}"<c:if test="${m == sessionScope.dlog_timestamp_minute_end_filter}"> selected</c:if>>${m}</option></c:forEach></select><br/>
Value column (v_1 to v_40, see dlog.do?action=getCList&amp;type=TYPE) <input type="text" name="dlogMd_label_filter" value="${sessionScope.dlogMd_label_filter}"/>
<select name="dlogMd_sma"><option value="=">contains</option><option value="!="<c:if test="${sessionScope.dlogMd_sma == '!='}"> selected</c:if>>does not contain</option></select>
<input type="text" name="dlog_value_filter" value="${sessionScope.dlog_value_filter}"/><br/>
<input type="submit" value="Search"/>
</form>
<p>${paging} ${pagingItem}</p>
<table border="1">
<tr><th>Id</th><th>Request time</th><th>Type</th><th>Dir</th><th>Source</th><th>Code</th><th>Correlation id</th></tr>
<c:forEach var="row" items="${dlogList}">
<tr><td><a href="dlog.do?action=detail&id=${row.id}">${row.id}</a></td><td><fmt:formatDate value="${row.reqtimestamp.time}" pattern="dd/MM/yyyy HH:mm:ss"/></td><td>${row.typeDmd.type}</td><td>${row.dir}</td><td>${row.source}</td><td>${row.code}</td><td>${row.corellationId}</td></tr>
</c:forEach>
</table>
<p><a href="dlog.do?action=list&clear=true">Clear filters</a></p>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
