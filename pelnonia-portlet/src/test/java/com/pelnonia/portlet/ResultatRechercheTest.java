/*
 * Tests the results portlet that Portail deploys from src/main/webapp, with the local web services
 * and Solr started for the class. Most tests put the search criteria into the same LIFERAY_SHARED_
 * session attributes that the search portlet writes. They then render on /nomenclature/resultats
 * and read back the nomenclatures list. The tests cover sorting, filtering by state and type, an
 * empty result, failing services, the details action, CSV export, highlighting and the comparator.
 * serviceIndisponible stops the shared services and restarts them in finally, so the other tests
 * still find them running.
 */
package com.pelnonia.portlet;

import static javax.portlet.PortletSession.APPLICATION_SCOPE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.liferay.portal.kernel.servlet.SessionErrors;
import com.pelnonia.portlet.beans.NomenclatureOccurenceBean;
import com.pelnonia.stubs.portal.Portail;
import com.pelnonia.stubs.portal.Visite;
import com.pelnonia.util.NomenclatureComparator;
import com.pelnonia.util.ResultUtil;

import fr.gouv.esante.rass.api.ws.v20121217.documentsolrws.NomenclatureSolrDto;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.portlet.GenericPortlet;
import javax.portlet.RenderRequest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.portlet.MockResourceResponse;

/**
 * La portlet des resultats deployee sur le remplacant du portail, avec le remplacement des web services RASS demarre
 */
public class ResultatRechercheTest {

	private static final String VUE = "/html/resultatrecherche/view.jsp";

	private static GenericPortlet resultats;

	@BeforeClass
	public static void demarre() throws Exception {
		Portail.demarreServices();
		resultats = Portail.deploie(new File("src/main/webapp"));
	}

	@AfterClass
	public static void arrete() throws Exception {
		Portail.arreteServices();
	}

	/** Une visite de la page des resultats, avec les criteres que la portlet de recherche partage */
	private static Visite visite(String keyWord, boolean activeOnly, String detail) {
		// Null values are stored as given, so a test can start directly on the results page with
		// either a keyword or a detail.
		Visite visite = new Visite();
		visite.page = "/nomenclature/resultats";
		visite.session.setAttribute("LIFERAY_SHARED_keyWord", keyWord, APPLICATION_SCOPE);
		visite.session.setAttribute("LIFERAY_SHARED_activeOnly", activeOnly, APPLICATION_SCOPE);
		visite.session.setAttribute("LIFERAY_SHARED_detail", detail, APPLICATION_SCOPE);
		return visite;
	}

	@SuppressWarnings("unchecked")
	private static List<String> affiche(Visite visite) throws Exception {
		assertEquals(VUE, visite.affiche(resultats).getIncludedUrl());
		List<String> noms = new ArrayList<String>();
		// The view receives NomenclatureSolrDto objects; only their names are kept so that tests
		// compare order and content.
		for (NomenclatureSolrDto nomenclature : (List<NomenclatureSolrDto>) visite.requete.getAttribute("nomenclatures")) {
			noms.add(nomenclature.getNomenclatureName());
		}
		return noms;
	}

	@Test
	public void resultatsTriesParNomSelonLEtat() throws Exception {
		// With activeOnly false the "Ancienne" entry is included and all three names are sorted by
		// name; with true, the words match in any order and case and only the active name is left.
		assertEquals(Arrays.asList("Ancienne catégorie professionnelle", "Catégorie d'établissement", "Catégorie professionnelle"),
				affiche(visite("catégorie", false, null)));
		assertEquals(Arrays.asList("Catégorie professionnelle"), affiche(visite("PROFESSIONNELLE catégorie", true, null)));
	}

	@Test
	public void resultatsParTypeDepuisUnDetail() throws Exception {
		// A search by detail with no keyword returns the single nomenclature of that type, and
		// rendering removes the shared detail from the session.
		Visite visite = visite(null, true, "R03");
		assertEquals(Arrays.asList("Spécialité ordinale"), affiche(visite));
		assertNull(visite.session.getAttribute("LIFERAY_SHARED_detail", APPLICATION_SCOPE));
	}

	@Test
	public void aucunResultat() throws Exception {
		Visite visite = visite("inconnue", false, null);
		assertEquals(Collections.emptyList(), affiche(visite));
		// No match still renders the view, with an empty list and the EmptyResultsError key.
		assertTrue(SessionErrors.contains(visite.requete, "EmptyResultsError"));
	}

	@Test
	public void pageAvantTouteRecherche() throws Exception {
		Visite visite = new Visite();
		visite.page = "/nomenclature/resultats";
		// With no criteria in the session the view still renders and activeOnly defaults to true.
		affiche(visite);
		assertEquals(true, visite.requete.getAttribute("activeOnly"));
	}

