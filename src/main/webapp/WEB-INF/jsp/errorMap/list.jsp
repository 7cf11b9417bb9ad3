<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>Error maps</h2>
<form name="errorMap" action="errorMap.do" method="post">
<input type="hidden" name="action" value="list"/>
Group <input type="text" name="errorMap_group_filter" value="${sessionScope.errorMap_group_filter}"/><br/>
Original <input type="text" name="errorMap_original_filter" value="${sessionScope.errorMap_original_filter}"/><br/>
Target <input type="text" name="errorMap_target_filter" value="${sessionScope.errorMap_target_filter}"/><br/>
Detail <input type="text" name="errorMap_detail_filter" value="${sessionScope.errorMap_detail_filter}"/><br/>
<input type="submit" value="Search"/>
</form>
<p>${paging} ${pagingItem}</p>
<table border="1">
<tr><th><a href="errorMap.do?action=list&errorMap_fieldOrder=id.group&errorMap_orderType=asc">Group</a></th><th>Original</th><th>Target</th><th>Detail</th></tr>
<c:forEach var="row" items="${errorMapList}">
<tr><td><a href="errorMap.do?action=detail&group=${row.id.group}&original=${row.id.original}">${row.id.group}</a></td><td>${row.id.original}</td><td>${row.target}</td><td>${row.detail}</td></tr>
</c:forEach>
</table>

<p><a href="errorMap.do?action=create">Create</a> | <a href="errorMap.do?action=edit">Edit</a> | <a href="errorMap.do?action=list&clear=true">Clear filters</a></p>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
