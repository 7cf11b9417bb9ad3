<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>Edit biller category</h2>
<form name="billerCategorySearch" action="billerCategory.do" method="post">
<input type="hidden" name="action" value="edit_search"/>
billerCode <input type="text" name="billerCode" value="${param.billerCode}"/><br/>
<input type="submit" value="Search"/>
</form>
<c:if test="${not empty billerCategory.code}">
<form name="billerCategory" action="billerCategory.do" method="post">
<input type="hidden" name="action" value="edit_ok"/>
<input type="hidden" name="code" value="${billerCategory.code}"/>
Name <input type="text" name="name" value="${billerCategory.name}"/><br/>
<input type="submit" value="Save"/>
</form>
</c:if>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
