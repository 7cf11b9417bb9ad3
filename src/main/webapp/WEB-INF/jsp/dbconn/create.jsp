<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>New database connection</h2>
<form name="dbconn" action="dbconn.do" method="post">
<input type="hidden" name="action" value="create_ok"/>
Id <input type="text" name="id" value="${dbconn.id}"/><br/>
Driver <input type="text" name="driver" value="${dbconn.driver}"/><br/>
Url <input type="text" name="url" value="${dbconn.url}"/><br/>
Username <input type="text" name="username" value="${dbconn.username}"/><br/>
Password <input type="password" name="password"/><br/>
Schema <input type="text" name="schema" value="${dbconn.schema}"/><br/>
<input type="submit" value="Save"/>
</form>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
