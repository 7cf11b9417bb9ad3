<%@ page contentType="text/html; charset=UTF-8" %>
<html><head><title>Middleware console</title></head><body>
<p>Signed in as ${sessionScope['login.user']} <a href="login.do?action=logout">Sign out</a></p>
<div id="menu"></div>
<script>
var myMenu = ${sessionScope.myMenu}
function show(items) {
  var html = '<ul>';
  for (var i = 0; i < items.length; i++) {
    html += '<li>' + (items[i].length > 5 ? items[i][1] + show(items[i].slice(5)) : '<a href="' + items[i][2] + '">' + items[i][1] + '</a>') + '</li>';
  }
  return html + '</ul>';
}
document.getElementById('menu').innerHTML = show(myMenu);
</script>
</body></html>
