/*
 * Remplacement du web service RASS DocumentSolrWS : recherche des nomenclatures par mots cles, etat et type.
 */
package com.pelnonia.stubs.rass;

import fr.gouv.esante.rass.api.ws.v20121217.documentsolrws.CriteresNomenclatureSolrDto;
import fr.gouv.esante.rass.api.ws.v20121217.documentsolrws.DocumentSolrWS;
import fr.gouv.esante.rass.api.ws.v20121217.documentsolrws.NomenclatureSolrDto;

import java.util.ArrayList;
import java.util.List;

import javax.jws.WebService;

@WebService(endpointInterface = "fr.gouv.esante.rass.api.ws.v20121217.documentsolrws.DocumentSolrWS", targetNamespace = DocumentSolrWS.NS,
		serviceName = "DocumentSolrWSImplService", portName = "DocumentSolrWSPort")
public class DocumentSolrWSImpl implements DocumentSolrWS {

	public List<NomenclatureSolrDto> rechercheMotClesNomenclatureSolr(CriteresNomenclatureSolrDto criteres) {
		List<NomenclatureSolrDto> resultat = new ArrayList<NomenclatureSolrDto>();
		String motsCles = criteres.getMotsCles() == null ? "" : criteres.getMotsCles().toLowerCase();
		for (String[] nomenclature : ServeurRass.NOMENCLATURES.keySet()) {
			boolean correspond = "active".equals(nomenclature[4]) || "active_historisee".equals(criteres.getEtat());
			for (String mot : motsCles.trim().split("\\s+")) {
				correspond &= nomenclature[3].toLowerCase().contains(mot);
			}
			if (correspond && (criteres.getType() == null || criteres.getType().equals(nomenclature[2]))) {
				NomenclatureSolrDto dto = new NomenclatureSolrDto();
				dto.setNomenclatureId(Integer.valueOf(nomenclature[1]));
				dto.setNomenclatureName(nomenclature[3]);
				resultat.add(dto);
			}
		}
		return resultat;
	}

}
