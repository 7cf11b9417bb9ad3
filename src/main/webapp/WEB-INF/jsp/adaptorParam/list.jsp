<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>Adaptor parameters</h2>
<form name="adaptorParam" action="adaptorParam.do" method="post">
<input type="hidden" name="action" value="list"/>
Adaptor id <input type="text" name="adaptorParam_id_filter" value="${sessionScope.adaptorParam_id_filter}"/><br/>
Name <input type="text" name="adaptorParam_name_filter" value="${sessionScope.adaptorParam_name_filter}"/><br/>
<input type="submit" value="Search"/>
</form>
<p>${paging} ${pagingItem}</p>
<table border="1">
<tr><th><a href="adaptorParam.do?action=list&adaptorParam_fieldOrder=id.adaptorId&adaptorParam_orderType=asc">Adaptor id</a></th><th>Name</th><th>Value</th></tr>
<c:forEach var="row" items="${adaptorParamList}">
<tr><td><a href="adaptorParam.do?action=detail&id=${row.id.adaptorId}&name=${row.id.name}">${row.id.adaptorId}</a></td><td>${row.id.name}</td><td>${row.value}</td></tr>
</c:forEach>
</table>

<p><a href="adaptorParam.do?action=create">Create</a> | <a href="adaptorParam.do?action=edit">Edit</a> | <a href="adaptorParam.do?action=list&clear=true">Clear filters</a></p>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
