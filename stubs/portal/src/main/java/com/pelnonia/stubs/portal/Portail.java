/*
 * Remplacant de Liferay Portal 6.2 (l'hote des portlets) : installe les services du portail que les portlets
 * appellent (PortalUtil, PrefsPropsUtil, HtmlUtil, JSONFactoryUtil), lit portal-ext.properties, deploie une
 * portlet depuis un WAR eclate et demarre les remplacants des web services RASS et de Solr.
 */
package com.pelnonia.stubs.portal;

import com.liferay.portal.json.JSONArrayImpl;
import com.liferay.portal.kernel.json.JSONFactory;
import com.liferay.portal.kernel.json.JSONFactoryUtil;
import com.liferay.portal.kernel.util.HtmlUtil;
import com.liferay.portal.kernel.util.PrefsProps;
import com.liferay.portal.kernel.util.PrefsPropsUtil;
import com.liferay.portal.kernel.util.StringUtil;
import com.liferay.portal.util.HtmlImpl;
import com.liferay.portal.util.Portal;
import com.liferay.portal.util.PortalUtil;
import com.pelnonia.stubs.rass.ServeurRass;
import com.pelnonia.stubs.solr.ServeurSolr;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import javax.portlet.GenericPortlet;
import javax.portlet.PortletRequest;
import javax.xml.parsers.DocumentBuilderFactory;

import org.springframework.mock.web.portlet.MockPortletConfig;
import org.springframework.mock.web.portlet.MockPortletContext;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Portail {

	/** Attribut de la requete portlet qui porte sa requete HTTP */
	static final String REQUETE_HTTP = "com.pelnonia.stubs.portal.REQUETE_HTTP";

	/** Les parametres du portail (portal-ext.properties) */
	public static final Properties PARAMETRES = new Properties();

	/** Les services du portail (Portal, PrefsProps, JSONFactory) : seules les methodes appelees par les portlets repondent */
	private static final InvocationHandler SERVICES = new InvocationHandler() {
		public Object invoke(Object proxy, Method methode, Object[] args) {
			String nom = methode.getName();
			if (nom.equals("getHttpServletRequest") && args[0] instanceof PortletRequest) {
				return ((PortletRequest) args[0]).getAttribute(REQUETE_HTTP);
			} else if (nom.equals("getOriginalServletRequest")) {
				// This stub returns its argument unchanged, whereas Liferay unwraps the request
				// down to the original servlet request.
				return args[0];
			} else if (nom.equals("getString") && args.length == 1) {
				return PARAMETRES.getProperty((String) args[0]);
			} else if (nom.equals("getStringArray") && args.length == 2) {
				return StringUtil.split(PARAMETRES.getProperty((String) args[0]), (String) args[1]);
			} else if (nom.equals("createJSONArray") && args == null) {
				return new JSONArrayImpl();
			}
			// Les autres rendent une valeur vide
			Class<?> type = methode.getReturnType();
			// Any other call gives null, zero or false in this stub, whereas Liferay's Portal,
			// PrefsProps and JSONFactory compute real values.
			return type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0) : null;
		}
	};

	static {
		try {
			PARAMETRES.load(Portail.class.getResourceAsStream("/portal-ext.properties"));
		} catch (Exception e) {
			throw new IllegalStateException("portal-ext.properties illisible", e);
		}
		new PortalUtil().setPortal(service(Portal.class, SERVICES));
		new PrefsPropsUtil().setPrefsProps(service(PrefsProps.class, SERVICES));
		new JSONFactoryUtil().setJSONFactory(service(JSONFactory.class, SERVICES));
		new HtmlUtil().setHtml(new HtmlImpl());
	}

	static <T> T service(Class<T> type, InvocationHandler reponses) {
		return type.cast(Proxy.newProxyInstance(Portail.class.getClassLoader(), new Class<?>[] { type }, reponses));
	}

	/** Demarre les remplacants des web services RASS et de Solr, aux adresses des parametres */
	public static void demarreServices() throws Exception {
		ServeurRass.demarre(PARAMETRES.getProperty("webService.nomenclature.recherche.url"), PARAMETRES.getProperty("webService.nomenclature.detail.url"));
		ServeurSolr.demarre(PARAMETRES.getProperty("moteurrecherche.solr.url"));
	}

	public static void arreteServices() throws Exception {
		ServeurSolr.arrete();
		ServeurRass.arrete();
	}

	/** Deploie la portlet d'un WAR eclate : lit WEB-INF/portlet.xml, charge la classe et appelle init */
	public static GenericPortlet deploie(final File war) throws Exception {
		Element portlet = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(war, "WEB-INF/portlet.xml"))
				.getElementsByTagName("portlet").item(0);
		List<URL> classes = new ArrayList<URL>();
		classes.add(new File(war, "WEB-INF/classes/").toURI().toURL());
		File[] jars = new File(war, "WEB-INF/lib").listFiles();
		for (int i = 0; jars != null && i < jars.length; i++) {
			classes.add(jars[i].toURI().toURL());
		}
		ClassLoader chargeur = new URLClassLoader(classes.toArray(new URL[0]), Portail.class.getClassLoader());

		// Comme un conteneur de servlets : les entrees d'un dossier, les sous-dossiers finissant par /, null pour un dossier absent
		MockPortletContext contexte = new MockPortletContext() {
			@Override
			public Set<String> getResourcePaths(String chemin) {
				String[] noms = new File(war, chemin).list();
				if (noms == null) {
					return null;
				}
				Set<String> chemins = new HashSet<String>();
				for (String nom : noms) {
					chemins.add(chemin + nom + (new File(war, chemin + nom).isDirectory() ? "/" : ""));
				}
				return chemins;
			}
		};
		MockPortletConfig config = new MockPortletConfig(contexte, texte(portlet, "portlet-name"));
		NodeList parametres = portlet.getElementsByTagName("init-param");
		for (int i = 0; i < parametres.getLength(); i++) {
			config.addInitParameter(texte((Element) parametres.item(i), "name"), texte((Element) parametres.item(i), "value"));
		}
		GenericPortlet instance = (GenericPortlet) chargeur.loadClass(texte(portlet, "portlet-class")).newInstance();
		instance.init(config);
		return instance;
	}

	private static String texte(Element element, String balise) {
		return element.getElementsByTagName(balise).item(0).getTextContent().trim();
	}

}
