<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>Edit attribute</h2>
<form name="attributeSearch" action="attribute.do" method="post">
<input type="hidden" name="action" value="edit_search"/>
Name <input type="text" name="nameSearch" value="${param.nameSearch}"/><br/>
<input type="submit" value="Search"/>
</form>
<c:if test="${not empty sessionScope.attribute}">
<form name="attribute" action="attribute.do" method="post">
<input type="hidden" name="action" value="edit_ok"/>
<input type="hidden" name="id" value="${sessionScope.attribute.id}"/>
Name <input type="text" name="name" value="${sessionScope.attribute.name}"/><br/>
Type <input type="text" name="type" value="${sessionScope.attribute.type}"/><br/>
Description <input type="text" name="description" value="${sessionScope.attribute.description}"/><br/>
<input type="submit" value="Save"/>
</form>
</c:if>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
