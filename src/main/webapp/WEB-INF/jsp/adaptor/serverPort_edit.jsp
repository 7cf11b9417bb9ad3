<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>Edit server port</h2>
<form name="serverPortSearch" action="adaptor.do" method="post">
<input type="hidden" name="action" value="serverPort_edit_search"/>
Adaptor id <input type="text" name="idSearch" value="${param.idSearch}"/><br/>
<input type="submit" value="Search"/>
</form>
<c:set var="adaptor" value="${sessionScope['adaptor_'.concat(ts)]}"/>
<c:set var="client" value="${sessionScope['client_'.concat(ts)]}"/>
<c:set var="clientTargets" value="${sessionScope['clientTargets_'.concat(ts)]}"/>
<c:set var="serverPort" value="${sessionScope['serverPort_'.concat(ts)]}"/>
<c:set var="adaptorCodexes" value="${sessionScope['adaptorCodexes_'.concat(ts)]}"/>
<c:if test="${not empty serverPort.adaptorId}">
<form name="serverPort" action="adaptor.do" method="post">
<input type="hidden" name="ts" value="${ts}"/>
<input type="hidden" name="redirect" value="serverPort_edit"/>
Adaptor id ${serverPort.adaptorId}<input type="hidden" name="adaptorId" value="${serverPort.adaptorId}"/><br/>
Port <input type="text" name="port" value="${serverPort.port}"/><br/>
Server <input type="text" name="server" value="${serverPort.server}"/><br/>
Group <input type="text" name="group" value="${serverPort.group}"/><br/>
Description <input type="text" name="description" value="${adaptor.description}"/><br/>
Asynchronous <input type="text" name="asynchronous" value="${adaptor.asynchronous}"/><br/>
<h3>Codexes</h3>
<table border="1"><tr><th>Id</th><th>Codex</th><th></th></tr>
<c:forEach var="c" items="${adaptor.adaptorCodexesArr}" varStatus="i"><tr><td>${c.id.id}</td><td>${c.codexId.id}</td>
<td><a href="adaptor.do?action=edit_adaptorCodexServerPort&sequence=${i.index}&redirect=serverPort_edit&ts=${ts}">Edit</a> <a href="adaptor.do?action=delete_adaptorCodexServerPort&sequence=${i.index}&redirect=serverPort_edit&ts=${ts}">Delete</a></td></tr></c:forEach>
</table>
<c:if test="${not empty idx and itemFocus == 'idAdaptorCodexes'}"><input type="hidden" name="idx" value="${idx}"/></c:if>
Codex entry id <input type="text" name="idAdaptorCodexes" value="${adaptorCodexes.id.id}"/>
Codex <select name="codex"><option value=""></option><c:forEach var="o" items="${sessionScope.codexList}"><option value="${o.id}"<c:if test="${o.id == adaptorCodexes.codexId.id}"> selected</c:if>>${o.id}</option></c:forEach></select>
<button type="submit" name="action" value="add_adaptorCodexServerPort">Add or replace codex</button><br/>
<button type="submit" name="action" value="serverPort_edit_ok">Save</button>
</form>
</c:if>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
