/*
 * Solr 4.10.4 (le vrai, pris des artefacts Maven) pour l'autocompletion : demarre sur 127.0.0.1, au port et
 * au chemin du parametre moteurrecherche.solr.url, index dans un dossier temporaire, nourri des noms de
 * nomenclatures du remplacement des web services RASS.
 */
package com.pelnonia.stubs.solr;

import com.pelnonia.stubs.rass.ServeurRass;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;

import org.apache.solr.client.solrj.embedded.JettySolrRunner;
import org.apache.solr.client.solrj.impl.HttpSolrServer;
import org.apache.solr.common.SolrInputDocument;

public class ServeurSolr {

	private static JettySolrRunner jetty;

	private static Path home;

	public static synchronized void demarre(String url) throws Exception {
		String chemin = new URL(url).getPath();
		String coeur = chemin.substring(chemin.lastIndexOf('/') + 1);
		home = Files.createTempDirectory("solr");
		Files.createDirectories(home.resolve(coeur + "/conf"));
		Files.createFile(home.resolve(coeur + "/core.properties"));
		for (String fichier : new String[] { "solr.xml", "conf/schema.xml", "conf/solrconfig.xml" }) {
			InputStream in = ServeurSolr.class.getResourceAsStream("/solr/" + fichier);
			Files.copy(in, home.resolve(fichier.startsWith("conf") ? coeur + "/" + fichier : fichier));
			in.close();
		}
		jetty = new JettySolrRunner(home.toString(), chemin.substring(0, chemin.lastIndexOf('/')), new URL(url).getPort());
		jetty.start();

		HttpSolrServer solr = new HttpSolrServer(url);
		for (String nom : ServeurRass.getNoms()) {
			SolrInputDocument document = new SolrInputDocument();
			document.addField("id", nom);
			document.addField("nomenclature_auto", nom);
			solr.add(document);
		}
		solr.commit();
		solr.shutdown();
	}

	public static synchronized void arrete() throws Exception {
		jetty.stop();
		Files.walk(home).sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
	}

}
