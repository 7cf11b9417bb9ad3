<%@ include file="/portal/pages/header.jspf" %>
<h2>Downloads</h2>
<form name="download" action="download.do" method="post">
<input type="hidden" name="action" value="download_ok"/>
Period <select name="periode"><c:forEach var="p" items="${periodeList}"><option value="${p.code}"<c:if test="${p.code == periode}"> selected</c:if>>${p.name}</option></c:forEach></select><br/>
From (dd/MM/yyyy) <input type="text" name="startDate" value="${startDate}"/>
To (dd/MM/yyyy) <input type="text" name="endDate" value="${endDate}"/><br/>
Notes <input type="text" name="notes" value="${notes}"/>
<input type="hidden" name="deletionNote" value="${deletionNote}"/>
<input type="submit" value="Make file"/>
</form>
<h3>Generated files</h3>
<table border="1"><tr><th>File</th><th>Status</th></tr>
<c:forEach var="f" items="${fileList}"><tr><td><a href="download.do?action=download_file&tempStorageFolder=${f.folder}&tempStorageName=${f.name}&name=${f.name}">${f.name}</a></td><td>${f.status == 1 ? 'ready' : 'being made'}</td></tr></c:forEach>
</table>
<%@ include file="/portal/pages/footer.jspf" %>
