<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>Edit reconciliation data query</h2>
<form name="dataQuerySearch" action="dataQuery.do" method="post">
<input type="hidden" name="action" value="edit_search"/>
Query code <input type="text" name="queryCodeSearch" value="${param.queryCodeSearch}"/><br/>
<input type="submit" value="Search"/>
</form>
<c:if test="${not empty dataQuery.dataqueryPk}">
<form name="dataQuery" action="dataQuery.do" method="post">
<input type="hidden" name="action" value="edit_ok"/>
<input type="hidden" name="dataqueryPk" value="${dataQuery.dataqueryPk}"/>
Query code <input type="text" name="queryCode" value="${dataQuery.queryCode}"/><br/>
Connection <select name="dbconnectionFk"><option value=""></option><c:forEach var="o" items="${dbconnectionFkList}"><option value="${o.dbconnectionPk}"<c:if test="${o.dbconnectionPk == dataQuery.dbconnectionFk.dbconnectionPk}"> selected</c:if>>${o.dsn}</option></c:forEach></select><br/>
Query <textarea name="queryLine" rows="6" cols="80">${dataQuery.queryLine}</textarea><br/>
<input type="submit" value="Save"/>
</form>
</c:if>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
