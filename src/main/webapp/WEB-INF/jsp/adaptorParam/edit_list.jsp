<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>Edit adaptor parameter</h2>
<form name="adaptorParam" action="adaptorParam.do" method="post">
<input type="hidden" name="action" value="edit_ok"/>
Adaptor id ${adaptorParam.id.adaptorId} name ${adaptorParam.id.name}<br/>
<input type="hidden" name="adaptorId" value="${adaptorParam.id.adaptorId}"/>
<input type="hidden" name="name" value="${adaptorParam.id.name}"/>
Value <input type="text" name="value" value="${adaptorParam.value}"/><br/>
Adaptor description <input type="text" name="description" value="${adaptor.description}"/><br/>
Asynchronous <input type="text" name="asynchronous" value="${adaptor.asynchronous}"/><br/>
<input type="submit" value="Save"/>
</form>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
