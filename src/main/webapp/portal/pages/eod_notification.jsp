<%@ include file="/portal/pages/header.jspf" %>
<h2>End of day</h2>
<p>The end of day is running: the screen is closed until it ends.</p>
<%@ include file="/portal/pages/footer.jspf" %>
