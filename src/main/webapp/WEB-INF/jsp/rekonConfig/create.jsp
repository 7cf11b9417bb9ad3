<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>New reconciliation channel</h2>
<form name="channel" action="rekonConfig.do" method="post">
<input type="hidden" name="action" value="create_ok"/>
Channel name <input type="text" name="channelName" value="${channel.channelName}"/><br/>
<input type="submit" value="Save"/>
</form>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
