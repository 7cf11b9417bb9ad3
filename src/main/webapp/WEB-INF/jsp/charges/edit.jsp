<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>Edit charges</h2>
<form name="chargesSearch" action="charges.do" method="post">
<input type="hidden" name="action" value="edit_search"/>
Charges <select name="id_search"><option value=""></option><c:forEach var="o" items="${chargesList}"><option value="${o.id}"<c:if test="${o.id == charges.id}"> selected</c:if>>${o.id}</option></c:forEach></select><br/>
<input type="submit" value="Search"/>
</form>
<c:if test="${not empty charges.id}">
<form name="charges" action="charges.do" method="post">
<input type="hidden" name="action" value="edit_ok"/>
<input type="hidden" name="id" value="${charges.id}"/>
Charge 1 name <input type="text" name="c1Name" value="${charges.c1Name}"/><br/>
Charge 1 account <input type="text" name="c1Account" value="${charges.c1Account}"/><br/>
Charge 1 script <input type="text" name="c1Script" value="${charges.c1Script}"/><br/>
Charge 1 value <input type="text" name="c1Value" value="${charges.c1Value}"/><br/>
Charge 2 name <input type="text" name="c2Name" value="${charges.c2Name}"/><br/>
Charge 2 account <input type="text" name="c2Account" value="${charges.c2Account}"/><br/>
Charge 2 script <input type="text" name="c2Script" value="${charges.c2Script}"/><br/>
Charge 2 value <input type="text" name="c2Value" value="${charges.c2Value}"/><br/>
Charge 3 name <input type="text" name="c3Name" value="${charges.c3Name}"/><br/>
Charge 3 account <input type="text" name="c3Account" value="${charges.c3Account}"/><br/>
Charge 3 script <input type="text" name="c3Script" value="${charges.c3Script}"/><br/>
Charge 3 value <input type="text" name="c3Value" value="${charges.c3Value}"/><br/>
Charge 4 name <input type="text" name="c4Name" value="${charges.c4Name}"/><br/>
Charge 4 account <input type="text" name="c4Account" value="${charges.c4Account}"/><br/>
Charge 4 script <input type="text" name="c4Script" value="${charges.c4Script}"/><br/>
Charge 4 value <input type="text" name="c4Value" value="${charges.c4Value}"/><br/>
Charge 5 name <input type="text" name="c5Name" value="${charges.c5Name}"/><br/>
Charge 5 account <input type="text" name="c5Account" value="${charges.c5Account}"/><br/>
Charge 5 script <input type="text" name="c5Script" value="${charges.c5Script}"/><br/>
Charge 5 value <input type="text" name="c5Value" value="${charges.c5Value}"/><br/>
<input type="submit" value="Save"/>
</form>
</c:if>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
