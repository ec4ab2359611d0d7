<%-- Stand-in for OmniDocs administration, another application that can't be had: it shows what it received. --%>
<%@ page contentType="text/html;charset=UTF-8" import="java.util.Enumeration" %>
<html>
<head><title>OmniDocs administration (stand-in)</title></head>
<body>
<h3>OmniDocs administration (stand-in)</h3>
<p>Received by <%= request.getMethod() %> <%= request.getRequestURI() %>:</p>
<table border="1">
<% request.setCharacterEncoding("UTF-8");
	for (Enumeration names = request.getParameterNames(); names.hasMoreElements();) {
		String name = (String) names.nextElement(); %>
<tr><td><%= name %></td><td><%= request.getParameter(name).replaceAll("&", "&amp;").replaceAll("<", "&lt;") %></td></tr>
<% } %>
</table>
</body>
</html>
