<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>Edit file parameter</h2>
<form name="fileParamSearch" action="fileParam.do" method="post">
<input type="hidden" name="action" value="edit_search"/>
idFileParam <input type="text" name="idFileParam" value="${param.idFileParam}"/><br/>
<input type="submit" value="Search"/>
</form>
<c:if test="${not empty fileParam.file_id}">
<form name="fileParam" action="fileParam.do" method="post">
<input type="hidden" name="action" value="edit_ok"/>
<input type="hidden" name="id" value="${fileParam.file_id}"/>
File id <input type="text" name="fileId" value="${fileParam.file_id}"/><br/>
<input type="submit" value="Save"/>
</form>
</c:if>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
