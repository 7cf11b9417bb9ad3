<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>File parameters</h2>
<form name="fileParam" action="fileParam.do" method="post">
<input type="hidden" name="action" value="list"/>
File id <input type="text" name="fileParam_fileId_filter" value="${sessionScope.fileParam_fileId_filter}"/><br/>
Name <input type="text" name="fileParam_name_filter" value="${sessionScope.fileParam_name_filter}"/><br/>
<input type="submit" value="Search"/>
</form>
<p>${paging} ${pagingItem}</p>
<table border="1">
<tr><th><a href="fileParam.do?action=list&fileParam_fieldOrder=fileId&fileParam_orderType=asc">File id</a></th><th>Name</th></tr>
<c:forEach var="row" items="${fileParamList}">
<tr><td><a href="fileParam.do?action=detail&id=${row.file_id}">${row.file_id}</a></td><td>${row.name}</td></tr>
</c:forEach>
</table>

<p><a href="fileParam.do?action=create">Create</a> | <a href="fileParam.do?action=list&clear=true">Clear filters</a></p>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
