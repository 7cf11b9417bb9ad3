<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>New role</h2>
<form name="role" action="role.do" method="post">
<input type="hidden" name="action" value="create_ok"/>
Group <select name="userNameList"><option value=""></option><c:forEach var="o" items="${groupList}"><option value="${o}"<c:if test="${o == role.id}"> selected</c:if>>${o}</option></c:forEach></select><br/>
Name <input type="text" name="name" value="${role.name}"/><br/>
Type <select name="type"><option value=""></option><c:forEach var="o" items="${typeList}"><option value="${o.name}"<c:if test="${o.name == (empty role.type ? typeName : role.type)}"> selected</c:if>>${o.name}</option></c:forEach></select><br/>
Privileges<br/>
<c:forEach var="p" items="${privilegesSetList}"><c:set var="checked" value=""/><c:forEach var="q" items="${role.privileges}"><c:if test="${q.id == p.id}"><c:set var="checked" value=" checked"/></c:if></c:forEach>
<input type="checkbox" name="${p.id}"${checked}/> ${p.name}<br/>
</c:forEach>
<input type="submit" value="Save"/>
</form>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
