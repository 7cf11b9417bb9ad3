<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>Edit ePayment role</h2>
<form name="nhroleSearch" action="epayRole.do" method="post">
<input type="hidden" name="action" value="edit_search"/>
Code <input type="text" name="codeSearch" value="${param.codeSearch}"/><br/>
<input type="submit" value="Search"/>
</form>
<c:if test="${not empty nhrole.code}">
<form name="nhrole" action="epayRole.do" method="post">
<input type="hidden" name="action" value="edit_ok"/>
<input type="hidden" name="code" value="${nhrole.code}"/>
Name <input type="text" name="name" value="${nhrole.name}"/><br/>
Privileges<br/>
<c:forEach var="p" items="${nhprivilegesSetList}"><c:set var="checked" value=""/><c:forEach var="q" items="${nhrole.nhprivilegesArr}"><c:if test="${q.code == p.code}"><c:set var="checked" value=" checked"/></c:if></c:forEach>
<input type="checkbox" name="${p.code}"${checked}/> ${p.name}<br/>
</c:forEach>
<input type="submit" value="Save"/>
</form>
</c:if>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
