<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>New error map</h2>
<form name="errorMap" action="errorMap.do" method="post">
<input type="hidden" name="action" value="create_ok"/>
Group <input type="text" name="group" value=""/><br/>
Original <input type="text" name="original" value="${errorMap.id.original}"/><br/>
Target <input type="text" name="target" value="${errorMap.target}"/><br/>
Detail <input type="text" name="detail" value="${errorMap.detail}"/><br/>
<input type="submit" value="Save"/>
</form>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
