<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>New file parameter</h2>
<form name="fileParam" action="fileParam.do" method="post">
<input type="hidden" name="action" value="create_ok"/>
File id <input type="text" name="fileId" value="${fileParam.file_id}"/><br/>
<input type="submit" value="Save"/>
</form>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
