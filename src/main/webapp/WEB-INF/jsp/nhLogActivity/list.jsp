<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>Activity log</h2>
<form name="nhLogActivity" action="nhLogActivity.do" method="post">
<input type="hidden" name="action" value="list"/>
User <input type="text" name="nhLogActivity_user_filter" value="${sessionScope.nhLogActivity_user_filter}"/><br/>
Biller <input type="text" name="nhLogActivity_biller_filter" value="${sessionScope.nhLogActivity_biller_filter}"/><br/>
Name <input type="text" name="nhLogActivity_name_filter" value="${sessionScope.nhLogActivity_name_filter}"/><br/>
IP <input type="text" name="nhLogActivity_ip_filter" value="${sessionScope.nhLogActivity_ip_filter}"/><br/>
Date (dd/MM/yyyy) <input type="text" name="nhLogActivity_activityDate_filter" value="${sessionScope.nhLogActivity_activityDate_filter}"/><br/>
<input type="submit" value="Search"/>
</form>
<p>${paging} ${pagingItem}</p>
<table border="1">
<tr><th><a href="nhLogActivity.do?action=list&nhLogActivity_fieldOrder=activityDate&nhLogActivity_orderType=desc">Date</a></th><th>User</th><th>Biller</th><th>Name</th><th>Type</th><th>From</th><th>IP</th></tr>
<c:forEach var="row" items="${nhLogActivities}">
<tr><td><a href="nhLogActivity.do?action=detail&id=${row.id}"><fmt:formatDate value="${row.activityDate.time}" pattern="dd/MM/yyyy HH:mm:ss"/></a></td><td>${row.user}</td><td>${row.biller}</td><td>${row.name}</td><td>${row.type}</td><td>${row.fromApp}</td><td>${row.ip}</td></tr>
</c:forEach>
</table>

<p><a href="nhLogActivity.do?action=list&clear=true">Clear filters</a></p>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
