<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>Edit parser</h2>
<form name="parserSearch" action="parser.do" method="post">
<input type="hidden" name="action" value="edit_search"/>
Id <input type="text" name="idSearch" value="${param.idSearch}"/><br/>
<input type="submit" value="Search"/>
</form>
<c:set var="parser" value="${sessionScope['parser_'.concat(ts)]}"/>
<c:set var="codex" value="${sessionScope['parserCodexes_'.concat(ts)]}"/>
<c:if test="${not empty parser.id}">
<form name="parser" action="parser.do" method="post">
<input type="hidden" name="ts" value="${ts}"/>
<input type="hidden" name="redirect" value="edit"/>
Id ${parser.id}<input type="hidden" name="id" value="${parser.id}"/><br/>
<h3>Codexes</h3>
<table border="1"><tr><th>Id</th><th>Codex</th><th></th></tr>
<c:forEach var="c" items="${parser.parserCodexesArr}" varStatus="i"><tr><td>${c.id.id}</td><td>${c.codexId.id}</td>
<td><a href="parser.do?action=edit_parserCodex&sequence=${i.index}&redirect=edit&ts=${ts}">Edit</a> <a href="parser.do?action=delete_parserCodex&sequence=${i.index}&redirect=edit&ts=${ts}">Delete</a></td></tr></c:forEach>
</table>
<c:if test="${not empty idx}"><input type="hidden" name="idx" value="${idx}"/></c:if>
Codex entry id <input type="text" name="idParserCodexes" value="${codex.id.id}"/>
Codex <select name="codex"><option value=""></option><c:forEach var="o" items="${sessionScope.codexList}"><option value="${o.id}"<c:if test="${o.id == codex.codexId.id}"> selected</c:if>>${o.id}</option></c:forEach></select>
<button type="submit" name="action" value="add_parserCodex">Add or replace codex</button><br/>
<button type="submit" name="action" value="edit_ok">Save</button>
</form>
</c:if>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
