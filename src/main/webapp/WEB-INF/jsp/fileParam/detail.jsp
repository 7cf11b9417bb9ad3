<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>File parameters</h2>
<table border="1">
<tr><th>file_id</th><td>${fileParam.file_id}</td></tr>
</table>
<pre>${xmlText}</pre>
<a href="fileParam.do?action=edit_search&idFileParam=${fileParam.file_id}">Edit</a> | <a href="fileParam.do?action=list">List</a>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
