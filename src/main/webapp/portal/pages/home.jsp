<%@ include file="/portal/pages/header.jspf" %>
<h2>Biller portal</h2>
<p>Biller ${sessionScope['login.user'].biller.code} ${sessionScope['login.user'].biller.name}</p>
<div id="menu"></div>
<script>
var myMenu = ${sessionScope.myMenu}
function show(items) {
  var html = '<ul>';
  for (var i = 0; i < items.length; i++) {
    if (items[i] instanceof Array) {
      html += '<li><a href="' + items[i][2] + '">' + items[i][1] + '</a>' + (items[i].length > 5 ? show(items[i].slice(5)) : '') + '</li>';
    }
  }
  return html + '</ul>';
}
document.getElementById('menu').innerHTML = show(myMenu);
</script>
<%@ include file="/portal/pages/footer.jspf" %>
