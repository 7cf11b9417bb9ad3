<%@ include file="/WEB-INF/jsp/header.jspf" %>
<h2>Activity</h2>
<table border="1">
<tr><th>user</th><td>${nhlogActivity.user}</td></tr>
<tr><th>biller</th><td>${nhlogActivity.biller}</td></tr>
<tr><th>name</th><td>${nhlogActivity.name}</td></tr>
<tr><th>type</th><td>${nhlogActivity.type}</td></tr>
<tr><th>desc</th><td>${nhlogActivity.desc}</td></tr>
<tr><th>fromApp</th><td>${nhlogActivity.fromApp}</td></tr>
<tr><th>ip</th><td>${nhlogActivity.ip}</td></tr>
</table>
<h3>Before</h3>
<pre>${nhlogActivityBefore}</pre>
<h3>After</h3>
<pre>${nhlogActivityAfter}</pre>
<p><a href="nhLogActivity.do?action=list">List</a></p>
<%@ include file="/WEB-INF/jsp/footer.jspf" %>
