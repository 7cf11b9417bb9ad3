<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>Biller data</h2>
<form name="biller" action="billerData.do" method="post">
<input type="hidden" name="action" value="list"/>
Code <input type="text" name="biller_code_filter" value="${sessionScope.biller_code_filter}"/><br/>
Name <input type="text" name="biller_name_filter" value="${sessionScope.biller_name_filter}"/><br/>
Category <input type="text" name="biller_billerCategory_filter" value="${sessionScope.biller_billerCategory_filter}"/><br/>
<input type="submit" value="Search"/>
</form>
<p>${paging} ${pagingItem}</p>
<table border="1">
<tr><th><a href="billerData.do?action=list&biller_fieldOrder=code&biller_orderType=asc">Code</a></th><th>Name</th><th>Category</th></tr>
<c:forEach var="row" items="${billerList}">
<tr><td><a href="billerData.do?action=detail&code=${row.code}">${row.code}</a></td><td>${row.name}</td><td>${row.billerCategory.name}</td></tr>
</c:forEach>
</table>

<p><a href="billerData.do?action=create">Create</a> | <a href="billerData.do?action=refresh_biller">Refresh billers from the AS400</a> | <a href="billerData.do?action=list&clear=true">Clear filters</a></p>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
