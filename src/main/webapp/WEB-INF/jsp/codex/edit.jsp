<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>Edit codex</h2>
<form name="codexSearch" action="codex.do" method="post">
<input type="hidden" name="action" value="edit_search"/>
idCodex <input type="text" name="idCodex" value="${param.idCodex}"/><br/>
<input type="submit" value="Search"/>
</form>
<c:if test="${not empty codex.id}">
<form name="codex" action="codex.do" method="post" enctype="multipart/form-data">
<input type="hidden" name="action" value="edit_ok"/>
<input type="hidden" name="id" value="${codex.id}"/>
Allow partial <input type="radio" name="radios" value="true"<c:if test="${codex.allowPartial == 1}"> checked</c:if>/> yes <input type="radio" name="radios" value="false"<c:if test="${codex.allowPartial != 1}"> checked</c:if>/> no<br/>
XML file <input type="file" name="uploadFile"/><br/>
<input type="submit" value="Save"/>
</form>
</c:if>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
