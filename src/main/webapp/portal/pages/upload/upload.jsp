<%@ include file="/portal/pages/header.jspf" %>
<h2>Upload bills</h2>
<p>A text file: a header line "institution|payment code|date|number of lines", then one line of bills each.</p>
<form name="upload" action="upload.do" method="post" enctype="multipart/form-data">
<input type="hidden" name="action" value="upload_ok"/>
File <input type="file" name="uploadFile"/>
<input type="submit" value="Upload"/>
</form>
<%@ include file="/portal/pages/footer.jspf" %>
