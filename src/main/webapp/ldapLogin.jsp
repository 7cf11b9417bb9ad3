<%@ page contentType="text/html; charset=UTF-8" %>
<html><head><title>Directory sign in</title></head><body>
<h1>Middleware console: directory sign in</h1>
<form method="post" action="ldapLogin.do">
  User <input type="text" name="j_username"/>
  Password <input type="password" name="j_password"/>
  <input type="submit" value="Sign in"/>
</form>
</body></html>
