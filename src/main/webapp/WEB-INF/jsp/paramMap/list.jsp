<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>Parameter maps</h2>
<form name="paramMap" action="paramMap.do" method="post">
<input type="hidden" name="action" value="list"/>
Group <input type="text" name="paramMap_group_filter" value="${sessionScope.paramMap_group_filter}"/><br/>
Name <input type="text" name="paramMap_name_filter" value="${sessionScope.paramMap_name_filter}"/><br/>
Value <input type="text" name="paramMap_value_filter" value="${sessionScope.paramMap_value_filter}"/><br/>
Description <input type="text" name="paramMap_description_filter" value="${sessionScope.paramMap_description_filter}"/><br/>
<input type="submit" value="Search"/>
</form>
<p>${paging} ${pagingItem}</p>
<table border="1">
<tr><th><a href="paramMap.do?action=list&paramMap_fieldOrder=id.group&paramMap_orderType=asc">Group</a></th><th>Name</th><th>Value</th><th>Seq</th><th>Description</th></tr>
<c:forEach var="row" items="${paramMapList}">
<tr><td><a href="paramMap.do?action=detail&group=${row.id.group}&name=${row.id.name}">${row.id.group}</a></td><td>${row.id.name}</td><td>${row.value}</td><td>${row.seq}</td><td>${row.description}</td></tr>
</c:forEach>
</table>

<p><a href="paramMap.do?action=create">Create</a> | <a href="paramMap.do?action=edit">Edit</a> | <a href="paramMap.do?action=list&clear=true">Clear filters</a></p>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
