<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>Edit app setting</h2>
<form name="appSettingSearch" action="appSetting.do" method="post">
<input type="hidden" name="action" value="edit_search"/>
codeSearch <input type="text" name="codeSearch" value="${param.codeSearch}"/><br/>
<input type="submit" value="Search"/>
</form>
<c:if test="${not empty appSetting.code}">
<form name="appSetting" action="appSetting.do" method="post">
<input type="hidden" name="action" value="edit_ok"/>
<input type="hidden" name="code" value="${appSetting.code}"/>
Name <input type="text" name="name" value="${appSetting.name}"/><br/>
<c:set var="secret" value="${appSetting.code.toLowerCase().contains('password')}"/>
Value <input type="${secret ? 'password' : 'text'}" name="settingValue" value="${secret ? '' : appSetting.settingValue}"/><br/>
Description <input type="text" name="description" value="${appSetting.description}"/><br/>
<input type="submit" value="Save"/>
</form>
</c:if>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
