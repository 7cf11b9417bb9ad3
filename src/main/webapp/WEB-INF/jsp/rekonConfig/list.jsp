<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>Reconciliation channels</h2>
<form name="channel" action="rekonConfig.do" method="post">
<input type="hidden" name="action" value="list"/>
Channel name <input type="text" name="channel_channelName_filter" value="${sessionScope.channel_channelName_filter}"/><br/>
<input type="submit" value="Search"/>
</form>
<p>${paging} ${pagingItem}</p>
<table border="1">
<tr><th><a href="rekonConfig.do?action=list&channel_fieldOrder=channelName&channel_orderType=asc">Channel</a></th><th>Id</th><th>Status</th></tr>
<c:forEach var="row" items="${channelList}">
<tr><td><a href="rekonConfig.do?action=detail&channelPk=${row.channelPk}">${row.channelName}</a></td><td>${row.channelPk}</td><td>${row.channelStatus}</td></tr>
</c:forEach>
</table>

<p><a href="rekonConfig.do?action=create">Create channel</a> | <a href="rekonConfig.do?action=create_reconProcess&clear=true">Add processes</a> | <a href="rekonConfig.do?action=create_reconAction&clear=true">Add actions</a> | <a href="rekonConfig.do?action=list&clear=true">Clear filters</a></p>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
