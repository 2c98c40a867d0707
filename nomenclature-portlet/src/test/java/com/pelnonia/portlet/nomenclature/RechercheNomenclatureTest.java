/*
 * Tests the search portlet that Portail deploys from src/main/webapp, with the local web services
 * and the Solr server started once before the class and stopped after it. Most tests build a fresh
 * Visite, so each has its own session. They play action, render or resource requests on the one
 * shared portlet instance. They then check the included view, the redirect, the criteria shared in
 * the session, the session error keys or the autocompletion JSON. From the assertions, the
 * Nomenclatures choice "1" means activeOnly true and "2" means false.
 */
package com.pelnonia.portlet.nomenclature;

import static javax.portlet.PortletSession.APPLICATION_SCOPE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.liferay.portal.kernel.servlet.SessionErrors;
import com.pelnonia.portlet.nomenclature.util.RechercheUtil;
import com.pelnonia.stubs.portal.Portail;
import com.pelnonia.stubs.portal.Visite;

import java.io.File;
import java.util.Arrays;

import javax.portlet.GenericPortlet;
import javax.portlet.PortletSession;
import javax.portlet.RenderRequest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * La portlet de recherche deployee sur le remplacant du portail, avec Solr demarre
 */
public class RechercheNomenclatureTest {

	private static final String VUE = "/html/recherchenomenclature/view.jsp";

	/**
	 * Deployed once in demarre and shared by every test; state that must not leak between tests
	 * lives in each test's own Visite.
	 */
	private static GenericPortlet recherche;

	@BeforeClass
	public static void demarre() throws Exception {
		Portail.demarreServices();
		recherche = Portail.deploie(new File("src/main/webapp"));
	}

	@AfterClass
	public static void arrete() throws Exception {
		Portail.arreteServices();
	}

	@Test
	public void formulaireGardeLesCriteresSurLaPageDesResultatsSeulement() throws Exception {
		Visite visite = new Visite();
		// The assertions below only hold if this action redirects: Visite then moves its page to
		// the results page, so the render that follows happens there and restores keyWord with
		// activeOnly false for choice "2".
		visite.action(recherche, "rechercheNomenclatureAction", "keyWord", "catégorie", "Nomenclatures", "2");
		assertEquals(VUE, visite.affiche(recherche).getIncludedUrl());
		assertEquals("catégorie", visite.requete.getAttribute("keyWord"));
		assertEquals(false, visite.requete.getAttribute("activeOnly"));

		// Back on the home page, the same session renders no keyWord and the default activeOnly
		// true, so the criteria are only restored on the results page.
		visite.page = "/accueil";
		visite.affiche(recherche);
		assertNull(visite.requete.getAttribute("keyWord"));
		assertEquals(true, visite.requete.getAttribute("activeOnly"));
	}

	@Test
	public void rechercheParMotCleOuParDetail() throws Exception {
		Visite visite = new Visite();
		PortletSession session = visite.session;
		visite.action(recherche, "rechercheNomenclatureAction", "keyWord", "catégorie", "Nomenclatures", "1");
		// From a public page the redirect goes under /web, and the criteria are handed to the
		// other portlet through LIFERAY_SHARED_ attributes in the application scope of the portlet
		// session.
		assertEquals("/web/guest/nomenclature/resultats", visite.redirection);
		assertEquals("catégorie", session.getAttribute("LIFERAY_SHARED_keyWord", APPLICATION_SCOPE));
		assertEquals(true, session.getAttribute("LIFERAY_SHARED_activeOnly", APPLICATION_SCOPE));

		// Once the page is private the redirect goes under /group; a search by detail replaces the
		// shared criteria, so keyWord is removed and choice "2" turns activeOnly to false.
		visite.privee = true;
		visite.action(recherche, "rechercheNomenclatureAction", "detail", "R03", "Nomenclatures", "2");
		assertEquals("/group/guest/nomenclature/resultats", visite.redirection);
		assertEquals("R03", session.getAttribute("LIFERAY_SHARED_detail", APPLICATION_SCOPE));
		assertEquals(false, session.getAttribute("LIFERAY_SHARED_activeOnly", APPLICATION_SCOPE));
		assertNull(session.getAttribute("LIFERAY_SHARED_keyWord", APPLICATION_SCOPE));
	}

	@Test
	public void rechercheSansMotCle() throws Exception {
		Visite visite = new Visite();
		// A blank keyword gives no redirect: the action's own render shows the view again with the
		// EmptykeyWordError key. The Nomenclatures choice stays readable from that render request.
		assertEquals(VUE, visite.action(recherche, "rechercheNomenclatureAction", "keyWord", " ", "Nomenclatures", "1").getIncludedUrl());
		assertNull(visite.redirection);
		assertTrue(SessionErrors.contains(visite.requete, "EmptykeyWordError"));
		assertEquals("1", RechercheUtil.getPramfromRequest("Nomenclatures", (RenderRequest) visite.requete));
	}

	@Test
	public void autocompletionAPartirDeTroisLettres() throws Exception {
		Visite visite = new Visite();
		// Three letters "Caté" return a JSON array of [index, text] pairs with lowercase texts;
		// two letters return an empty body, not an empty array.
		assertEquals("[[0,\"catégorie d'établissement\"],[1,\"catégorie professionnelle\"]]",
				visite.ressource(recherche, "inText", "Caté").getContentAsString());
		assertEquals("", visite.ressource(recherche, "inText", "ca").getContentAsString());
	}

	@Test
	public void nomenclaturesLuesDUnFichierXml() {
		// Names come back in the order of nomenclatures.xml; an unclosed root element gives an
		// empty list instead of an exception escaping.
		assertEquals(Arrays.asList("Rumex subarcticus", "Rumex scutatus"), RechercheUtil.getNomenclaturesFromXml(RechercheUtil.getXmlContent("nomenclatures.xml")));
		assertTrue(RechercheUtil.getNomenclaturesFromXml("<nomenclatures>").isEmpty());
	}

}
