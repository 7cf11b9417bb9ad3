<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>New database query</h2>
<form name="dbquery" action="dbquery.do" method="post">
<input type="hidden" name="action" value="create_ok"/>
Id <input type="text" name="id" value="${dbquery.id}"/><br/>
Query <textarea name="query" rows="6" cols="80">${dbquery.query}</textarea><br/>
<input type="submit" value="Save"/>
</form>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
