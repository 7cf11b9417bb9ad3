<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>New privilege</h2>
<form name="privilege" action="privilege.do" method="post">
<input type="hidden" name="action" value="create_ok"/>
Id <input type="text" name="id" value="${privilege.id}"/><br/>
Name <input type="text" name="name" value="${privilege.name}"/><br/>
Type <input type="text" name="type" value="${privilege.type}"/><br/>
Path <input type="text" name="path" value="${privilege.path}"/><br/>
Parent <select name="parent"><option value=""></option><c:forEach var="o" items="${privilegeList}"><option value="${o.id}"<c:if test="${o.id == privilege.parent.id}"> selected</c:if>>${o.name}</option></c:forEach></select><br/>
Priority <input type="text" name="priority" value="${privilege.priority}"/><br/>
<input type="submit" value="Save"/>
</form>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
