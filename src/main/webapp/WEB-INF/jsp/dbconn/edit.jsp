<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>Edit database connection</h2>
<form name="dbconnSearch" action="dbconn.do" method="post">
<input type="hidden" name="action" value="edit_search"/>
idSearch <input type="text" name="idSearch" value="${param.idSearch}"/><br/>
<input type="submit" value="Search"/>
</form>
<c:if test="${not empty dbconn.id}">
<form name="dbconn" action="dbconn.do" method="post">
<input type="hidden" name="action" value="edit_ok"/>
<input type="hidden" name="id" value="${dbconn.id}"/>
Driver <input type="text" name="driver" value="${dbconn.driver}"/><br/>
Url <input type="text" name="url" value="${dbconn.url}"/><br/>
Username <input type="text" name="username" value="${dbconn.username}"/><br/>
Password <input type="password" name="password" value="*****"/><br/>
Schema <input type="text" name="schema" value="${dbconn.schema}"/><br/>
<input type="submit" value="Save"/>
</form>
</c:if>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
