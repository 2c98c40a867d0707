/*
 * Remplacement de l'API cliente des web services RASS (classes telles que wsimport les genere).
 */
package fr.gouv.esante.rass.api.ws.v20121217.documentsolrws;

import java.util.List;

import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

@WebService(name = "DocumentSolrWS", targetNamespace = DocumentSolrWS.NS)
public interface DocumentSolrWS {

	String NS = "http://documentsolrws.v20121217.ws.api.rass.esante.gouv.fr/";

	@WebResult(name = "return", targetNamespace = "")
	@RequestWrapper(localName = "rechercheMotClesNomenclatureSolr", targetNamespace = NS)
	@ResponseWrapper(localName = "rechercheMotClesNomenclatureSolrResponse", targetNamespace = NS)
	List<NomenclatureSolrDto> rechercheMotClesNomenclatureSolr(@WebParam(name = "criteres", targetNamespace = "") CriteresNomenclatureSolrDto criteres);

}
