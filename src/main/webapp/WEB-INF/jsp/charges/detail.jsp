<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>Charges</h2>
<table border="1">
<tr><th>id</th><td>${charges.id}</td></tr>
<tr><th>c1Name</th><td>${charges.c1Name}</td></tr>
<tr><th>c1Account</th><td>${charges.c1Account}</td></tr>
<tr><th>c1Script</th><td>${charges.c1Script}</td></tr>
<tr><th>c1Value</th><td>${charges.c1Value}</td></tr>
<tr><th>c2Name</th><td>${charges.c2Name}</td></tr>
<tr><th>c2Account</th><td>${charges.c2Account}</td></tr>
<tr><th>c2Script</th><td>${charges.c2Script}</td></tr>
<tr><th>c2Value</th><td>${charges.c2Value}</td></tr>
<tr><th>c3Name</th><td>${charges.c3Name}</td></tr>
<tr><th>c3Account</th><td>${charges.c3Account}</td></tr>
<tr><th>c3Script</th><td>${charges.c3Script}</td></tr>
<tr><th>c3Value</th><td>${charges.c3Value}</td></tr>
<tr><th>c4Name</th><td>${charges.c4Name}</td></tr>
<tr><th>c4Account</th><td>${charges.c4Account}</td></tr>
<tr><th>c4Script</th><td>${charges.c4Script}</td></tr>
<tr><th>c4Value</th><td>${charges.c4Value}</td></tr>
<tr><th>c5Name</th><td>${charges.c5Name}</td></tr>
<tr><th>c5Account</th><td>${charges.c5Account}</td></tr>
<tr><th>c5Script</th><td>${charges.c5Script}</td></tr>
<tr><th>c5Value</th><td>${charges.c5Value}</td></tr>
</table>
<a href="charges.do?action=edit_search&id_search=${charges.id}">Edit</a> | <a href="charges.do?action=list">List</a>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
