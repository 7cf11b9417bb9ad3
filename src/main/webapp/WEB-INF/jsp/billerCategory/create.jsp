<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>New biller category</h2>
<form name="billerCategory" action="billerCategory.do" method="post">
<input type="hidden" name="action" value="create_ok"/>
Code <input type="text" name="code" value="${billerCategory.code}"/><br/>
Name <input type="text" name="name" value="${billerCategory.name}"/><br/>
<input type="submit" value="Save"/>
</form>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
