package com.pelnonia.util;

import com.liferay.portal.kernel.exception.SystemException;
import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.util.HtmlUtil;
import com.liferay.portal.kernel.util.PrefsPropsUtil;
import com.liferay.portal.util.PortalUtil;
import com.pelnonia.portlet.beans.NomenclatureOccurenceBean;

import fr.gouv.esante.rass.api.ws.v20121217.documentsolrws.CriteresNomenclatureSolrDto;
import fr.gouv.esante.rass.api.ws.v20121217.documentsolrws.DocumentSolrWS;
import fr.gouv.esante.rass.api.ws.v20121217.documentsolrws.DocumentSolrWSImplService;
import fr.gouv.esante.rass.api.ws.v20121217.documentsolrws.NomenclatureSolrDto;
import fr.gouv.esante.rass.api.ws.v20121217.nomenclaturews.NomenclatureWS;
import fr.gouv.esante.rass.api.ws.v20121217.nomenclaturews.NomenclatureWSImplService;
import fr.gouv.esante.rass.api.ws.v20121217.rassglobalmodel.NomenclatureDto;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;

import javax.portlet.ActionRequest;
import javax.portlet.RenderRequest;
import javax.servlet.http.HttpServletRequest;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 *
 * Classe d'utilitaire pour les resultats
 *
 */
public class ResultUtil {

	private static final String SPAN_CLASS_SURLIGNE = "<span class=\"surligne\">";

	private static final Log LOG = LogFactoryUtil.getLog(ResultUtil.class);

	/**
	 * Used both as the CSV column separator and to split the stop-word properties.
	 */
	private static String separator = ";";

	/**
	 * Filled lazily by getListStopWords. Once non-empty, it is never reloaded.
	 */
	private static List<String> listStopWords = new ArrayList<String>();

	/**
	 *
	 * Permet de recuperer un parametre render et action a la fois.
	 *
	 * @param property
	 *            la propriete a recuperer
	 * @param renderRequest
	 *            la requete de rendu a partir de laquelle on veut recuperer la
	 *            propriete
	 * @return String contenant la propriete recherchee ou null si jamais trouve
	 */
	public static String getPramfromRequest(String property, RenderRequest renderRequest) {
		String value = null;
		HttpServletRequest portReq = PortalUtil.getHttpServletRequest(renderRequest);
		HttpServletRequest req = PortalUtil.getOriginalServletRequest(portReq);
		value = req.getParameter(property);

		if (value == null) {
			value = renderRequest.getParameter(property);
		}

		return value;
	}

	/**
	 *
	 * Permet de surligner la chaine de caractere qui match le mot cle dans le
	 * champ.
	 *
	 * @param keyWord
	 *            le mot cle a matcher
	 * @param text
	 *            le texte a surligner
	 * @return String contenant le texte formaté
	 */

	public static String surligneNomenclature(String keyWord, String text) {
		if (text != null && keyWord != null) {
			// The regex is a literal space followed by a comma, so "a,b" is not split but "a ,b"
			// is.
			String[] keyWordToSplit = keyWord.split(" ,");
			if (keyWordToSplit.length <= 1) {
				String[] keyWordToSplitEspace = keyWord.split(" ");
				int index;
				text = HtmlUtil.escape(text);

				for (int count = 0; count < keyWordToSplitEspace.length; count++) {
					final String motCle = HtmlUtil.escape(keyWordToSplitEspace[count]);
					if (motCle != null && !getListStopWords().contains(keyWordToSplitEspace[count].toLowerCase())
							&& text.toLowerCase().contains(motCle.toLowerCase())) {
						index = text.toLowerCase().indexOf(motCle.toLowerCase());
						final String firstPart = text.substring(0, index);
						final String lastPart = text.substring(index + motCle.length());
						final String textKeyWord = text.substring(index, index + motCle.length());
						final String surligne = new StringBuilder(SPAN_CLASS_SURLIGNE).append(textKeyWord).append("</span>").toString();
						text = new StringBuilder(firstPart).append(surligne).append(lastPart).toString();
					}
				}
				return text;
			} else {
				final String keyUnderline = keyWordToSplit[1];
				if (keyUnderline != null && text.equalsIgnoreCase(keyUnderline)) {
					text = new StringBuilder(SPAN_CLASS_SURLIGNE).append(HtmlUtil.escape(text)).append("</span>").toString();
				} else {
					text = HtmlUtil.escape(text);
				}
			}
		} else if (text != null) {
			text = HtmlUtil.escape(text);
		}
		return text;
	}

	/**
	 *
	 * Permet de surligner la chaine de caractere qui match le mot cle dans le
	 * champ.
	 *
	 * @param keyWord
	 *            le mot cle a matcher
	 * @param text
	 *            le texte a surligner
	 * @return String contenant le texte formaté
	 */

