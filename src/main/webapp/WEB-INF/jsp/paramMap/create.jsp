<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>New parameter map</h2>
<form name="paramMap" action="paramMap.do" method="post">
<input type="hidden" name="action" value="create_ok"/>
Group <input type="text" name="group" value="${paramMap.id.group}"/><br/>
Name <input type="text" name="name" value="${paramMap.id.name}"/><br/>
Value <input type="text" name="paramMapValue" value="${paramMap.value}"/><br/>
Seq <input type="text" name="seq" value="${paramMap.seq}"/><br/>
Description <input type="text" name="description" value="${paramMap.description}"/><br/>
<input type="submit" value="Save"/>
</form>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
