<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>App settings</h2>
<form name="appSetting" action="appSetting.do" method="post">
<input type="hidden" name="action" value="list"/>
Code <input type="text" name="appSetting_code_filter" value="${sessionScope.appSetting_code_filter}"/><br/>
Name <input type="text" name="appSetting_name_filter" value="${sessionScope.appSetting_name_filter}"/><br/>
<input type="submit" value="Search"/>
</form>
<p>${paging} ${pagingItem}</p>
<table border="1">
<tr><th><a href="appSetting.do?action=list&appSetting_fieldOrder=code&appSetting_orderType=asc">Code</a></th><th>Name</th><th>Value</th><th>Description</th></tr>
<c:forEach var="row" items="${appSettingList}">
<tr><td><a href="appSetting.do?action=detail&code=${row.code}">${row.code}</a></td><td>${row.name}</td><td>${row.settingValue}</td><td>${row.description}</td></tr>
</c:forEach>
</table>

<p><a href="appSetting.do?action=create">Create</a> | <a href="appSetting.do?action=list&clear=true">Clear filters</a></p>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
