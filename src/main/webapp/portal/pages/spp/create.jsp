<%@ include file="/portal/pages/header.jspf" %>
<c:set var="spp" value="${sessionScope['spp_'.concat(ts)]}"/>
<c:set var="sppData" value="${sessionScope['sppData_'.concat(ts)]}"/>
<h2>SPP data</h2>
<table border="1">
<tr><th></th><th>NIM</th><th>Name</th><th>Faculty</th><th>Study programme id</th><th>Study programme</th><th>Year of entry</th><th>Account</th><th>Remark</th><th>Bill 1</th><th>Bill 2</th><th>Bill 3</th><th>Bill 4</th><th>Bill 5</th><th>Bill 6</th><th>Bill 7</th><th>Bill 8</th><th>Bill 9</th><th>Operator code</th><th>PIN</th><th>Method</th><th></th></tr>
<c:forEach var="row" items="${spp.sppData}" varStatus="i">
<tr><td><a href="spp.do?action=edit_SppData&redirect=create&sequence=${i.index}&ts=${ts}">Edit</a></td><td>${row.nim}</td><td>${row.name}</td><td>${row.faculty}</td><td>${row.idProdi}</td><td>${row.nameProdi}</td><td>${row.angkatan}</td><td>${row.rekGiro}</td><td>${row.remark}</td><td>${row.tagihan01}</td><td>${row.tagihan02}</td><td>${row.tagihan03}</td><td>${row.tagihan04}</td><td>${row.tagihan05}</td><td>${row.tagihan06}</td><td>${row.tagihan07}</td><td>${row.tagihan08}</td><td>${row.tagihan09}</td><td>${row.kodeOperator}</td><td>${row.pin}</td><td>${row.metode}</td><td><a href="spp.do?action=delete_SppData&redirect=create&sequence=${i.index}&ts=${ts}">Delete</a></td></tr>
</c:forEach>
</table>
<form name="sppData" action="spp.do" method="post">
<input type="hidden" name="action" value="add_SppData"/>
<input type="hidden" name="redirect" value="create"/>
<input type="hidden" name="ts" value="${ts}"/>
<c:if test="${sessionScope.idx != null}"><input type="hidden" name="idx" value="${sessionScope.idx}"/></c:if>
NIM <input type="text" name="nim" value="${sppData.nim}"/><br/>
Name <input type="text" name="name" value="${sppData.name}"/><br/>
Faculty <input type="text" name="faculty" value="${sppData.faculty}"/><br/>
Study programme id <input type="text" name="idProdi" value="${sppData.idProdi}"/><br/>
Study programme <input type="text" name="nameProdi" value="${sppData.nameProdi}"/><br/>
Year of entry <input type="text" name="angkatan" value="${sppData.angkatan}"/><br/>
Account <input type="text" name="rekGiro" value="${sppData.rekGiro}"/><br/>
Remark <input type="text" name="remark" value="${sppData.remark}"/><br/>
Bill 1 <input type="text" name="tagihan01" value="${sppData.tagihan01}"/><br/>
Bill 2 <input type="text" name="tagihan02" value="${sppData.tagihan02}"/><br/>
Bill 3 <input type="text" name="tagihan03" value="${sppData.tagihan03}"/><br/>
Bill 4 <input type="text" name="tagihan04" value="${sppData.tagihan04}"/><br/>
Bill 5 <input type="text" name="tagihan05" value="${sppData.tagihan05}"/><br/>
Bill 6 <input type="text" name="tagihan06" value="${sppData.tagihan06}"/><br/>
Bill 7 <input type="text" name="tagihan07" value="${sppData.tagihan07}"/><br/>
Bill 8 <input type="text" name="tagihan08" value="${sppData.tagihan08}"/><br/>
Bill 9 <input type="text" name="tagihan09" value="${sppData.tagihan09}"/><br/>
Operator code <input type="text" name="kodeOperator" value="${sppData.kodeOperator}"/><br/>
PIN <input type="text" name="pin" value="${sppData.pin}"/><br/>
Method <input type="text" name="metode" value="${sppData.metode}"/><br/>
<input type="submit" value="${sessionScope.idx != null ? 'Save row' : 'Add row'}"/>
</form>
<form name="spp" action="spp.do" method="post">
<input type="hidden" name="action" value="upload_ok"/>
<input type="hidden" name="ts" value="${ts}"/>
Institution code <input type="text" name="codeInstitusi" value="${spp.codeInstitusi}"/><br/>
Payment code <input type="text" name="codePayment" value="${spp.codePayment}"/><br/>
Date (dd/MM/yyyy) <input type="text" name="date" value="${spp.date}"/><br/>
Number of lines <input type="text" name="data" value="${spp.data}"/><br/>
Year <input type="text" name="tahun" value="${spp.tahun}"/><br/>
Semester <input type="text" name="semester" value="${spp.semester}"/><br/>
<input type="submit" value="Send to the FTP server"/>
</form>
<%@ include file="/portal/pages/footer.jspf" %>
