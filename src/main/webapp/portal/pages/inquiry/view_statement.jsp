<%@ include file="/portal/pages/header.jspf" %>
<h2>Statement</h2>
<form name="statement" action="inquiry.do" method="post">
<input type="hidden" name="ts" value="${ts}"/>
Account <select name="rekening"><c:forEach var="a" items="${balanceList}"><option value="${a.acctno}"<c:if test="${a.acctno == rekening or a.acctno == param.account}"> selected</c:if>>${a.acctno} ${a.sname}</option></c:forEach></select><br/>
From (dd/MM/yyyy) <input type="text" name="startDate" value="<fmt:formatDate value="${startDate}" pattern="dd/MM/yyyy"/>"/>
To (dd/MM/yyyy) <input type="text" name="endDate" value="<fmt:formatDate value="${endDate}" pattern="dd/MM/yyyy"/>"/><br/>
Notes <input type="text" name="notes" value="${notes}"/>
<input type="hidden" name="deletionNote" value="${deletionNote}"/>
<button type="submit" name="action" value="view_statement_search">Show</button>
Report <select name="reportType"><option>PDF</option><option>XLS</option><option>CSV</option></select>
<button type="submit" name="action" value="generate_report">Make report</button>
</form>
<p>${rekeningStr} ${sname}</p>
<table border="1">
<tr><th>Date</th><th>Reference</th><th>Remark</th><th>Code</th><th>D/C</th><th>Amount</th><th>Balance</th></tr>
<c:forEach var="row" items="${statementList}">
<tr><td><fmt:formatDate value="${row.trdat6}" pattern="dd/MM/yyyy"/></td><td><fmt:formatDate value="${row.treff6}" pattern="dd/MM/yyyy"/></td><td>${row.trremk}</td><td>${row.trancd}</td><td>${row.trdorc}</td><td>${row.amt}</td><td>${row.stdbal}</td></tr>
</c:forEach>
</table>
<p>Debit ${countDebit} (${totalDebit}) Credit ${countCredit} (${totalKredit})</p>
<h3>Generated files</h3>
<table border="1"><tr><th>File</th><th>Status</th></tr>
<c:forEach var="f" items="${fileList}"><tr><td><a href="inquiry.do?action=download_file&tempStorageFolder=${f.folder}&tempStorageName=${f.name}&name=${f.name}">${f.name}</a></td><td>${f.status == 1 ? 'ready' : 'being made'}</td></tr></c:forEach>
</table>
<%@ include file="/portal/pages/footer.jspf" %>
