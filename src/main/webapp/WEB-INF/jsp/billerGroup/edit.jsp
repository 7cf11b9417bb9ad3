<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>Biller groups</h2>
<form name="billerSearch" action="billerGroup.do" method="post">
<input type="hidden" name="action" value="edit_search"/>
<input type="hidden" name="ts" value="${ts}"/>
Biller code <input type="text" name="codeNhBilCon" value="${empty billerCode ? param.codeNhBilCon : billerCode}"/><br/>
<input type="submit" value="Search"/>
</form>
<c:set var="group" value="${sessionScope['billerGroup_'.concat(ts)]}"/>
<c:if test="${not empty billerCode}">
<p>Biller ${billerCode} ${billerName} (tree: billerGroup.do?action=generateBillerGroupTree&amp;biller=${billerCode})</p>
<table border="1"><tr><th>Code</th><th>Name</th><th>Parent</th><th>Status</th><th></th></tr>
<c:forEach var="row" items="${billerGroups}"><tr><td>${row.code}</td><td>${row.name}</td><td>${row.parent.code}</td><td>${row.status}</td>
<td><a href="billerGroup.do?action=edit_billerGroup&billerCode=${billerCode}&billerName=${billerName}&indexCode=${row.code}&ts=${ts}">Edit</a>
<a href="billerGroup.do?action=remove_billerGroup&billerCode=${billerCode}&billerName=${billerName}&indexCode=${row.code}&ts=${ts}&redirect=edit">Remove</a></td></tr></c:forEach>
</table>
<form name="billerGroup" action="billerGroup.do" method="post">
<input type="hidden" name="action" value="add_billerGroup"/>
<input type="hidden" name="ts" value="${ts}"/>
<input type="hidden" name="redirect" value="edit"/>
<input type="hidden" name="billerCode" value="${billerCode}"/>
<input type="hidden" name="billerName" value="${billerName}"/>
${empty group.id ? 'New group' : 'Group '.concat(group.code)}<br/>
Code <input type="text" name="code" value="${group.code}"/><br/>
Name <input type="text" name="name" value="${group.name}"/><br/>
Parent <select name="parentCode"><option value=""></option><c:forEach var="o" items="${billerGroups}"><option value="${o.id}"<c:if test="${o.id == group.parent.id}"> selected</c:if>>${o.code} ${o.name}</option></c:forEach></select><br/>
<input type="submit" value="Save"/>
</form>
<div id="tree"></div>
<script>
function go(action, code) { location.href = 'billerGroup.do?action=' + action + '&billerCode=${billerCode}&billerName=${billerName}&indexCode=' + code + '&ts=${ts}&redirect=edit'; }
function doEdit(code) { go('edit_billerGroup', code); }
function doInactivate(code) { go('remove_billerGroup', code); }
function doActivate(code) { go('activate_billerGroup', code); }
fetch('billerGroup.do?action=generateBillerGroupTree&biller=${billerCode}').then(function (r) { return r.text(); }).then(function (t) { document.getElementById('tree').innerHTML = t; });
</script>
</c:if>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
