<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>New report definition</h2>
<form name="billerReport" action="report.do" method="post" enctype="multipart/form-data">
<input type="hidden" name="action" value="create_ok"/>
Code <input type="text" name="code" value="${report.code}"/><br/>
Report <input type="text" name="report" value="${report.report}"/><br/>
Filter <select name="filter"><option value=""></option><c:forEach var="o" items="${filters}"><option value="${o.code}"<c:if test="${o.code == report.filter.code}"> selected</c:if>>${o.name}</option></c:forEach></select><br/>
Biller category <select name="billerCode"><option value=""></option><c:forEach var="o" items="${billerCategoryList}"><option value="${o.code}"<c:if test="${o.code == report.billerCategory.code}"> selected</c:if>>${o.name}</option></c:forEach></select><br/>
Jasper template (.jasper or .jrxml) <input type="file" name="uploadFile"/><br/>
<input type="submit" value="Save"/>
</form>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
