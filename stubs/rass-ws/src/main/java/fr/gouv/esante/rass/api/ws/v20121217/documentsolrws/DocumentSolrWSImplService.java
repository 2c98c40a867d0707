/*
 * Remplacement de l'API cliente des web services RASS (classes telles que wsimport les genere).
 */
package fr.gouv.esante.rass.api.ws.v20121217.documentsolrws;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;

@WebServiceClient(name = "DocumentSolrWSImplService", targetNamespace = DocumentSolrWS.NS)
public class DocumentSolrWSImplService extends Service {

	public DocumentSolrWSImplService(URL wsdlLocation) {
		super(wsdlLocation, new QName(DocumentSolrWS.NS, "DocumentSolrWSImplService"));
	}

	@WebEndpoint(name = "DocumentSolrWSPort")
	public DocumentSolrWS getDocumentSolrWSPort() {
		return super.getPort(new QName(DocumentSolrWS.NS, "DocumentSolrWSPort"), DocumentSolrWS.class);
	}

}
