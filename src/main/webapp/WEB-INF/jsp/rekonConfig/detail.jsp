<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>Reconciliation channel</h2>
<table border="1">
<tr><th>channelPk</th><td>${channel.channelPk}</td></tr>
<tr><th>channelName</th><td>${channel.channelName}</td></tr>
<tr><th>channelStatus</th><td>${channel.channelStatus}</td></tr>
<tr><th>modifiedBy</th><td>${channel.modifiedBy}</td></tr>
</table>
<h3>Processes</h3>
<div id="tree"></div>
<script>fetch('rekonConfig.do?action=generateReconProcessTree&channelFk=${channel.channelPk}').then(function (r) { return r.text(); }).then(function (t) { document.getElementById('tree').innerHTML = t; });
function doLoadDetailReconAction(id) {}</script>
<a href="rekonConfig.do?action=list">List</a>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
