<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>Error map</h2>
<table border="1">
<tr><th>Group</th><td>${errorMap.id.group}</td></tr>
<tr><th>Original</th><td>${errorMap.id.original}</td></tr>
<tr><th>Target</th><td>${errorMap.target}</td></tr>
<tr><th>Detail</th><td>${errorMap.detail}</td></tr>
</table>
<a href="errorMap.do?action=edit_list&group1=${errorMap.id.group}&original1=${errorMap.id.original}">Edit</a> | <a href="errorMap.do?action=list">List</a>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
