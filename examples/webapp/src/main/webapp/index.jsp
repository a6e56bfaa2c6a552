<% response.sendRedirect(request.getContextPath() + "/app/menu.jsp"); %>
