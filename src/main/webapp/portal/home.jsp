<%-- The portal's Home: login.do?action=back sends the signed-in user here, to the home page with its menu; signed out, the sign-in page. --%>
<% if (session.getAttribute("login.user") == null) { response.sendRedirect("login.jsp"); return; } %>
<jsp:forward page="/portal/pages/home.jsp"/>
