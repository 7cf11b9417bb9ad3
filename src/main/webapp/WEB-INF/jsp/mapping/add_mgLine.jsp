<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>New mapping group</h2>
<c:set var="mappingGroup" value="${sessionScope['mappingGroups_'.concat(ts)]}"/>
<c:set var="line" value="${sessionScope['mappingGroupLines_'.concat(ts)]}"/>
<p>Mapping ${sessionScope.mapping.id}</p>
<form name="mappingGroup" action="mapping.do" method="post">
<input type="hidden" name="ts" value="${ts}"/>
<input type="hidden" name="redirect" value="createNewMappingGroup"/>
Source <input type="text" name="source" value="${mappingGroup.source}"/><br/>
Target <input type="text" name="target" value="${mappingGroup.target}"/><br/>
Include <select name="includeId"><option value=""></option><c:forEach var="o" items="${sessionScope.mappingGroupIdList}"><option value="${o.id.mappingGroupId},${o.id.mappingId}"<c:if test="${o.id.mappingGroupId == mappingGroup.includeId and o.id.mappingId == mappingGroup.includeMappingId}"> selected</c:if>>${o.id.mappingId} ${o.id.mappingGroupId}</option></c:forEach></select><br/>
<h3>Lines</h3>
<table border="1"><tr><th>Name</th><th>Text</th><th></th></tr>
<c:forEach var="l" items="${mappingGroup.mappingGroupLinesArr}" varStatus="i"><tr><td>${l.id.name}</td><td>${l.text}</td>
<td><a href="mapping.do?action=edit_mappingGroupLine&sequence=${i.index}&redirect=createNewMappingGroup&ts=${ts}">Edit</a> <a href="mapping.do?action=delete_mappingGroupLine&sequence=${i.index}&redirect=createNewMappingGroup&ts=${ts}">Delete</a></td></tr></c:forEach>
</table>
<c:if test="${not empty idx}"><input type="hidden" name="idx" value="${idx}"/></c:if>
Name <input type="text" name="name" value="${line.id.name}"/>
Text <input type="text" name="text" value="${line.text}"/>
<button type="submit" name="action" value="add_mappingGroupLine">Add or replace line</button><br/>
<button type="submit" name="action" value="add_mapping_group_ok">Save group</button>
</form>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
