<%@ page contentType="text/html; charset=UTF-8" %>
<html><head><title>Sign in</title></head><body>
<h1>Middleware console: sign in</h1>
<p>${sessionScope.userError}</p>
<form method="post" action="j_security_check">
  User <input type="text" name="j_username"/>
  Password <input type="password" name="j_password"/>
  <input type="submit" value="Sign in"/>
</form>
</body></html>
