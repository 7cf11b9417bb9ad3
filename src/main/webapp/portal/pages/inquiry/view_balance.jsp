<%@ include file="/portal/pages/header.jspf" %>
<h2>Balances</h2>
<form name="account" action="inquiry.do" method="post">
<input type="hidden" name="action" value="view_balance_search"/>
Currency <select name="currency"><c:forEach var="c" items="${currencyList}"><option value="${c.currency}"<c:if test="${c.currency == currencyStr}"> selected</c:if>>${c.currency}</option></c:forEach></select>
<input type="submit" value="Show"/>
</form>
<table border="1">
<tr><th>Account</th><th>Name</th><th>Balance</th></tr>
<c:forEach var="row" items="${balanceList}">
<tr><td><a href="inquiry.do?action=view_statement&account=${row.accountNumb}">${row.accountNumb}</a></td><td>${row.sname}</td><td>${row.balance}</td></tr>
</c:forEach>
</table><p>Total ${totalBalance}</p>
<%@ include file="/portal/pages/footer.jspf" %>
