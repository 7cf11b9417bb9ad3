<%@ include file="/portal/pages/header.jspf" %>
<h2>Upload bills</h2>
<p>${resultUpload}</p>
<p><a href="upload.do?action=upload">Upload another file</a></p>
<%@ include file="/portal/pages/footer.jspf" %>
