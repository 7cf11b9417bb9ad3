<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<html><head><title>Biller portal: sign in</title><base href="${pageContext.request.contextPath}/portal/"/></head><body>
<h1>Biller portal: sign in</h1>
<c:if test="${param.err != '0'}"><html:messages id="message"><p class="error">${message}</p></html:messages></c:if>
<form method="post" action="login.do">
  <input type="hidden" name="action" value="login_ok"/>
  User <input type="text" name="username"/>
  Password <input type="password" name="password"/>
  <input type="submit" value="Sign in"/>
</form>
</body></html>
