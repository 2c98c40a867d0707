<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="com.liferay.portal.kernel.servlet.SessionErrors" %>
<%@ page import="com.liferay.portal.kernel.util.HtmlUtil" %>
<%@ page import="com.pelnonia.util.ResultUtil" %>
<%@ page import="fr.gouv.esante.rass.api.ws.v20121217.documentsolrws.NomenclatureSolrDto" %>
<%@ page import="java.util.List" %>
<%@ taglib uri="http://java.sun.com/portlet_2_0" prefix="portlet" %>
<portlet:defineObjects />
<%
	String keyWord = (String) renderRequest.getAttribute("keyWord");
	String messageErreur = (String) renderRequest.getAttribute("messageErreur");
	List<NomenclatureSolrDto> nomenclatures = (List<NomenclatureSolrDto>) renderRequest.getAttribute("nomenclatures");
%>
<% if (SessionErrors.contains(renderRequest, "EmptyResultsError")) { %>
	<div class="portlet-msg-info">Aucune nomenclature ne correspond à votre recherche.</div>
<% } %>
<% if (messageErreur != null) { %>
	<div class="portlet-msg-error"><%= HtmlUtil.escape(messageErreur) %></div>
<% } %>
<% if (nomenclatures != null && !nomenclatures.isEmpty()) { %>
<ul>
	<% for (NomenclatureSolrDto nomenclature : nomenclatures) { %>
	<portlet:actionURL name="afficheDetailsAction" var="detailsURL">
		<portlet:param name="nomenclatureName" value="<%= String.valueOf(nomenclature.getNomenclatureId()) %>" />
		<portlet:param name="nomenclatureNameFct" value="<%= nomenclature.getNomenclatureName() %>" />
		<portlet:param name="keyWord" value="<%= keyWord == null ? \"\" : keyWord %>" />
		<portlet:param name="activeOnly" value="<%= String.valueOf(renderRequest.getAttribute(\"activeOnly\")) %>" />
	</portlet:actionURL>
	<li><a href="<%= detailsURL %>"><%= ResultUtil.surligneNomenclature(keyWord, nomenclature.getNomenclatureName()) %></a></li>
	<% } %>
</ul>
<% } %>
