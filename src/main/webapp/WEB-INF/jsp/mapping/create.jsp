<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>New mapping</h2>
<form name="mapping" action="mapping.do" method="post">
<input type="hidden" name="action" value="create_ok"/>
Id <input type="text" name="id" value="${mapping.id}"/><br/>
Description <input type="text" name="description" value="${mapping.description}"/><br/>
<input type="submit" value="Save"/>
</form>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
