/*
 * Remplacement des web services RASS : publie DocumentSolrWS et NomenclatureWS (JAX-WS) sur 127.0.0.1,
 * aux adresses des parametres du portail, sur les donnees de nomenclatures.txt.
 */
package com.pelnonia.stubs.rass;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.ws.Endpoint;

public class ServeurRass {

	/** Les nomenclatures (identifiant, type, nom, etat), avec leurs occurrences (code, libelles, dates, utilisateur) */
	static final Map<String[], List<String[]>> NOMENCLATURES = new LinkedHashMap<String[], List<String[]>>();

	private static final List<Endpoint> ENDPOINTS = new ArrayList<Endpoint>();

	static {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(ServeurRass.class.getResourceAsStream("/nomenclatures.txt"), "UTF-8"));
			List<String[]> occurences = null;
			for (String ligne = reader.readLine(); ligne != null; ligne = reader.readLine()) {
				String[] champs = ligne.split(";", -1);
				if (ligne.startsWith("N;")) {
					occurences = new ArrayList<String[]>();
					NOMENCLATURES.put(champs, occurences);
				} else if (ligne.startsWith("O;")) {
					occurences.add(champs);
				}
			}
			reader.close();
		} catch (IOException e) {
			throw new IllegalStateException("Lecture de nomenclatures.txt impossible", e);
		}
	}

	/** Les noms des nomenclatures, pour l'index Solr */
	public static List<String> getNoms() {
		List<String> noms = new ArrayList<String>();
		for (String[] nomenclature : NOMENCLATURES.keySet()) {
			noms.add(nomenclature[3]);
		}
		return noms;
	}

	/** Publie les deux services aux adresses donnees (l'URL du WSDL, se terminant par ?wsdl) */
	public static synchronized void demarre(String urlRecherche, String urlDetail) {
		ENDPOINTS.add(Endpoint.publish(urlRecherche.split("\\?")[0], new DocumentSolrWSImpl()));
		ENDPOINTS.add(Endpoint.publish(urlDetail.split("\\?")[0], new NomenclatureWSImpl()));
	}

	public static synchronized void arrete() {
		for (Endpoint endpoint : ENDPOINTS) {
			endpoint.stop();
		}
		ENDPOINTS.clear();
	}

}
