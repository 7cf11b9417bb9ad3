<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>Parsers</h2>
<form name="parser" action="parser.do" method="post">
<input type="hidden" name="action" value="list"/>
Id <input type="text" name="parser_id_filter" value="${sessionScope.parser_id_filter}"/><br/>
<input type="submit" value="Search"/>
</form>
<p>${paging} ${pagingItem}</p>
<table border="1">
<tr><th><a href="parser.do?action=list&parser_fieldOrder=id&parser_orderType=asc">Id</a></th><th>Modified by</th></tr>
<c:forEach var="row" items="${parserList}">
<tr><td><a href="parser.do?action=newDetail&id=${row.id}">${row.id}</a></td><td>${row.modifiedBy}</td></tr>
</c:forEach>
</table>

<p><a href="parser.do?action=create&clear=true">Create</a> | <a href="parser.do?action=list&clear=true">Clear filters</a></p>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
