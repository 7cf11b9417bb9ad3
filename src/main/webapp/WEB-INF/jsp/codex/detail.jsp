<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>Codexes</h2>
<table border="1">
<tr><th>id</th><td>${codex.id}</td></tr>
<tr><th>allowPartial</th><td>${codex.allowPartial}</td></tr>
<tr><th>modifiedBy</th><td>${codex.modifiedBy}</td></tr>
</table>
<pre>${xmlText}</pre>
<a href="codex.do?action=edit_search&idCodex=${codex.id}">Edit</a> | <a href="codex.do?action=list">List</a>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
