<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>Edit adaptor parameters</h2>
<form name="adaptorParamSearch" action="adaptorParam.do" method="post">
<input type="hidden" name="action" value="edit_search"/>
Adaptor id <input type="text" name="adaptorIdSearch" value="${param.adaptorIdSearch}"/><br/>
<input type="submit" value="Search"/>
</form>
<table border="1">
<tr><th>Name</th><th>Value</th></tr>
<c:forEach var="row" items="${adaptorParamListUpdate}">
<tr><td><a href="adaptorParam.do?action=edit_list&id=${row.id.adaptorId}&name=${row.id.name}">${row.id.name}</a></td><td>${row.value}</td></tr>
</c:forEach>
</table>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
