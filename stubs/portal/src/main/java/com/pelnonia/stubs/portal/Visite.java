/*
 * Remplacant de Liferay Portal 6.2 : la visite d'un utilisateur, ses sessions, la page courante, et les requetes de
 * rendu, d'action et de ressource jouees sur les portlets deployees. Les JSP ne sont pas rendues : la reponse de
 * rendu rapporte la vue incluse (getIncludedUrl).
 */
package com.pelnonia.stubs.portal;

import com.liferay.portal.kernel.servlet.SessionErrors;
import com.liferay.portal.kernel.servlet.SessionMessages;
import com.liferay.portal.model.Group;
import com.liferay.portal.model.Layout;
import com.liferay.portal.theme.ThemeDisplay;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.Collections;

import javax.portlet.GenericPortlet;

import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.portlet.MockActionRequest;
import org.springframework.mock.web.portlet.MockActionResponse;
import org.springframework.mock.web.portlet.MockPortletRequest;
import org.springframework.mock.web.portlet.MockPortletSession;
import org.springframework.mock.web.portlet.MockRenderRequest;
import org.springframework.mock.web.portlet.MockRenderResponse;
import org.springframework.mock.web.portlet.MockResourceRequest;
import org.springframework.mock.web.portlet.MockResourceResponse;

public class Visite {

	/** L'URL amicale du groupe du site */
	public static final String GROUPE = "/guest";

	/** La page courante : son URL amicale dans le groupe, et si elle est privee */
	public String page = "/accueil";

	public boolean privee;

	/** La derniere requete jouee, et la redirection demandee par la derniere action */
	public MockPortletRequest requete;

	public String redirection;

	/** La session de portlet, partagee par les portlets de la visite (attributs LIFERAY_SHARED_), et la session HTTP */
	public final MockPortletSession session = new MockPortletSession();

	private final MockHttpSession sessionHttp = new MockHttpSession();

	/** Rendu d'une portlet sur la page courante */
	public MockRenderResponse affiche(GenericPortlet portlet) throws Exception {
		nouveauTour();
		return rendu(portlet, new MockRenderRequest(portlet.getPortletContext()));
	}

	/**
	 * Action d'une portlet. Une redirection est suivie vers la page qu'elle nomme (rien n'est rendu : la visite
	 * affiche ensuite les portlets de cette page) ; sinon, comme Liferay, le rendu qui suit recoit les attributs de
	 * la requete d'action et ses parametres de rendu, et sa reponse est rendue.
	 */
	public MockRenderResponse action(GenericPortlet portlet, String nom, String... parametres) throws Exception {
		nouveauTour();
		MockActionRequest action = prepare(portlet, new MockActionRequest(portlet.getPortletContext()), parametres);
		action.setParameter("javax.portlet.action", nom);
		MockActionResponse reponse = new MockActionResponse();
		portlet.processAction(action, reponse);
		redirection = reponse.getRedirectedUrl();
		if (redirection != null) {
			privee = redirection.startsWith("/group");
			page = redirection.substring(redirection.indexOf(GROUPE) + GROUPE.length());
			return null;
		}
		MockRenderRequest rendu = new MockRenderRequest(portlet.getPortletContext());
		rendu.setParameters(reponse.getRenderParameterMap());
		for (String attribut : Collections.list(action.getAttributeNames())) {
			rendu.setAttribute(attribut, action.getAttribute(attribut));
		}
		return rendu(portlet, rendu);
	}

	/** Requete de ressource d'une portlet (autocompletion, export CSV) */
	public MockResourceResponse ressource(GenericPortlet portlet, String... parametres) throws Exception {
		nouveauTour();
		MockResourceResponse reponse = new MockResourceResponse();
		portlet.serveResource(prepare(portlet, new MockResourceRequest(), parametres), reponse);
		return reponse;
	}

	/** Les erreurs et messages d'une portlet ne s'affichent qu'un tour */
	private void nouveauTour() {
		SessionErrors.clear(session);
		SessionMessages.clear(session);
	}

	private MockRenderResponse rendu(GenericPortlet portlet, MockRenderRequest rendu) throws Exception {
		MockRenderResponse reponse = new MockRenderResponse();
		portlet.render(prepare(portlet, rendu, new String[0]), reponse);
		return reponse;
	}

	private <R extends MockPortletRequest> R prepare(GenericPortlet portlet, R requete, String[] parametres) {
		MockHttpServletRequest requeteHttp = new MockHttpServletRequest();
		requeteHttp.setSession(sessionHttp);
		for (int i = 0; i < parametres.length; i += 2) {
			requete.setParameter(parametres[i], parametres[i + 1]);
			requeteHttp.setParameter(parametres[i], parametres[i + 1]);
		}
		requete.setSession(session);
		if (requete.getAttribute(Portail.REQUETE_HTTP) == null) {
			requete.setAttribute(Portail.REQUETE_HTTP, requeteHttp);
		}
		requete.setAttribute("javax.portlet.config", portlet.getPortletConfig());

		// This stub's scope group answers only getFriendlyURL ("/guest"), and every other method
		// returns null, unlike the real group Liferay returns.
		ThemeDisplay themeDisplay = new ThemeDisplay() {
			@Override
			public Group getScopeGroup() {
				return Portail.service(Group.class, new InvocationHandler() {
					public Object invoke(Object proxy, Method methode, Object[] args) {
						return methode.getName().equals("getFriendlyURL") ? GROUPE : null;
					}
				});
			}
		};
		// This stub's layout answers only getFriendlyURL and isPrivateLayout, and every other
		// method returns null, unlike a Liferay layout.
		themeDisplay.setLayout(Portail.service(Layout.class, new InvocationHandler() {
			public Object invoke(Object proxy, Method methode, Object[] args) {
				return methode.getName().equals("getFriendlyURL") ? page : methode.getName().equals("isPrivateLayout") ? privee : null;
			}
		}));
		requete.setAttribute("THEME_DISPLAY", themeDisplay);
		this.requete = requete;
		return requete;
	}

}
