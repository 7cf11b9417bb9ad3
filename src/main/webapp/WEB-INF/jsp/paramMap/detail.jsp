<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>Parameter map</h2>
<table border="1">
<tr><th>Group</th><td>${paramMap.id.group}</td></tr>
<tr><th>Name</th><td>${paramMap.id.name}</td></tr>
<tr><th>Value</th><td>${paramMap.value}</td></tr>
<tr><th>Seq</th><td>${paramMap.seq}</td></tr>
<tr><th>Description</th><td>${paramMap.description}</td></tr>
</table>
<a href="paramMap.do?action=edit_list&group1=${paramMap.id.group}&name1=${paramMap.id.name}">Edit</a> | <a href="paramMap.do?action=list">List</a>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