	public static String surligneOccurence(String keyWord, String text) {
		if (text != null && keyWord != null) {
			String[] keyWordToSplit = keyWord.split(" ,");
			if (keyWordToSplit.length <= 1) {
				String[] keyWordToSplitEspace = keyWord.split(" ");
				int index;
				text = HtmlUtil.escape(text);

				for (int count = 0; count < keyWordToSplitEspace.length; count++) {
					final String motCle = HtmlUtil.escape(keyWordToSplitEspace[count]);
					if (motCle != null && !getListStopWords().contains(keyWordToSplitEspace[count].toLowerCase())
							&& text.toLowerCase().contains(motCle.toLowerCase())) {

						index = text.toLowerCase().indexOf(motCle.toLowerCase());
						final String firstPart = text.substring(0, index);
						final String lastPart = text.substring(index + motCle.length());
						final String textKeyWord = text.substring(index, index + motCle.length());
						final String surligne = new StringBuilder(SPAN_CLASS_SURLIGNE).append(textKeyWord).append("</span>").toString();
						text = new StringBuilder(firstPart).append(surligne).append(lastPart).toString();
					}
				}
				return text;
			} else {
				final String keyUnderline = keyWordToSplit[0];
				if (keyUnderline != null && text.equalsIgnoreCase(keyUnderline.trim())) {
					text = new StringBuilder(SPAN_CLASS_SURLIGNE).append(HtmlUtil.escape(text.trim())).append("</span>").toString();
				} else {
					text = HtmlUtil.escape(text);
				}
			}
		} else if (text != null) {
			text = HtmlUtil.escape(text);
		}

		return text;
	}

	/**
	 * generateCsvFileBuffer
	 *
	 * @param nomenclatureName
	 * @param occurences
	 *            List of occurences of Nomenclatures
	 * @return a buffer of occurences
	 */
	public static StringBuffer generateCsvFileBuffer(String nomenclatureName, List<NomenclatureOccurenceBean> occurences) {
		StringBuffer sb = new StringBuffer(99);
		sb.append(nomenclatureName);
		sb.append("\nCode ").append(nomenclatureName);
		sb.append(separator);

		sb.append("Libelle long ").append(nomenclatureName);
		sb.append(separator);

		sb.append("Libelle court ").append(nomenclatureName);
		sb.append(separator);

		sb.append("Date de debut ").append(nomenclatureName);
		sb.append(separator);

		sb.append("Date de fin ").append(nomenclatureName);
		sb.append(separator);

		sb.append("Date de mise a jour ").append(nomenclatureName);
		sb.append(separator);

		sb.append("User mise a jour ").append(nomenclatureName);

		for (NomenclatureOccurenceBean occurence : occurences) {
			sb.append('\n');
			sb.append(occurence.getCode());
			sb.append(separator);
			sb.append(occurence.getLibelle_long());
			sb.append(separator);
			sb.append(occurence.getLibelle_court());
			sb.append(separator);
			sb.append(occurence.getDateDebut());
			sb.append(separator);
			sb.append(occurence.getDateFin());
			sb.append(separator);
			sb.append(occurence.getDateMaj());
			sb.append(separator);
			sb.append(occurence.getUserMaj());
		}
		return sb;
	}

	/**
	 *
	 * Permet de recuperer les occurence de nomenclature a partir du web service
	 *
	 * @param nomenclatureId
	 *            l'identifiant de la nomenclature pour laquelle on veut afficher les
	 *            details
	 * @param tri
	 *            le tri a appliquer
	 * @return List<NomenclatureDto> contenant les occurences de la nomenclature
	 */
	public static List<NomenclatureDto> getOccurencesNomenclatureByName(String nomenclatureId, String tri) {
		List<NomenclatureDto> resultat = null;
		try {
			String webServiceURL = PrefsPropsUtil.getString("webService.nomenclature.detail.url");

			URL urlClient = new URL(webServiceURL);
			NomenclatureWSImplService nomService = new NomenclatureWSImplService(urlClient);
			NomenclatureWS nWS = nomService.getNomenclatureWSPort();
			Integer idNomenclature = 0;

			try {
				idNomenclature = Integer.parseInt(nomenclatureId);
			} catch (Exception e) {
				LOG.error(new StringBuilder("NumberFormat Error  pour la nomenclature : ").append(nomenclatureId).toString());
			}
			resultat = nWS.recupererListeDetailsNomenclature(idNomenclature, tri);
		} catch (SystemException e) {
			LOG.error("Impossible de recuperer l'url du webService");
		} catch (MalformedURLException e) {
			LOG.error("Erreur de recuperation des OccurencesNomenclature du webService");
		}

		return resultat;
	}

