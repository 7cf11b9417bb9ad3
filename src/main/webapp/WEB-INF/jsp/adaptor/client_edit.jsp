<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>Edit client</h2>
<form name="clientSearch" action="adaptor.do" method="post">
<input type="hidden" name="action" value="client_edit_search"/>
Adaptor id <input type="text" name="idSearch" value="${param.idSearch}"/><br/>
<input type="submit" value="Search"/>
</form>
<c:set var="adaptor" value="${sessionScope['adaptor_'.concat(ts)]}"/>
<c:set var="client" value="${sessionScope['client_'.concat(ts)]}"/>
<c:set var="clientTargets" value="${sessionScope['clientTargets_'.concat(ts)]}"/>
<c:set var="serverPort" value="${sessionScope['serverPort_'.concat(ts)]}"/>
<c:set var="adaptorCodexes" value="${sessionScope['adaptorCodexes_'.concat(ts)]}"/>
<c:if test="${not empty client.adaptorId}">
<form name="client" action="adaptor.do" method="post">
<input type="hidden" name="ts" value="${ts}"/>
<input type="hidden" name="redirect" value="client_edit"/>
Adaptor id ${client.adaptorId}<input type="hidden" name="adaptorId" value="${client.adaptorId}"/><br/>
Node <input type="text" name="node" value="${client.node}"/><br/>
Timeout <input type="text" name="timeout" value="${client.timeout}"/><br/>
Close queue <input type="text" name="closeQueue" value="${client.closeQueue}"/><br/>
Control queue <input type="text" name="controlQueue" value="${client.controlQueue}"/><br/>
Idle wait <input type="text" name="idleWait" value="${client.idleWait}"/><br/>
Keep connection <input type="text" name="keepConn" value="${client.keepConn}"/><br/>
Reuse delay <input type="text" name="reuseDelay" value="${client.reuseDelay}"/><br/>
Description <input type="text" name="description" value="${adaptor.description}"/><br/>
Asynchronous <input type="text" name="asynchronous" value="${adaptor.asynchronous}"/><br/>
<h3>Targets</h3>
<table border="1"><tr><th>Id</th><th>Host</th><th>Weight</th><th></th></tr>
<c:forEach var="t" items="${client.clientTargetsArr}" varStatus="i"><tr><td>${t.id.id}</td><td>${t.host}</td><td>${t.weight}</td>
<td><a href="adaptor.do?action=edit_clientTarget&sequence=${i.index}&redirect=client_edit&ts=${ts}">Edit</a> <a href="adaptor.do?action=delete_clientTarget&sequence=${i.index}&redirect=client_edit&ts=${ts}">Delete</a></td></tr></c:forEach>
</table>
<c:if test="${not empty idx and itemFocus == 'idClientTarget'}"><input type="hidden" name="idx" value="${idx}"/></c:if>
Target id <input type="text" name="idClientTarget" value="${clientTargets.id.id}"/>
Host <input type="text" name="host" value="${clientTargets.host}"/>
Weight <input type="text" name="weight" value="${clientTargets.weight}"/>
<button type="submit" name="action" value="add_clientTarget">Add or replace target</button><br/>
<h3>Codexes</h3>
<table border="1"><tr><th>Id</th><th>Codex</th><th></th></tr>
<c:forEach var="c" items="${adaptor.adaptorCodexesArr}" varStatus="i"><tr><td>${c.id.id}</td><td>${c.codexId.id}</td>
<td><a href="adaptor.do?action=edit_adaptorCodexClient&sequence=${i.index}&redirect=client_edit&ts=${ts}">Edit</a> <a href="adaptor.do?action=delete_adaptorCodexClient&sequence=${i.index}&redirect=client_edit&ts=${ts}">Delete</a></td></tr></c:forEach>
</table>
<c:if test="${not empty idx and itemFocus == 'idAdaptorCodexes'}"><input type="hidden" name="idx" value="${idx}"/></c:if>
Codex entry id <input type="text" name="idAdaptorCodexes" value="${adaptorCodexes.id.id}"/>
Codex <select name="codex"><option value=""></option><c:forEach var="o" items="${sessionScope.codexList}"><option value="${o.id}"<c:if test="${o.id == adaptorCodexes.codexId.id}"> selected</c:if>>${o.id}</option></c:forEach></select>
<button type="submit" name="action" value="add_adaptorCodexClient">Add or replace codex</button><br/>
<button type="submit" name="action" value="client_edit_ok">Save</button>
</form>
</c:if>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
