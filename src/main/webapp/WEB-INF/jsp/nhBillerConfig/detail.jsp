<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>Biller configuration</h2>
<table border="1">
<tr><th>id</th><td>${nhBillerConfig.id}</td></tr>
<tr><th>name</th><td>${nhBillerConfig.name}</td></tr>
<tr><th>AS400FILE</th><td>${nhBillerConfig.AS400FILE}</td></tr>
<tr><th>dbms</th><td>${nhBillerConfig.dbms}</td></tr>
<tr><th>datasourceProvider</th><td>${nhBillerConfig.datasourceProvider}</td></tr>
<tr><th>databaseHost</th><td>${nhBillerConfig.databaseHost}</td></tr>
<tr><th>databasePort</th><td>${nhBillerConfig.databasePort}</td></tr>
<tr><th>databaseName</th><td>${nhBillerConfig.databaseName}</td></tr>
<tr><th>databaseUser</th><td>${nhBillerConfig.databaseUser}</td></tr>
<tr><th>defaultSchema</th><td>${nhBillerConfig.defaultSchema}</td></tr>
<tr><th>synchronizeType</th><td>${nhBillerConfig.synchronizeType}</td></tr>
<tr><th>maxTagihan</th><td>${nhBillerConfig.maxTagihan}</td></tr>
<tr><th>status</th><td>${nhBillerConfig.status}</td></tr>
<tr><th>threadStatTag</th><td>${nhBillerConfig.threadStatTag}</td></tr>
<tr><th>threadStatPem</th><td>${nhBillerConfig.threadStatPem}</td></tr>
</table>
<c:url var="edit" value="nhBillerConfig.do"><c:param name="action" value="edit_search"/><c:param name="idNhBillerConfig" value="${nhBillerConfig.id} - ${nhBillerConfig.name} "/></c:url><a href="${edit}">Edit</a> | <a href="nhBillerConfig.do?action=detail_logAc&name=${nhBillerConfig.id}">Activity</a> | <a href="nhBillerConfig.do?action=list">List</a>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
