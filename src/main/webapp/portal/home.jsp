<%-- The portal's Home: login.do?action=back sends the signed-in user here, to the home page with its menu. --%>
<jsp:forward page="/portal/pages/home.jsp"/>
