<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>New host</h2>
<form name="host" action="host.do" method="post">
<input type="hidden" name="action" value="create_ok"/>
Id <input type="text" name="id" value="${host.id}"/><br/>
Host <input type="text" name="host" value="${host.host}"/><br/>
Context <input type="text" name="context" value="${host.context}"/><br/>
Username <input type="text" name="username" value="${host.username}"/><br/>
Password <input type="password" name="password"/><br/>
<input type="submit" value="Save"/>
</form>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
