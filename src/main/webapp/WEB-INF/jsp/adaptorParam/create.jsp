<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>New adaptor parameter</h2>
<form name="adaptorParam" action="adaptorParam.do" method="post">
<input type="hidden" name="action" value="create_ok"/>
Adaptor id <input type="text" name="adaptorId" value="${adaptorParam.id.adaptorId}"/><br/>
Name <input type="text" name="name" value="${adaptorParam.id.name}"/><br/>
Value <input type="text" name="value" value="${adaptorParam.value}"/><br/>
Adaptor description <input type="text" name="description" value="${adaptor.description}"/><br/>
Asynchronous <input type="text" name="asynchronous" value="${adaptor.asynchronous}"/><br/>
<input type="submit" value="Save"/>
</form>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
