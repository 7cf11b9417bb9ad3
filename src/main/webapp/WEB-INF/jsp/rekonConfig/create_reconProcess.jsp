<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>Reconciliation processes</h2>
<c:set var="channel" value="${sessionScope['channel_'.concat(ts)]}"/>
<c:set var="process" value="${sessionScope['reconProcesses_'.concat(ts)]}"/>
<form name="reconProcess" action="rekonConfig.do" method="post">
<input type="hidden" name="ts" value="${ts}"/>
<input type="hidden" name="redirect" value="create_reconProcess"/>
<table border="1"><tr><th>Channel</th><th>Process</th><th>Start</th><th>Form type</th><th></th></tr>
<c:forEach var="p" items="${channel.reconProcessesArr}" varStatus="i"><tr><td>${p.channelFk}</td><td>${p.reconProcess}</td><td>${p.startRecon}</td><td>${p.formType}</td>
<td><a href="rekonConfig.do?action=edit_reconProcess&sequence=${i.index}&redirect=create_reconProcess&ts=${ts}">Edit</a> <a href="rekonConfig.do?action=delete_reconProcess&sequence=${i.index}&redirect=create_reconProcess&ts=${ts}">Delete</a></td></tr></c:forEach>
</table>
<c:if test="${not empty idx}"><input type="hidden" name="idx" value="${idx}"/></c:if>
Channel <select name="channelFk"><option value=""></option><c:forEach var="o" items="${channelFkList}"><option value="${o.channelPk}"<c:if test="${o.channelPk == process.channelFk}"> selected</c:if>>${o.channelName}</option></c:forEach></select>
Process <input type="text" name="reconProcessData" value="${process.reconProcess}"/>
Start <input type="text" name="startRecon" value="${process.startRecon}"/>
Form type <input type="text" name="formType" value="${process.formType}"/>
<button type="submit" name="action" value="add_reconProcess">Add or replace process</button><br/>
<button type="submit" name="action" value="create_reconProcess_ok">Save processes</button>
</form>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
