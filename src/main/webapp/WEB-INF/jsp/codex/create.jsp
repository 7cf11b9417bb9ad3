<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>New codex</h2>
<form name="codex" action="codex.do" method="post" enctype="multipart/form-data">
<input type="hidden" name="action" value="create_ok"/>
Id <input type="text" name="id" value="${codex.id}"/><br/>
Allow partial <input type="radio" name="radios" value="true"<c:if test="${codex.allowPartial == 1}"> checked</c:if>/> yes <input type="radio" name="radios" value="false"<c:if test="${codex.allowPartial != 1}"> checked</c:if>/> no<br/>
XML file <input type="file" name="uploadFile"/><br/>
<input type="submit" value="Save"/>
</form>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
