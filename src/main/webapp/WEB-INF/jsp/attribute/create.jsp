<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>New attribute</h2>
<form name="attribute" action="attribute.do" method="post">
<input type="hidden" name="action" value="create_ok"/>
Name <input type="text" name="name" value="${attribute.name}"/><br/>
Type <input type="text" name="type" value="${attribute.type}"/><br/>
Description <input type="text" name="description" value="${attribute.description}"/><br/>
<input type="submit" value="Save"/>
</form>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
