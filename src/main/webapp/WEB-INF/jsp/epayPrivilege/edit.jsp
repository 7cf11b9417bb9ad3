<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>Edit ePayment privilege</h2>
<form name="nhprivilegeSearch" action="epayPrivilege.do" method="post">
<input type="hidden" name="action" value="edit_search"/>
Code <input type="text" name="codeSearch" value="${param.codeSearch}"/><br/>
<input type="submit" value="Search"/>
</form>
<c:if test="${not empty nhprivilege.code}">
<form name="nhprivilege" action="epayPrivilege.do" method="post">
<input type="hidden" name="action" value="edit_ok"/>
<input type="hidden" name="code" value="${nhprivilege.code}"/>
Name <input type="text" name="name" value="${nhprivilege.name}"/><br/>
Type <input type="text" name="type" value="${nhprivilege.type}"/><br/>
Path <input type="text" name="path" value="${nhprivilege.path}"/><br/>
Parent <select name="parent"><option value=""></option><c:forEach var="o" items="${nhprivilegeList}"><option value="${o.code}"<c:if test="${o.code == nhprivilege.parent.code}"> selected</c:if>>${o.name}</option></c:forEach></select><br/>
Priority <input type="text" name="priority" value="${nhprivilege.priority}"/><br/>
<input type="submit" value="Save"/>
</form>
</c:if>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
