<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>Edit RPG call</h2>
<form name="rpgCallSearch" action="rpgCall.do" method="post">
<input type="hidden" name="action" value="edit_search"/>
Id <input type="text" name="idSearch" value="${param.idSearch}"/><br/>
<input type="submit" value="Search"/>
</form>
<c:set var="rpgCall" value="${sessionScope['rpgCall_'.concat(ts)]}"/>
<c:set var="arg" value="${sessionScope['rpgCallArgs_'.concat(ts)]}"/>
<c:if test="${not empty rpgCall.id}">
<form name="rpgCall" action="rpgCall.do" method="post">
<input type="hidden" name="ts" value="${ts}"/>
<input type="hidden" name="redirect" value="edit"/>
Id ${rpgCall.id}<input type="hidden" name="id" value="${rpgCall.id}"/><br/>
Command <input type="text" name="cmd" value="${rpgCall.cmd}"/><br/>
<c:if test="${not empty hostList}">Host <select name="host"><option value=""></option><c:forEach var="o" items="${hostList}"><option value="${o.id}"<c:if test="${o.id == rpgCall.host.id}"> selected</c:if>>${o.id}</option></c:forEach></select></c:if><c:if test="${empty hostList}">Host <input type="text" name="host" value="${rpgCall.host.id}"/></c:if><br/>
Timeout <input type="text" name="timeout" value="${rpgCall.timeout}"/><br/>
<h3>Arguments</h3>
<table border="1"><tr><th>Name</th><th>Type</th><th>Length</th><th></th></tr>
<c:forEach var="a" items="${rpgCall.rpgCallArgsArr}" varStatus="i"><tr><td>${a.name}</td><td>${a.type}</td><td>${a.length}</td>
<td><a href="rpgCall.do?action=edit_rpgCallArg&sequence=${i.index}&redirect=edit&ts=${ts}">Edit</a> <a href="rpgCall.do?action=delete_rpgCallArg&sequence=${i.index}&redirect=edit&ts=${ts}">Delete</a></td></tr></c:forEach>
</table>
<c:if test="${not empty idx}"><input type="hidden" name="idx" value="${idx}"/></c:if>
Name <input type="text" name="name" value="${arg.name}"/>
Type <input type="text" name="type" value="${arg.type}"/>
Length <input type="text" name="length" value="${arg.length}"/>
<button type="submit" name="action" value="add_rpgCallArg">Add or replace argument</button><br/>
<button type="submit" name="action" value="edit_ok">Save</button>
</form>
</c:if>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
