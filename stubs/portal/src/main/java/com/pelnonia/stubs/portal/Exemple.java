/*
 * Remplacant de Liferay Portal 6.2 : l'exemple qui demarre le programme. Il demarre les remplacants des web services
 * RASS et Solr, deploie les deux WAR tels que mvn package les laisse, et joue la visite d'un utilisateur pour le mot
 * cle donne (--abandonnees : les nomenclatures abandonnees aussi). A lancer depuis la racine du projet.
 */
package com.pelnonia.stubs.portal;

import com.liferay.portal.kernel.servlet.SessionErrors;

import fr.gouv.esante.rass.api.ws.v20121217.documentsolrws.NomenclatureSolrDto;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import javax.portlet.GenericPortlet;

import org.springframework.mock.web.portlet.MockResourceResponse;

public class Exemple {

	public static void main(String[] args) throws Exception {
		String keyWord = args.length > 0 ? args[0] : "catégorie";
		String nomenclatures = Arrays.asList(args).contains("--abandonnees") ? "2" : "1";
		Portail.demarreServices();
		try {
			GenericPortlet recherche = Portail.deploie(war("nomenclature-portlet"));
			GenericPortlet resultats = Portail.deploie(war("pelnonia-portlet"));
			Visite visite = new Visite();
			affiche("Page " + visite.page, visite.affiche(recherche).getIncludedUrl(), visite);
			String debut = keyWord.substring(0, Math.min(3, keyWord.length()));
			affiche("Autocompletion de " + debut, visite.ressource(recherche, "inText", debut).getContentAsString(), visite);
			visite.action(recherche, "rechercheNomenclatureAction", "keyWord", keyWord, "Nomenclatures", nomenclatures);
			affiche("Recherche de " + keyWord, "redirection " + visite.redirection, visite);
			if (visite.redirection == null) {
				return;
			}
			affiche("Page " + visite.page, visite.affiche(recherche).getIncludedUrl() + " (keyWord " + visite.requete.getAttribute("keyWord") + ")", visite);
			affiche("Page " + visite.page, visite.affiche(resultats).getIncludedUrl(), visite);
			@SuppressWarnings("unchecked")
			List<NomenclatureSolrDto> liste = (List<NomenclatureSolrDto>) visite.requete.getAttribute("nomenclatures");
			if (liste == null || liste.isEmpty()) {
				System.out.println("Aucun resultat pour " + keyWord);
				return;
			}
			// Les noms tels que la vue les montre, surlignes par ResultUtil (classe du WAR)
			Method surligne = resultats.getClass().getClassLoader().loadClass("com.pelnonia.util.ResultUtil")
					.getMethod("surligneNomenclature", String.class, String.class);
			for (NomenclatureSolrDto nomenclature : liste) {
				System.out.println("  " + nomenclature.getNomenclatureId() + " " + surligne.invoke(null, keyWord, nomenclature.getNomenclatureName()));
			}

			String id = String.valueOf(liste.get(0).getNomenclatureId());
			String nom = liste.get(0).getNomenclatureName();
			affiche("Details de " + nom, visite.action(resultats, "afficheDetailsAction", "nomenclatureName", id, "nomenclatureNameFct", nom, "keyWord", keyWord,
					"activeOnly", String.valueOf(nomenclatures.equals("1"))).getIncludedUrl(), visite);
			System.out.println("  " + ((List<?>) visite.requete.getAttribute("occurences")).size() + " occurrences");
			MockResourceResponse csv = visite.ressource(resultats, "nomenclatureName", id, "nomenclatureNameFct", nom);
			affiche("Export CSV", csv.getProperty("Content-Disposition") + "\n" + new String(csv.getContentAsByteArray(), "UTF-8"), visite);
		} finally {
			Portail.arreteServices();
		}
	}

	/** Ce qu'une etape a donne, avec les erreurs de la requete */
	private static void affiche(String etape, String resultat, Visite visite) {
		Object message = visite.requete.getAttribute("messageErreur");
		System.out.println(etape + " : " + resultat + (SessionErrors.isEmpty(visite.requete) ? "" : " ; erreurs " + SessionErrors.keySet(visite.requete))
				+ (message == null ? "" : " : " + message));
	}

	/** Le WAR eclate que mvn package laisse dans le dossier target du module */
	private static File war(String module) {
		for (File dossier : new File(module, "target").listFiles()) {
			if (new File(dossier, "WEB-INF/portlet.xml").exists()) {
				return dossier;
			}
		}
		throw new IllegalStateException("Pas de WAR dans " + module + "/target : lancer d'abord mvn install");
	}

}
