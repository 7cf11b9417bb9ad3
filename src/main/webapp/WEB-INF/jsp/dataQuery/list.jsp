<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>Reconciliation data queries</h2>
<form name="dataQuery" action="dataQuery.do" method="post">
<input type="hidden" name="action" value="list"/>
Query code <input type="text" name="dataQuery_queryCode_filter" value="${sessionScope.dataQuery_queryCode_filter}"/><br/>
<input type="submit" value="Search"/>
</form>
<p>${paging} ${pagingItem}</p>
<table border="1">
<tr><th><a href="dataQuery.do?action=list&dataQuery_fieldOrder=queryCode&dataQuery_orderType=asc">Query code</a></th><th>Connection</th><th>Query</th></tr>
<c:forEach var="row" items="${dataQueryList}">
<tr><td><a href="dataQuery.do?action=detail&dataqueryPk=${row.dataqueryPk}">${row.queryCode}</a></td><td>${row.dbconnectionFk.dsn}</td><td>${row.queryLine}</td></tr>
</c:forEach>
</table>
Connection filter <form action="dataQuery.do" method="post"><input type="hidden" name="action" value="list"/><select name="dataQuery_dbconnectionFk_filter"><option value=""></option><c:forEach var="o" items="${dbconnectionFkList}"><option value="${o.dbconnectionPk}">${o.dsn}</option></c:forEach></select><input type="submit" value="Search"/></form>
<p><a href="dataQuery.do?action=create">Create</a> | <a href="dataQuery.do?action=list&clear=true">Clear filters</a></p>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
