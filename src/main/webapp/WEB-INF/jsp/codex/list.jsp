<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>Codexes</h2>
<form name="codex" action="codex.do" method="post">
<input type="hidden" name="action" value="list"/>
Id <input type="text" name="codex_id_filter" value="${sessionScope.codex_id_filter}"/><br/>
<input type="submit" value="Search"/>
</form>
<p>${paging} ${pagingItem}</p>
<table border="1">
<tr><th><a href="codex.do?action=list&codex_fieldOrder=id&codex_orderType=asc">Id</a></th><th>Allow partial</th></tr>
<c:forEach var="row" items="${codexList}">
<tr><td><a href="codex.do?action=detail&id=${row.id}">${row.id}</a></td><td>${row.allowPartial}</td></tr>
</c:forEach>
</table>

<p><a href="codex.do?action=create">Create</a> | <a href="codex.do?action=list&clear=true">Clear filters</a></p>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
