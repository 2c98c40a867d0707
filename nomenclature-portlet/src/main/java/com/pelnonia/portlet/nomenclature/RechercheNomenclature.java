package com.pelnonia.portlet.nomenclature;

import com.liferay.portal.kernel.exception.SystemException;
import com.liferay.portal.kernel.json.JSONArray;
import com.liferay.portal.kernel.json.JSONFactoryUtil;
import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.servlet.SessionErrors;
import com.liferay.portal.kernel.util.PrefsPropsUtil;
import com.liferay.portal.model.Layout;
import com.liferay.portal.theme.ThemeDisplay;
import com.liferay.util.bridges.mvc.MVCPortlet;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.PortletConfig;
import javax.portlet.PortletException;
import javax.portlet.PortletSession;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;
import javax.portlet.ResourceRequest;
import javax.portlet.ResourceResponse;

import org.apache.solr.client.solrj.SolrServer;
import org.apache.solr.client.solrj.SolrServerException;
import org.apache.solr.client.solrj.impl.HttpSolrServer;
import org.apache.solr.client.solrj.response.FacetField;
import org.apache.solr.client.solrj.response.QueryResponse;
import org.apache.solr.common.params.ModifiableSolrParams;

/**
 * Portlet implementation class RechercheNomenclature
 * La recherche de nomenclature fait l'objet que portlet affiche un champs de recherche et une action de recherche sera soumis vers une page de resultat
 * Elle contient une fonction d'autocompletion
 * 
 */
public class RechercheNomenclature extends MVCPortlet {
 
	private static Log _log = LogFactoryUtil.getLog(RechercheNomenclature.class);
	
	private static SolrServer solr;

	public List<String> nomenclaturesCache ;

	/**
	 * Builds the shared Solr client from the portal property "moteurrecherche.solr.url" before the
	 * normal MVC initialisation. If the property cannot be read, the error is only logged and
	 * initialisation continues.
	 */
	@Override
	public void init(PortletConfig portletConfig) throws PortletException {
		try {
			solr = new HttpSolrServer(PrefsPropsUtil.getString("moteurrecherche.solr.url"));		
		} catch (SystemException e) {
			_log.error(e.getMessage());
		}
		super.init(portletConfig);
	}
	
	/**
	 * The search criteria are shared with the results portlet through application-scoped session
	 * attributes with the LIFERAY_SHARED_ prefix. They are cleared on every page except
	 * /nomenclature/resultats, so the form stays filled only on the results page.
	 */
	@Override
	public void doView(RenderRequest renderRequest, RenderResponse renderResponse)
			throws IOException, PortletException {			
		ThemeDisplay themeDisplay = (ThemeDisplay)renderRequest.getAttribute("THEME_DISPLAY");
		PortletSession session = renderRequest.getPortletSession();
		String keyWord = null;
		boolean activeOnly = true;
		String detail = null;
		if (session != null) {
			if (themeDisplay != null) {
				Layout layout = themeDisplay.getLayout();				
				// The removal happens before the reads below. On any other page the reads
				// therefore return null, and activeOnly falls back to true.
				if (layout != null && !layout.getFriendlyURL().equals("/nomenclature/resultats")) {
					session.removeAttribute("LIFERAY_SHARED_keyWord", PortletSession.APPLICATION_SCOPE);
					session.removeAttribute("LIFERAY_SHARED_activeOnly", PortletSession.APPLICATION_SCOPE);
					session.removeAttribute("LIFERAY_SHARED_detail", PortletSession.APPLICATION_SCOPE);
				}
			}
			keyWord = (String)session.getAttribute("LIFERAY_SHARED_keyWord", PortletSession.APPLICATION_SCOPE);
			// A missing attribute means active nomenclatures only, the same default the action
			// uses.
			activeOnly = session.getAttribute("LIFERAY_SHARED_activeOnly", PortletSession.APPLICATION_SCOPE) != null ? ((Boolean)session.getAttribute("LIFERAY_SHARED_activeOnly", PortletSession.APPLICATION_SCOPE)).booleanValue() : true;
			detail = (String)session.getAttribute("LIFERAY_SHARED_detail", PortletSession.APPLICATION_SCOPE);
		}
		if (keyWord != null) {
			renderRequest.setAttribute("keyWord", keyWord);
		}
		if (detail != null) {
			renderRequest.setAttribute("detail", detail);
		}
		// This is always set, even without a session, so the view can read it without a null
		// check.
		renderRequest.setAttribute("activeOnly", activeOnly);
		super.doView(renderRequest, renderResponse);
	}
	
