<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>App settings</h2>
<table border="1">
<tr><th>code</th><td>${appSetting.code}</td></tr>
<tr><th>name</th><td>${appSetting.name}</td></tr>
<tr><th>settingValue</th><td>${appSetting.settingValue}</td></tr>
<tr><th>description</th><td>${appSetting.description}</td></tr>
</table>
<a href="appSetting.do?action=edit_search&codeSearch=${appSetting.code}">Edit</a> | <a href="appSetting.do?action=list">List</a>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
