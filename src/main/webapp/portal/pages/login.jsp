<%@ include file="/portal/login.jsp" %>
