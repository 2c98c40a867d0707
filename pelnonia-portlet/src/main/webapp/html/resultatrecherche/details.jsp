<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="com.liferay.portal.kernel.util.HtmlUtil" %>
<%@ page import="com.pelnonia.portlet.beans.NomenclatureOccurenceBean" %>
<%@ page import="com.pelnonia.util.ResultUtil" %>
<%@ page import="java.util.List" %>
<%@ taglib uri="http://java.sun.com/portlet_2_0" prefix="portlet" %>
<portlet:defineObjects />
<%
	String keyWord = (String) renderRequest.getAttribute("keyWord");
	String nomenclatureName = String.valueOf(renderRequest.getAttribute("nomenclatureName"));
	String nomenclatureNameFct = String.valueOf(renderRequest.getAttribute("nomenclatureNameFct"));
	String messageErreur = (String) renderRequest.getAttribute("messageErreur");
	List<NomenclatureOccurenceBean> occurences = (List<NomenclatureOccurenceBean>) renderRequest.getAttribute("occurences");
%>
<portlet:resourceURL var="csvURL">
	<portlet:param name="nomenclatureName" value="<%= nomenclatureName %>" />
	<portlet:param name="nomenclatureNameFct" value="<%= nomenclatureNameFct %>" />
</portlet:resourceURL>
<portlet:renderURL var="listeURL" />
<h3><%= HtmlUtil.escape(nomenclatureNameFct) %></h3>
<% if (messageErreur != null) { %>
	<div class="portlet-msg-error"><%= HtmlUtil.escape(messageErreur) %></div>
<% } %>
<table>
	<tr>
		<th>Code</th>
		<th>Libellé long</th>
		<th>Libellé court</th>
		<th>Date de début</th>
		<th>Date de fin</th>
		<th>Date de mise à jour</th>
		<th>Utilisateur de mise à jour</th>
	</tr>
	<% for (NomenclatureOccurenceBean occurence : occurences) { %>
	<tr>
		<td><%= ResultUtil.surligneOccurence(keyWord, occurence.getCode()) %></td>
		<td><%= ResultUtil.surligneOccurence(keyWord, occurence.getLibelle_long()) %></td>
		<td><%= ResultUtil.surligneOccurence(keyWord, occurence.getLibelle_court()) %></td>
		<td><%= occurence.getDateDebut() %></td>
		<td><%= occurence.getDateFin() %></td>
		<td><%= occurence.getDateMaj() %></td>
		<td><%= HtmlUtil.escape(occurence.getUserMaj()) %></td>
	</tr>
	<% } %>
</table>
<a href="<%= csvURL %>">Exporter en CSV</a>
<a href="<%= listeURL %>">Retour à la liste</a>
