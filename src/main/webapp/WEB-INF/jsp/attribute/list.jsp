<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>Attributes</h2>
<form name="attribute" action="attribute.do" method="post">
<input type="hidden" name="action" value="list"/>
Id <input type="text" name="attribute_id_filter" value="${sessionScope.attribute_id_filter}"/><br/>
Name <input type="text" name="attribute_name_filter" value="${sessionScope.attribute_name_filter}"/><br/>
Type <input type="text" name="attribute_type_filter" value="${sessionScope.attribute_type_filter}"/><br/>
<input type="submit" value="Search"/>
</form>
<p>${paging} ${pagingItem}</p>
<table border="1">
<tr><th><a href="attribute.do?action=list&attribute_fieldOrder=id&attribute_orderType=asc">Id</a></th><th><a href="attribute.do?action=list&attribute_fieldOrder=name&attribute_orderType=asc">Name</a></th><th>Type</th><th>Description</th></tr>
<c:forEach var="row" items="${attributeList}">
<tr><td><a href="attribute.do?action=detail&id=${row.id}">${row.id}</a></td><td>${row.name}</td><td>${row.type}</td><td>${row.description}</td></tr>
</c:forEach>
</table>

<p><a href="attribute.do?action=create">Create</a> | <a href="attribute.do?action=list&clear=true">Clear filters</a></p>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
