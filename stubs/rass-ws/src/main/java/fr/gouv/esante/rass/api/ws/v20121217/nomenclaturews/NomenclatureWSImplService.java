/*
 * Remplacement de l'API cliente des web services RASS (classes telles que wsimport les genere).
 */
package fr.gouv.esante.rass.api.ws.v20121217.nomenclaturews;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;

@WebServiceClient(name = "NomenclatureWSImplService", targetNamespace = NomenclatureWS.NS)
public class NomenclatureWSImplService extends Service {

	public NomenclatureWSImplService(URL wsdlLocation) {
		super(wsdlLocation, new QName(NomenclatureWS.NS, "NomenclatureWSImplService"));
	}

	@WebEndpoint(name = "NomenclatureWSPort")
	public NomenclatureWS getNomenclatureWSPort() {
		return super.getPort(new QName(NomenclatureWS.NS, "NomenclatureWSPort"), NomenclatureWS.class);
	}

}
