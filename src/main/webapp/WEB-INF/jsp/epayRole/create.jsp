<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>New ePayment role</h2>
<form name="nhrole" action="epayRole.do" method="post">
<input type="hidden" name="action" value="create_ok"/>
Code <input type="text" name="code" value="${nhrole.code}"/><br/>
Name <input type="text" name="name" value="${nhrole.name}"/><br/>
Privileges<br/>
<c:forEach var="p" items="${nhPrivilegesSetList}"><c:set var="checked" value=""/><c:forEach var="q" items="${nhrole.nhprivilegesArr}"><c:if test="${q.code == p.code}"><c:set var="checked" value=" checked"/></c:if></c:forEach>
<input type="checkbox" name="${p.code}"${checked}/> ${p.name}<br/>
</c:forEach>
<input type="submit" value="Save"/>
</form>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
