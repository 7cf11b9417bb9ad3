<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>Parser</h2>
<c:set var="parser" value="${sessionScope['parser_'.concat(ts)]}"/>
<table border="1">
<tr><th>id</th><td>${parser.id}</td></tr>
<tr><th>modifiedBy</th><td>${parser.modifiedBy}</td></tr>
</table>
<h3>Codexes</h3>
<table border="1">
<tr><th>Id</th><th>Codex</th></tr>
<c:forEach var="row" items="${parser.parserCodexesArr}">
<tr><td>${row.id.id}</td><td>${row.codexId.id}</td></tr>
</c:forEach>
</table>
<a href="parser.do?action=edit_search&idSearch=${parser.id}">Edit</a> | <a href="parser.do?action=list">List</a>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