	@Test
	public void serviceIndisponible() throws Exception {
		// With the services stopped the portlet still renders its view, with the WebServiceError
		// key and the message text that RassTraitementExceptionUtil gives for a
		// WebServiceException.
		Portail.arreteServices();
		try {
			Visite visite = visite("catégorie", true, null);
			assertEquals(VUE, visite.affiche(resultats).getIncludedUrl());
			assertTrue(SessionErrors.contains(visite.requete, "WebServiceError"));
			assertTrue(((String) visite.requete.getAttribute("messageErreur")).startsWith("Le service RASS est indisponible"));
		} finally {
			Portail.demarreServices();
		}
	}

	private static Visite details() throws Exception {
		Visite visite = visite("cardiologie", true, null);
		// The details action for id 3 renders details.jsp directly instead of redirecting, and
		// leaves the occurrences on the visit for the following checks.
		assertEquals("/html/resultatrecherche/details.jsp", visite.action(resultats, "afficheDetailsAction", "nomenclatureName", "3",
				"nomenclatureNameFct", "Spécialité ordinale", "keyWord", "cardiologie", "activeOnly", "true").getIncludedUrl());
		return visite;
	}

	@Test
	@SuppressWarnings("unchecked")
	public void detailsDUneNomenclature() throws Exception {
		Visite visite = details();
		List<NomenclatureOccurenceBean> occurences = (List<NomenclatureOccurenceBean>) visite.requete.getAttribute("occurences");
		// Three occurrences of the Spécialité ordinale; the third has an end date formatted
		// dd/MM/yyyy, and the same list is also stored in the session under occurencesList.
		assertEquals(3, occurences.size());
		assertEquals("30/06/2020", occurences.get(2).getDateFin());
		assertEquals(occurences, visite.session.getAttribute("occurencesList"));
		// keyWord and the jspPage of the details view are readable from the render request that
		// followed the action.
		assertEquals("cardiologie", ResultUtil.getPramfromRequest("keyWord", (RenderRequest) visite.requete));
		assertEquals("/html/resultatrecherche/details.jsp", ResultUtil.getPramfromRequest("jspPage", (RenderRequest) visite.requete));
		// The match ignores case, and the span keeps the text's own capital letter.
		assertEquals("<span class=\"surligne\">Cardiologie</span> et maladies", ResultUtil.surligneOccurence("cardiologie", "Cardiologie et maladies"));
	}

	@Test
	public void exportCsv() throws Exception {
		MockResourceResponse csv = details().ressource(resultats, "nomenclatureName", "3", "nomenclatureNameFct", "Spécialité ordinale");
		String[] lignes = new String(csv.getContentAsByteArray(), "UTF-8").split("\n");
		assertEquals("\ufeffSpécialité ordinale", lignes[0]);
		assertTrue(lignes[1].startsWith("Code Spécialité ordinale;Libelle long Spécialité ordinale;"));
		assertEquals("SM53;Pédiatrie;Pédiatrie;01/01/2012;30/06/2020;01/07/2020;admin", lignes[4]);
		// The file name takes the nomenclature name with its space replaced by an underscore.
		assertEquals("attachement; filename=\"Spécialité_ordinale.csv\";", csv.getProperty("Content-Disposition"));
	}

	@Test
	public void surlignageSansMotsVidesEtEchappe() {
		// Each word of the query that is not a stop word is highlighted where it starts a word of
		// the name ("dipl" inside "diplôme"). "de" stays plain, and the rest of the name,
		// including the tag, is HTML-escaped.
		assertEquals("<span class=\"surligne\">Type</span> de <span class=\"surligne\">dipl</span>ôme &lt;b&gt;",
				ResultUtil.surligneNomenclature("type de dipl", "Type de diplôme <b>"));
		// A query holding a code, a comma and the full name highlights the whole name, and the
		// apostrophe is escaped as &#039;.
		assertEquals("<span class=\"surligne\">Mode d&#039;exercice</span>", ResultUtil.surligneNomenclature("R04 ,Mode d'exercice", "Mode d'exercice"));
		// A null query highlights nothing but still escapes.
		assertEquals("&lt;b&gt;", ResultUtil.surligneNomenclature(null, "<b>"));
		assertTrue(ResultUtil.getListStopWords().containsAll(Arrays.asList("le", "de", "un", "aux")));
	}

	@Test
	public void comparateurAvecNulls() {
		NomenclatureSolrDto a = new NomenclatureSolrDto();
		a.setNomenclatureName("a");
		// Arrays.asList is fixed-size but lets Collections.sort reorder it; the comparator puts
		// the null element first instead of throwing.
		List<NomenclatureSolrDto> liste = Arrays.asList(a, null);
		Collections.sort(liste, new NomenclatureComparator());
		assertEquals(Arrays.asList(null, a), liste);
	}

}
