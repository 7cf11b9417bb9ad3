<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>Edit database query</h2>
<form name="dbquerySearch" action="dbquery.do" method="post">
<input type="hidden" name="action" value="edit_search"/>
idSearch <input type="text" name="idSearch" value="${param.idSearch}"/><br/>
<input type="submit" value="Search"/>
</form>
<c:if test="${not empty dbquery.id}">
<form name="dbquery" action="dbquery.do" method="post">
<input type="hidden" name="action" value="edit_ok"/>
<input type="hidden" name="id" value="${dbquery.id}"/>
Query <textarea name="query" rows="6" cols="80">${dbquery.query}</textarea><br/>
<input type="submit" value="Save"/>
</form>
</c:if>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
