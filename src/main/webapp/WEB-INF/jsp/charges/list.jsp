<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>Charges</h2>
<form name="charges" action="charges.do" method="post">
<input type="hidden" name="action" value="list"/>
Id <input type="text" name="charges_id_filter" value="${sessionScope.charges_id_filter}"/><br/>
Charge 1 name <input type="text" name="charges_c1Name_filter" value="${sessionScope.charges_c1Name_filter}"/><br/>
Charge 2 name <input type="text" name="charges_c2Name_filter" value="${sessionScope.charges_c2Name_filter}"/><br/>
Charge 3 name <input type="text" name="charges_c3Name_filter" value="${sessionScope.charges_c3Name_filter}"/><br/>
Charge 4 name <input type="text" name="charges_c4Name_filter" value="${sessionScope.charges_c4Name_filter}"/><br/>
Charge 5 name <input type="text" name="charges_c5Name_filter" value="${sessionScope.charges_c5Name_filter}"/><br/>
<input type="submit" value="Search"/>
</form>
<p>${paging} ${pagingItem}</p>
<table border="1">
<tr><th><a href="charges.do?action=list&charges_fieldOrder=id&charges_orderType=asc">Id</a></th><th>Charge 1</th><th>Charge 2</th><th>Charge 3</th><th>Charge 4</th><th>Charge 5</th></tr>
<c:forEach var="row" items="${chargesList}">
<tr><td><a href="charges.do?action=detail&id=${row.id}">${row.id}</a></td><td>${row.c1Name}</td><td>${row.c2Name}</td><td>${row.c3Name}</td><td>${row.c4Name}</td><td>${row.c5Name}</td></tr>
</c:forEach>
</table>

<p><a href="charges.do?action=edit">Edit</a> | <a href="charges.do?action=list&clear=true">Clear filters</a></p>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
