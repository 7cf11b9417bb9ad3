<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>Edit biller</h2>
<form name="billerSearch" action="billerData.do" method="post">
<input type="hidden" name="action" value="edit_search"/>
Code <input type="text" name="codeNhBilCon" value="${param.codeNhBilCon}"/><br/>
<input type="submit" value="Search"/>
</form>
<c:if test="${not empty biller.code}">
<form name="biller" action="billerData.do" method="post">
<input type="hidden" name="action" value="edit_ok"/>
Biller ${biller.code} ${biller.name}<input type="hidden" name="code" value="${biller.code}"/><br/>
Category <select name="billerCode"><option value=""></option><c:forEach var="o" items="${billerCategoryList}"><option value="${o.code}"<c:if test="${o.code == biller.billerCategory.code}"> selected</c:if>>${o.name}</option></c:forEach></select><br/>
Reports<br/>
<span id="reports"></span>
<input type="submit" value="Save"/>
</form>
<c:set var="billerDataCode" value="${biller.code}"/>
<%@ include file="/WEB-INF/jsp/billerData/reports.jspf" %>
</c:if>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
