<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>New ePayment user</h2>
<form name="appUser" action="appUser.do" method="post">
<input type="hidden" name="action" value="create_ok"/>
Login name <input type="text" name="loginName" value="${appUser.loginName}"/><br/>
First name <input type="text" name="firstName" value="${appUser.firstName}"/><br/>
Last name <input type="text" name="lastName" value="${appUser.lastName}"/><br/>
Biller (code; look-up: appUser.do?action=getBillers&amp;q=TEXT) <input type="text" name="biller" value="${appUser.biller.code}"/><br/>
Biller group <select name="billerGroups"><c:forEach var="o" items="${billerGroupList}"><option value="${o.id}"<c:if test="${o.id == appUser.billerGroup}"> selected</c:if>>${o.name}</option></c:forEach></select> (look-up: appUser.do?action=getBillerGroups&amp;biller=CODE)<br/>
Roles <select name="roleList" multiple="multiple"><c:forEach var="o" items="${roleList}"><c:set var="sel" value=""/><c:forEach var="r" items="${appUser.rolesArr}"><c:if test="${r.code == o.code}"><c:set var="sel" value=" selected"/></c:if></c:forEach><option value="${o.code}"${sel}>${o.name}</option></c:forEach></select><br/>
Accounts <select name="accountsRight" multiple="multiple"><c:forEach var="a" items="${appUser.accountNumbersArr}"><option value="${a.acctno}" selected>${a.acctno}</option></c:forEach><c:forEach var="a" items="${empty accountsList ? accountNumberList : accountsList}"><option value="${a.acctno}">${a.acctno}</option></c:forEach></select> (look-up: appUser.do?action=getAccounts&amp;billerAccount=CODE)<br/>
<input type="submit" value="Save"/>
</form>
<script>
// the chosen biller's groups and accounts, from the action's getBillerGroups and getAccounts look-ups
function fill(select, url) {
  fetch(url).then(function (r) { return r.text(); }).then(function (t) {
    select.innerHTML = (t.trim() ? JSON.parse(t) : []).map(function (o) { return '<option value="' + o.name + '">' + (select.name == 'billerGroups' ? o.value : o.name) + '</option>'; }).join('');
  });
}
document.forms.appUser.biller.onchange = function () {
  var biller = encodeURIComponent(this.value.trim());
  fill(document.forms.appUser.billerGroups, 'appUser.do?action=getBillerGroups&biller=' + biller);
  fill(document.forms.appUser.accountsRight, 'appUser.do?action=getAccounts&billerAccount=' + biller);
};
</script>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
