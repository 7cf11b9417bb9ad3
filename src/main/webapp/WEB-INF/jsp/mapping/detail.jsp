<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>Mapping</h2>
<c:set var="mapping" value="${sessionScope['mapping_'.concat(ts)]}"/>
<table border="1">
<tr><th>id</th><td>${mapping.id}</td></tr>
<tr><th>description</th><td>${mapping.description}</td></tr>
<tr><th>modifiedBy</th><td>${mapping.modifiedBy}</td></tr>
</table>
<h3>Groups</h3>
<table border="1">
<tr><th>Group</th><th>Source</th><th>Target</th><th>Include</th></tr>
<c:forEach var="row" items="${mapping.mappingGroupsArr}">
<tr><td><a href="mapping.do?action=newDetailMappingGroupLine&mappingId=${row.id.mappingId}&mappingGroupId=${row.id.mappingGroupId}">${row.id.mappingGroupId}</a></td><td>${row.source}</td><td>${row.target}</td><td>${row.includeId} ${row.includeMappingId}</td></tr>
</c:forEach>
</table>
<a href="mapping.do?action=newAddMappingGroup&id=${mapping.id}">Add group</a> | <a href="mapping.do?action=list">List</a>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
