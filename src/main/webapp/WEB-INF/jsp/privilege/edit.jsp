<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>Edit privilege</h2>
<form name="privilegeSearch" action="privilege.do" method="post">
<input type="hidden" name="action" value="edit_search"/>
Id <input type="text" name="idSearch" value="${param.idSearch}"/><br/>
<input type="submit" value="Search"/>
</form>
<c:if test="${not empty privilege.id}">
<form name="privilege" action="privilege.do" method="post">
<input type="hidden" name="action" value="edit_ok"/>
<input type="hidden" name="id" value="${privilege.id}"/>
Name <input type="text" name="name" value="${privilege.name}"/><br/>
Type <input type="text" name="type" value="${privilege.type}"/><br/>
Path <input type="text" name="path" value="${privilege.path}"/><br/>
Parent <select name="parent"><option value=""></option><c:forEach var="o" items="${privilegeList}"><option value="${o.id}"<c:if test="${o.id == privilege.parent.id}"> selected</c:if>>${o.name}</option></c:forEach></select><br/>
Priority <input type="text" name="priority" value="${privilege.priority}"/><br/>
<input type="submit" value="Save"/>
</form>
</c:if>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
