<%@ page contentType="text/html; charset=UTF-8" %>
<html><head><title>Error</title></head><body>
<h1>Error</h1>
<p>${empty sessionScope.userError ? 'Sign-in failed' : sessionScope.userError}</p>
<a href="login.do">Home</a> <a href="login.do?action=logout">Sign out</a>
</body></html>
