<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>Edit role</h2>
<form name="roleSearch" action="role.do" method="post">
<input type="hidden" name="action" value="edit_search"/>
Id <input type="text" name="idSearch" value="${param.idSearch}"/><br/>
<input type="submit" value="Search"/>
</form>
<c:if test="${not empty role.id}">
<form name="role" action="role.do" method="post">
<input type="hidden" name="action" value="edit_ok"/>
<input type="hidden" name="id" value="${role.id}"/>
Name <input type="text" name="name" value="${role.name}"/><br/>
Type <select name="type"><option value=""></option><c:forEach var="o" items="${typeList}"><option value="${o.name}"<c:if test="${o.name == (empty role.type ? typeName : role.type)}"> selected</c:if>>${o.name}</option></c:forEach></select><br/>
Privileges<br/>
<c:forEach var="p" items="${privilegesSetList}"><c:set var="checked" value=""/><c:forEach var="q" items="${role.privileges}"><c:if test="${q.id == p.id}"><c:set var="checked" value=" checked"/></c:if></c:forEach>
<input type="checkbox" name="${p.id}"${checked}/> ${p.name}<br/>
</c:forEach>
<input type="submit" value="Save"/>
</form>
</c:if>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
