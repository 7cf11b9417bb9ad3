<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>Biller categories</h2>
<form name="billerCategory" action="billerCategory.do" method="post">
<input type="hidden" name="action" value="list"/>
Code <input type="text" name="billerCategory_code_filter" value="${sessionScope.billerCategory_code_filter}"/><br/>
Name <input type="text" name="billerCategory_name_filter" value="${sessionScope.billerCategory_name_filter}"/><br/>
Status <input type="text" name="billerCategory_status" value="${sessionScope.billerCategory_status}"/><br/>
<input type="submit" value="Search"/>
</form>
<p>${paging} ${pagingItem}</p>
<table border="1">
<tr><th><a href="billerCategory.do?action=list&billerCategory_fieldOrder=code&billerCategory_orderType=asc">Code</a></th><th>Name</th><th>Status</th><th></th></tr>
<c:forEach var="row" items="${billerCategoryList}">
<tr><td><a href="billerCategory.do?action=detail&code=${row.code}">${row.code}</a></td><td>${row.name}</td><td>${row.status}</td><td><a href="billerCategory.do?action=update_status&code=${row.code}&status=${row.status == 'ACTIVE' ? 'INACTIVE' : 'ACTIVE'}">${row.status == 'ACTIVE' ? 'Deactivate' : 'Activate'}</a></td></tr>
</c:forEach>
</table>

<p><a href="billerCategory.do?action=create">Create</a> | <a href="billerCategory.do?action=list&clear=true">Clear filters</a></p>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
