<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>Edit error maps</h2>
<form name="errorMapSearch" action="errorMap.do" method="post">
<input type="hidden" name="action" value="edit_search"/>
Group <input type="text" name="id_search" value="${idSearchGroupOriginal}"/><br/>
<input type="submit" value="Search"/>
</form>
<table border="1">
<tr><th>Original</th><th>Target</th></tr>
<c:forEach var="row" items="${errorMapListUpdate}">
<tr><td><a href="errorMap.do?action=edit_list&group1=${row.id.group}&original1=${row.id.original}">${row.id.original}</a></td><td>${row.target}</td></tr>
</c:forEach>
</table>
<c:if test="${not empty errorMap.id.group}">
<form name="errorMap" action="errorMap.do" method="post">
<input type="hidden" name="action" value="edit_ok"/>
Group ${errorMap.id.group} original ${errorMap.id.original}<br/>
<input type="hidden" name="group1" value="${errorMap.id.group}"/>
<input type="hidden" name="original1" value="${errorMap.id.original}"/>
<input type="hidden" name="group" value="${errorMap.id.group}"/>
<input type="hidden" name="original" value="${errorMap.id.original}"/>
Target <input type="text" name="target" value="${errorMap.target}"/><br/>
Detail <input type="text" name="detail" value="${errorMap.detail}"/><br/>
<input type="submit" value="Save"/>
</form>
<form name="errorMapDelete" action="errorMap.do" method="post">
<input type="hidden" name="action" value="delete_errorMap"/>
<input type="hidden" name="group1" value="${errorMap.id.group}"/>
<input type="hidden" name="original1" value="${errorMap.id.original}"/>
<input type="submit" value="Delete"/>
</form>
</c:if>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