	/**
	 * Action of the search form. A non-null detail takes precedence over the keyword. The detail
	 * branch removes the keyword and the keyword branch removes the detail, so only one of them is
	 * ever shared. "2" in Nomenclatures means abandoned nomenclatures are included; any other
	 * value or none means active only.
	 */
	@SuppressWarnings("deprecation")
	public void rechercheNomenclatureAction(ActionRequest actionRequest, ActionResponse actionResponse) throws IOException {
		ThemeDisplay themeDisplay = (ThemeDisplay)actionRequest.getAttribute("THEME_DISPLAY");
		//Le mot clef represente le texte saisi dans le champs de recherche
		String keyWord = actionRequest.getParameter("keyWord");
		//Le parametre Nomenclature represente une liste déroulante contenant l'information sur l'ensemble à utiliser dans la requete (2=abandonnes, sinon actives)
		String Nomenclatures = actionRequest.getParameter("Nomenclatures");
		//Le detail represente le parametre qui contient l'identifiant de la fiche à afficher en detail
		String detail = actionRequest.getParameter("detail");
		boolean activeOnly = true;
		if ("2".equals(Nomenclatures)) {//Abandonnes
			activeOnly = false;
		}
		String pageType = "/web";//Parametre Friendly URL pour la recherche dans l'url du portail
		// Private layouts are served under /group and public ones under /web. For the guest group
		// this gives /web/guest/nomenclature/resultats or /group/guest/nomenclature/resultats.
		if ((themeDisplay.getLayout() != null) && (themeDisplay.getLayout().isPrivateLayout()))
		{
		    pageType = "/group";
		}
		//Adresse de la page de resultat
		String redirectUrl = pageType + themeDisplay.getScopeGroup().getFriendlyURL() + "/nomenclature/resultats";
		//Les criteres sont partages entre portlets via la session (portee application)
		PortletSession session = actionRequest.getPortletSession();
		if (detail != null) {//La requete est lancé depuis une page de detail
			session.setAttribute("LIFERAY_SHARED_detail",detail, PortletSession.APPLICATION_SCOPE);
			session.setAttribute("LIFERAY_SHARED_activeOnly",activeOnly, PortletSession.APPLICATION_SCOPE);
			session.removeAttribute("LIFERAY_SHARED_keyWord", PortletSession.APPLICATION_SCOPE);
			actionRequest.setAttribute("detail", detail);
			actionResponse.sendRedirect(redirectUrl);
		} else if (keyWord != null && !keyWord.trim().isEmpty()) {//La requete est lancé depuis une page de recherche avec un texte non vide
			session.setAttribute("LIFERAY_SHARED_keyWord",keyWord, PortletSession.APPLICATION_SCOPE);
			session.setAttribute("LIFERAY_SHARED_activeOnly",activeOnly, PortletSession.APPLICATION_SCOPE);
			session.removeAttribute("LIFERAY_SHARED_detail", PortletSession.APPLICATION_SCOPE);
			actionRequest.setAttribute("keyWord", keyWord);
			actionRequest.setAttribute("activeOnly", activeOnly);
			actionResponse.sendRedirect(redirectUrl);
		} else {//La requete est lancé depuis une page de recherche avec un texte vide
			// A blank keyword (null, empty or spaces only) does not redirect. The form view
			// renders again with EmptykeyWordError, and the shared keyword is overwritten rather
			// than removed.
			SessionErrors.add(actionRequest, "EmptykeyWordError");
			session.setAttribute("LIFERAY_SHARED_keyWord","",PortletSession.APPLICATION_SCOPE);
		}
	}
	
	/**
	 * Fonction d'autocompletion appelé depuis la portlet de recherche
	 */
	public void serveResource(ResourceRequest resourceRequest,
			ResourceResponse resourceResponse) throws IOException {
		JSONArray jsonArray = JSONFactoryUtil.createJSONArray();
		//la chaine de caracteres à autocompleter
		String query = resourceRequest.getParameter("inText");
		// At least three characters are required, so "ca" gives an empty body while "Caté" is
		// completed.
		if (query == null || query.length() <= 2) {
			return;
		}
		ModifiableSolrParams params = new ModifiableSolrParams();
		//Pour l'autocompletion nous n'avons pas besoin du résultat de moteur de recherche, mais seulement de facette sur nomenclature_auto
		params.set("q", "*:*");
		params.set("qt", "/select-old");
		params.set("fl", "nomenclature_auto");
		params.set("facet", true);
		params.set("facet.field", "nomenclature_auto");
		// Lower-cased so a typed "Caté" matches facet terms stored as "catégorie …".
		params.set("facet.prefix", query.toLowerCase());
		params.set("defType", "edismax");
		params.set("start", "0");
		// nous interrogeons Solr
		QueryResponse solrresponse = null;
		// If Solr fails, the error is logged, solrresponse stays null and the response body stays
		// empty.
		try {
			solrresponse = solr.query(params);
		} catch (SolrServerException e) {
			_log.error("Impossible de recuperer une reponse Solr");
		}
		List<FacetField> autoresults = null;
		if (solrresponse != null) {
			autoresults = solrresponse.getLimitingFacets();
		}
		
		if (autoresults == null || autoresults.size() == 0) {
			return;
		}
		// nous récuperons les facettes trouvées
		FacetField field = autoresults.get(0);
		List<FacetField.Count> values = new ArrayList <FacetField.Count>();
		if (field != null) {
			values = field.getValues();
		} 

		// nous stockons le resultat au format JSON
		for (int i = 0; i < values.size(); i++) {
			if (values.get(i) != null) {
				JSONArray jsonObject = JSONFactoryUtil.createJSONArray();
				jsonObject.put(i);
				jsonObject.put(values.get(i).getName());
				jsonArray.put(jsonObject);
			}	
		}
		resourceResponse.setContentType("text/x-json;charset=UTF-8");
		PrintWriter writer = resourceResponse.getWriter();
		writer.print(jsonArray);
	}

}
