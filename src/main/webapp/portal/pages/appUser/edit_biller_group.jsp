<%@ include file="/portal/pages/header.jspf" %>
<h2>Users and biller groups</h2>
<table border="1">
<tr><th>User</th><th>Name</th><th>Biller group</th></tr>
<c:forEach var="row" items="${appUserList}">
<tr><td>${row.loginName}</td><td>${row.firstName} ${row.lastName}</td><td>${row.billerGroup}</td></tr>
</c:forEach>
</table>
<form name="appUser" action="appUser.do" method="post">
<input type="hidden" name="action" value="edit_biller_group_ok"/>
User <select name="loginName"><option value=""></option><c:forEach var="o" items="${appUserList}"><option value="${o.loginName}"<c:if test="${o.loginName == appUser.loginName}"> selected</c:if>>${o.loginName}</option></c:forEach></select><br/>
Biller group <select name="billerGroup"><option value=""></option><option value="0">All</option><c:forEach var="o" items="${billerGroupList}"><option value="${o.id}">${o.longName}</option></c:forEach></select><br/>
<input type="submit" value="Save"/>
</form>
<%@ include file="/portal/pages/footer.jspf" %>
