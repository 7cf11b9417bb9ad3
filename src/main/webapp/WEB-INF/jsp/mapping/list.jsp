<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>Mappings</h2>
<form name="mapping" action="mapping.do" method="post">
<input type="hidden" name="action" value="list"/>
Id <input type="text" name="mapping_id_filter" value="${sessionScope.mapping_id_filter}"/><br/>
<input type="submit" value="Search"/>
</form>
<p>${paging} ${pagingItem}</p>
<table border="1">
<tr><th><a href="mapping.do?action=list&mapping_fieldOrder=id&mapping_orderType=asc">Id</a></th><th>Description</th></tr>
<c:forEach var="row" items="${mappingList}">
<tr><td><a href="mapping.do?action=newDetail&id=${row.id}">${row.id}</a></td><td>${row.description}</td></tr>
</c:forEach>
</table>

<p><a href="mapping.do?action=create">Create</a> | <a href="mapping.do?action=list&clear=true">Clear filters</a></p>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
