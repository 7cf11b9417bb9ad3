<%@ include file="/portal/pages/header.jspf" %>
<h2>Change password</h2>
<c:if test="${sessionScope['login.user'].firstLogin == 0}"><p>This is your first sign-in: choose a new password.</p></c:if>
<form name="changePassword" method="post" action="login.do">
  <input type="hidden" name="action" value="change_password_ok"/>
  Old password <input type="password" name="password"/><br/>
  New password <input type="password" name="newPassword"/><br/>
  Confirm new password <input type="password" name="confirmNewPass"/><br/>
  <input type="submit" value="Save"/>
</form>
<%@ include file="/portal/pages/footer.jspf" %>
