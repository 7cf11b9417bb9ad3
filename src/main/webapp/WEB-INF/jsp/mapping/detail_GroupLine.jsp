<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>Mapping group</h2>
<c:set var="mappingGroup" value="${sessionScope['mappingGroup_'.concat(ts)]}"/>
<table border="1">
<tr><th>Mapping</th><td>${mappingGroup.id.mappingId}</td></tr>
<tr><th>Group</th><td>${mappingGroup.id.mappingGroupId}</td></tr>
<tr><th>Source</th><td>${mappingGroup.source}</td></tr>
<tr><th>Target</th><td>${mappingGroup.target}</td></tr>
</table>
<h3>Lines</h3>
<table border="1">
<tr><th>Name</th><th>Text</th></tr>
<c:forEach var="row" items="${mappingGroup.mappingGroupLinesArr}">
<tr><td>${row.id.name}</td><td>${row.text}</td></tr>
</c:forEach>
</table>
<a href="mapping.do?action=newDetail&id=${mappingGroup.id.mappingId}">Mapping</a>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