	/**
	 * Converts each service DTO into a bean, formatting its three dates with getDateAsString. The
	 * service is called with an empty sort value.
	 */
	public static List<NomenclatureOccurenceBean> getNomenclatureOccurencesFromWS(String nomenclatureName) {
		// Recuperation des nomenclatures depuis le WS
		List<NomenclatureOccurenceBean> occurences = new ArrayList<NomenclatureOccurenceBean>();

		List<NomenclatureDto> occurencesWebService = getOccurencesNomenclatureByName(nomenclatureName, "");

		Iterator<NomenclatureDto> i = occurencesWebService.iterator();

		while (i.hasNext()) {
			NomenclatureDto courant = i.next();

			NomenclatureOccurenceBean occurence = new NomenclatureOccurenceBean(nomenclatureName, courant.getCodeNomenclature(),
					courant.getLibelleCourt(), courant.getLibelleLong(), courant.getUsrMaj(), getDateAsString(courant.getDtDebut()),
					getDateAsString(courant.getDtFin()), getDateAsString(courant.getDtMaj()));

			occurences.add(occurence);
		}

		return occurences;
	}

	/**
	 * Renvoi la liste de résultats des nomenclatures existantes qui correspondent aux critères de recherche recherche
	 *
	 * @param nomenclatureName
	 *            le mot clé
	 * @param etat
	 *            l'état de la nomenclature ("active", "active_historisee")
	 * @param type
	 *            le type de nomenclature; s'il est vide, la recherche se fait par mot clé
	 * @return List<NomenclatureSolrDto>
	 */
	public static List<NomenclatureSolrDto> getNomenclatureByName(String nomenclatureName, String etat, String type) {
		CriteresNomenclatureSolrDto critereNomenclature = new CriteresNomenclatureSolrDto();
		if (type == null || type.isEmpty()) {
			critereNomenclature.setMotsCles(nomenclatureName);
		}
		critereNomenclature.setEtat(etat);
		critereNomenclature.setType(type);
		List<NomenclatureSolrDto> resultat = null;
		try {
			String webServiceURL = PrefsPropsUtil.getString("webService.nomenclature.recherche.url");
			URL urlClient = new URL(webServiceURL);
			DocumentSolrWSImplService nomService = new DocumentSolrWSImplService(urlClient);
			DocumentSolrWS documentSolr = nomService.getDocumentSolrWSPort();

			resultat = documentSolr.rechercheMotClesNomenclatureSolr(critereNomenclature);

			// On trie les résultats
			Collections.sort(resultat, new NomenclatureComparator());
		} catch (SystemException e) {
			LOG.error("Impossible de recuperer l'url du webService");
		} catch (MalformedURLException e) {
			LOG.error("Erreur de recuperation des OccurencesNomenclature du webService");
		}

		if (LOG.isDebugEnabled()) {
			LOG.debug(new StringBuilder("getNomenclatureByName resultat nomenclatureName: ").append(nomenclatureName).append(" size : ")
					.append((resultat == null) ? null : resultat.size()).toString());
		}
		return resultat;
	}

	/**
	 * Convertit une date en chaine de caracteres.
	 *
	 * @param xmlCalendar
	 *            la date a convertir
	 * @return String la chaine de caracteres correspondante
	 */
	public static String getDateAsString(XMLGregorianCalendar xmlCalendar) {
		// A new formatter is created per call because SimpleDateFormat is not thread-safe. The
		// output is day/month/four-digit year, in the JVM's default time zone.
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

		if (xmlCalendar == null) {
			return "";
		}
		final GregorianCalendar calendar = xmlCalendar.toGregorianCalendar();
		return dateFormat.format(calendar.getTime());
	}

	/**
	 * Set Proof Access, sans effet.
	 *
	 * @param actionRequest
	 * @param serviceName
	 * @param serviceFonction
	 */
	@Deprecated
	public static void setProofAccess(ActionRequest actionRequest, String serviceName, String serviceFonction) {
	}

	/**
	 * Concatenates, in order, the four properties rass.stopWords1 to rass.stopWords4, split on
	 * ";", keeping duplicates. While the list stays empty, every call reads the properties again.
	 * The highlighters compare lower-cased words against these entries, so only lower-case entries
	 * can match.
	 */
	public static List<String> getListStopWords() {
		if (listStopWords == null || listStopWords.isEmpty()) {
			try {
				String[] stopWords1 = PrefsPropsUtil.getStringArray("rass.stopWords1", separator);
				String[] stopWords2 = PrefsPropsUtil.getStringArray("rass.stopWords2", separator);
				String[] stopWords3 = PrefsPropsUtil.getStringArray("rass.stopWords3", separator);
				String[] stopWords4 = PrefsPropsUtil.getStringArray("rass.stopWords4", separator);

				if (stopWords1 != null && stopWords1.length > 0) {
					listStopWords.addAll(Arrays.asList(stopWords1));
				}
				if (stopWords2 != null && stopWords2.length > 0) {
					listStopWords.addAll(Arrays.asList(stopWords2));
				}
				if (stopWords3 != null && stopWords3.length > 0) {
					listStopWords.addAll(Arrays.asList(stopWords3));
				}
				if (stopWords4 != null && stopWords4.length > 0) {
					listStopWords.addAll(Arrays.asList(stopWords4));
				}
			} catch (SystemException e) {
				LOG.error("Impossible de recuperer les stop words");
			}
		}
		return listStopWords;
	}

}
