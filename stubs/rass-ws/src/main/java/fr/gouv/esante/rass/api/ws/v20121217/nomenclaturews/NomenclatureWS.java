/*
 * Remplacement de l'API cliente des web services RASS (classes telles que wsimport les genere).
 */
package fr.gouv.esante.rass.api.ws.v20121217.nomenclaturews;

import fr.gouv.esante.rass.api.ws.v20121217.rassglobalmodel.NomenclatureDto;

import java.util.List;

import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

@WebService(name = "NomenclatureWS", targetNamespace = NomenclatureWS.NS)
public interface NomenclatureWS {

	String NS = "http://nomenclaturews.v20121217.ws.api.rass.esante.gouv.fr/";

	@WebResult(name = "return", targetNamespace = "")
	@RequestWrapper(localName = "recupererListeDetailsNomenclature", targetNamespace = NS)
	@ResponseWrapper(localName = "recupererListeDetailsNomenclatureResponse", targetNamespace = NS)
	List<NomenclatureDto> recupererListeDetailsNomenclature(@WebParam(name = "idNomenclature", targetNamespace = "") Integer idNomenclature,
			@WebParam(name = "tri", targetNamespace = "") String tri);

}
