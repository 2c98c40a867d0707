<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="com.liferay.portal.kernel.servlet.SessionErrors" %>
<%@ page import="com.liferay.portal.kernel.util.HtmlUtil" %>
<%@ taglib uri="http://java.sun.com/portlet_2_0" prefix="portlet" %>
<portlet:defineObjects />
<portlet:actionURL name="rechercheNomenclatureAction" var="rechercheURL" />
<portlet:resourceURL var="autocompletionURL" escapeXml="false" />
<%
	String keyWord = (String) renderRequest.getAttribute("keyWord");
	boolean activeOnly = !Boolean.FALSE.equals(renderRequest.getAttribute("activeOnly"));
%>
<% if (SessionErrors.contains(renderRequest, "EmptykeyWordError")) { %>
	<div class="portlet-msg-error">Veuillez saisir un mot clé.</div>
<% } %>
<form action="<%= rechercheURL %>" method="post">
	<input type="text" id="<portlet:namespace />keyWord" name="<portlet:namespace />keyWord" list="<portlet:namespace />propositions" autocomplete="off"
		value="<%= HtmlUtil.escapeAttribute(keyWord == null ? "" : keyWord) %>" />
	<datalist id="<portlet:namespace />propositions"></datalist>
	<select name="<portlet:namespace />Nomenclatures">
		<option value="1" <%= activeOnly ? "selected=\"selected\"" : "" %>>Nomenclatures actives</option>
		<option value="2" <%= activeOnly ? "" : "selected=\"selected\"" %>>Nomenclatures actives et abandonnées</option>
	</select>
	<input type="submit" value="Rechercher" />
</form>
<script type="text/javascript">
	// Autocompletion : a partir de la troisieme lettre, propose les noms de nomenclature rendus par la portlet
	(function() {
		var champ = document.getElementById('<portlet:namespace />keyWord');
		champ.onkeyup = function() {
			if (champ.value.length < 3) {
				return;
			}
			var xhr = new XMLHttpRequest();
			xhr.open('GET', '<%= autocompletionURL %>&<portlet:namespace />inText=' + encodeURIComponent(champ.value));
			xhr.onload = function() {
				var liste = document.getElementById('<portlet:namespace />propositions');
				var noms = xhr.responseText ? JSON.parse(xhr.responseText) : [];
				liste.innerHTML = '';
				for (var i = 0; i < noms.length; i++) {
					var option = document.createElement('option');
					option.value = noms[i][1];
					liste.appendChild(option);
				}
			};
			xhr.send();
		};
	})();
</script>
