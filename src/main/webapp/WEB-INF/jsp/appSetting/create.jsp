<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>New app setting</h2>
<form name="appSetting" action="appSetting.do" method="post">
<input type="hidden" name="action" value="create_ok"/>
Code <input type="text" name="code" value="${appSetting.code}"/><br/>
Name <input type="text" name="name" value="${appSetting.name}"/><br/>
Value <input type="text" name="settingValue" value="${appSetting.settingValue}"/><br/>
Description <input type="text" name="description" value="${appSetting.description}"/><br/>
<input type="submit" value="Save"/>
</form>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
