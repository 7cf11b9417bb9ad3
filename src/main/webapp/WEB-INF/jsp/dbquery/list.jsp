<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>Database queries</h2>
<form name="dbquery" action="dbquery.do" method="post">
<input type="hidden" name="action" value="list"/>
Id <input type="text" name="dbquery_id_filter" value="${sessionScope.dbquery_id_filter}"/><br/>
Query <input type="text" name="dbquery_query_filter" value="${sessionScope.dbquery_query_filter}"/><br/>
<input type="submit" value="Search"/>
</form>
<p>${paging} ${pagingItem}</p>
<table border="1">
<tr><th><a href="dbquery.do?action=list&dbquery_fieldOrder=id&dbquery_orderType=asc">Id</a></th><th>Query</th></tr>
<c:forEach var="row" items="${dbqueryList}">
<tr><td><a href="dbquery.do?action=detail&id=${row.id}">${row.id}</a></td><td>${row.query}</td></tr>
</c:forEach>
</table>

<p><a href="dbquery.do?action=create">Create</a> | <a href="dbquery.do?action=list&clear=true">Clear filters</a></p>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
