package com.pelnonia.portlet.nomenclature.util;

import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.util.PortalUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.portlet.RenderRequest;
import javax.servlet.http.HttpServletRequest;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * Classe utilitaire regroupant quelque methodes utile à la recherche de nomenclatures
 */
public class RechercheUtil {

	private static final Log LOG = LogFactoryUtil.getLog(RechercheUtil.class);
	/**
	 * Methode permettant de recupérer un parametre soit depuis l'Action soit via de parametre passé en paramètre d'url 
	 * @param property le nom du parametre
	 * @param renderRequest la requete de rendu
	 * @return la valeur du parametre, ou null
	 */
	public static String getPramfromRequest(String property,
			RenderRequest renderRequest) {
		String value = null;
		HttpServletRequest portReq, httpReq;
		portReq = PortalUtil.getHttpServletRequest(renderRequest);
		httpReq = PortalUtil.getOriginalServletRequest(portReq);
		value = httpReq.getParameter(property);
		if (value == null) {
			value = renderRequest.getParameter(property);
		}
		return value;
	}

	/**
	 * Methode universelle permettant de récuperer une chaine de caractère contenant n'importe quel fichier XML
	 * 
	 * @param xmlResource
	 *            le nom du fichier XML à lire, relatif au repertoire
	 *            resources/ du classpath
	 * @return une chaine de caractères
	 */
	public static String getXmlContent(String xmlResource) {
		InputStream is = RechercheUtil.class.getClassLoader()
				.getResourceAsStream("resources/" + xmlResource);
		InputStreamReader isr = new InputStreamReader(is);
		BufferedReader br = new BufferedReader(isr);
		String line = null;
		StringBuilder xmlTemplate = new StringBuilder();
		try {
			while ((line = br.readLine()) != null) {
				xmlTemplate.append(line);
			}
		} catch (IOException e) {
			LOG.error("Probl\u00e8me lors de la lecture XML (" + e.getMessage() + ")");
		} finally {
			try {
				if (isr != null) {
					isr.close();
				}
				br.close();
			} catch (IOException e) {
				LOG.error("Probl\u00e8me lors de la fermeture du flux ("
						+ e.getMessage() + ")");
			}
		}
		return xmlTemplate.toString();
	}
	
	/**
	 * Methode servant à parser une chaine qui contient une liste de nomenclature en format xml
	 * @param xmlResponse une chaine de caracteres representant un document XML<nomenclatures><nomenclature>Rumex
	 *            subarcticus	</nomenclature><nomenclature>Rumex
	 *            scutatus	</nomenclature></nomenclatures>
	 * @return une liste de nomenclatures
	 */
	public static List<String> getNomenclaturesFromXml(String xmlResponse) {
		SAXBuilder sxb = new SAXBuilder();
		// pas de resolution d'entites ni de DTD externes
		sxb.setFeature("http://xml.org/sax/features/external-general-entities", false);
		sxb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		sxb.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		List<String> nomenclatures = new ArrayList<String>();
		try {
			Document document = sxb
					.build(new ByteArrayInputStream(xmlResponse.getBytes("UTF-8")));
			Element racine = document.getRootElement();
			List<Element> resultList = racine.getChildren();
			Iterator<Element> i = resultList.iterator();
			while (i.hasNext()) {
				Element courant = i.next();
				String nomenclature = courant.getText();
				nomenclatures.add(nomenclature.trim());
			}
			return nomenclatures;
		} catch (Exception e) {
			LOG.error("Probl\u00e8me lors du parse XML (" + e.getMessage() + ")");
		}
		return nomenclatures;
	}
}
