<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>Reconciliation actions</h2>
<c:set var="channel" value="${sessionScope['channel_'.concat(ts)]}"/>
<form name="channelSearch" action="rekonConfig.do" method="post">
<input type="hidden" name="action" value="search_channelProcess"/>
<input type="hidden" name="ts" value="${ts}"/>
Channel <select name="channelFk"><option value=""></option><c:forEach var="o" items="${channelFkList}"><option value="${o.channelPk}"<c:if test="${o.channelPk == channel.channelPk}"> selected</c:if>>${o.channelName}</option></c:forEach></select>
<input type="submit" value="Search"/>
</form>
<c:if test="${not empty channel.channelPk}">
<p>Channel ${channel.channelName}</p>
<form name="reconAction" action="rekonConfig.do" method="post">
<input type="hidden" name="action" value="add_reconAction"/>
<input type="hidden" name="ts" value="${ts}"/>
<input type="hidden" name="redirect" value="create_reconAction"/>
<input type="hidden" name="channelFk" value="${channel.channelPk}"/>
<div id="tree"></div>
</form>
<form name="reconActionSave" action="rekonConfig.do" method="post">
<input type="hidden" name="action" value="create_reconProcess_ok"/>
<input type="hidden" name="ts" value="${ts}"/>
<input type="submit" value="Save actions"/>
</form>
<script>
function doAddReconAction() { document.forms.reconAction.submit(); }
fetch('rekonConfig.do?action=generateChannelReconProcessTree&channelFk=${channel.channelPk}&ts=${ts}').then(function (r) { return r.text(); }).then(function (t) { document.getElementById('tree').innerHTML = t; });
</script>
</c:if>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
