<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>Database connections</h2>
<table border="1">
<tr><th>id</th><td>${dbconn.id}</td></tr>
<tr><th>driver</th><td>${dbconn.driver}</td></tr>
<tr><th>url</th><td>${dbconn.url}</td></tr>
<tr><th>username</th><td>${dbconn.username}</td></tr>
<tr><th>schema</th><td>${dbconn.schema}</td></tr>
</table>
<a href="dbconn.do?action=edit_search&idSearch=${dbconn.id}">Edit</a> | <a href="dbconn.do?action=list">List</a>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
