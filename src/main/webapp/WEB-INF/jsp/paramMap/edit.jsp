<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>Edit parameter maps</h2>
<form name="paramMapSearch" action="paramMap.do" method="post">
<input type="hidden" name="action" value="edit_search"/>
Group <input type="text" name="id_search" value="${idSearchGroupName}"/><br/>
<input type="submit" value="Search"/>
</form>
<table border="1">
<tr><th>Name</th><th>Value</th></tr>
<c:forEach var="row" items="${paramMapListUpdate}">
<tr><td><a href="paramMap.do?action=edit_list&group1=${row.id.group}&name1=${row.id.name}">${row.id.name}</a></td><td>${row.value}</td></tr>
</c:forEach>
</table>
<c:if test="${not empty paramMap.id.group}">
<form name="paramMap" action="paramMap.do" method="post">
<input type="hidden" name="action" value="edit_ok"/>
Group ${paramMap.id.group} name ${paramMap.id.name}<br/>
<input type="hidden" name="group1" value="${paramMap.id.group}"/>
<input type="hidden" name="name1" value="${paramMap.id.name}"/>
<input type="hidden" name="group" value="${paramMap.id.group}"/>
<input type="hidden" name="name" value="${paramMap.id.name}"/>
Value <input type="text" name="paramMapValue" value="${paramMap.value}"/><br/>
Seq <input type="text" name="seq" value="${paramMap.seq}"/><br/>
Description <input type="text" name="description" value="${paramMap.description}"/><br/>
<input type="submit" value="Save"/>
</form>
<form name="paramMapDelete" action="paramMap.do" method="post">
<input type="hidden" name="action" value="delete_paramMap"/>
<input type="hidden" name="group1" value="${paramMap.id.group}"/>
<input type="hidden" name="name1" value="${paramMap.id.name}"/>
<input type="submit" value="Delete"/>
</form>
</c:if>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
