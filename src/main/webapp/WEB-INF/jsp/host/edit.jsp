<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>Edit host</h2>
<form name="hostSearch" action="host.do" method="post">
<input type="hidden" name="action" value="edit_search"/>
idSearch <input type="text" name="idSearch" value="${param.idSearch}"/><br/>
<input type="submit" value="Search"/>
</form>
<c:if test="${not empty host.id}">
<form name="host" action="host.do" method="post">
<input type="hidden" name="action" value="edit_ok"/>
<input type="hidden" name="id" value="${host.id}"/>
Host <input type="text" name="host" value="${host.host}"/><br/>
Context <input type="text" name="context" value="${host.context}"/><br/>
Username <input type="text" name="username" value="${host.username}"/><br/>
Password <input type="password" name="password" value="*****"/><br/>
<input type="submit" value="Save"/>
</form>
</c:if>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
