<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>RPG calls</h2>
<form name="rpgCall" action="rpgCall.do" method="post">
<input type="hidden" name="action" value="list"/>
Id <input type="text" name="rpgCall_id_filter" value="${sessionScope.rpgCall_id_filter}"/><br/>
Command <input type="text" name="rpgCall_cmd_filter" value="${sessionScope.rpgCall_cmd_filter}"/><br/>
<input type="submit" value="Search"/>
</form>
<p>${paging} ${pagingItem}</p>
<table border="1">
<tr><th><a href="rpgCall.do?action=list&rpgCall_fieldOrder=id&rpgCall_orderType=asc">Id</a></th><th>Command</th><th>Host</th><th>Timeout</th></tr>
<c:forEach var="row" items="${rpgCallList}">
<tr><td><a href="rpgCall.do?action=newDetail&id=${row.id}">${row.id}</a></td><td>${row.cmd}</td><td>${row.host.id}</td><td>${row.timeout}</td></tr>
</c:forEach>
</table>

<p><a href="rpgCall.do?action=create&clear=true">Create</a> | <a href="rpgCall.do?action=list&clear=true">Clear filters</a></p>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
