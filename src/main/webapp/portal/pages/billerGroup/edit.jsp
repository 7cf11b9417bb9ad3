<%@ include file="/portal/pages/header.jspf" %>
<h2>Biller groups</h2>
<p>Biller ${biller.code} ${biller.name}</p>
<div id="tree"></div>
<script>
function doEdit(code) { location.href = 'billerGroup.do?action=edit&billerGroupCode=' + code; }
function doInactivate(code) { location.href = 'billerGroup.do?action=inactivate&billerGroupCode=' + code; }
function doActivate(code) { location.href = 'billerGroup.do?action=activate&billerGroupCode=' + code; }
fetch('billerGroup.do?action=generateBillerGroupTree&biller=${biller.code}').then(function (r) { return r.text(); }).then(function (t) { document.getElementById('tree').innerHTML = t; });
</script>
<h3>${empty billerGroup.id ? 'New group' : 'Edit group'}</h3>
<form name="billerGroup" action="billerGroup.do" method="post">
<input type="hidden" name="action" value="edit_ok"/>
<input type="hidden" name="billerGroupId" value="${billerGroup.id}"/>
Code <input type="text" name="code" value="${billerGroup.code}"/><br/>
Name <input type="text" name="name" value="${billerGroup.name}"/><br/>
Parent <select name="parent"><option value=""></option><c:forEach var="o" items="${parentList}"><option value="${o.id}"<c:if test="${o.id == billerGroup.parent.id}"> selected</c:if>>${o.code} ${o.name}</option></c:forEach></select><br/>
<input type="submit" value="Save"/>
</form>
<%@ include file="/portal/pages/footer.jspf" %>
