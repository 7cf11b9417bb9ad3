<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>New biller</h2>
<form name="biller" action="billerData.do" method="post">
<input type="hidden" name="action" value="create_ok"/>
Biller code (look-up from the AS400: billerData.do?action=loadCodeBillerName&amp;q=TEXT) <input type="text" name="nhBillerCode" value="${biller.code}"/><br/>
Biller name <input type="text" name="biller" value="${biller.name}"/><br/>
Category <select name="billerCode"><option value=""></option><c:forEach var="o" items="${billerCategoryList}"><option value="${o.code}"<c:if test="${o.code == biller.billerCategory.code}"> selected</c:if>>${o.name}</option></c:forEach></select><br/>
Reports<br/>
<span id="reports"></span>
<input type="submit" value="Save"/>
</form>
<%@ include file="/WEB-INF/jsp/billerData/reports.jspf" %>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
