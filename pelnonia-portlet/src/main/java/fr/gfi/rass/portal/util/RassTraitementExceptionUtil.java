package fr.gfi.rass.portal.util;

import javax.xml.ws.WebServiceException;

/**
 * 
 * Classe de traitement des exceptions remontees lors des appels aux web services RASS
 * 
 */
public class RassTraitementExceptionUtil {

	/**
	 * Traduit une exception en erreur affichable.
	 * 
	 * @param e
	 *            l'exception a traiter
	 * @return String[] contenant la cle de l'erreur (SessionErrors) puis le message a afficher
	 */
	public static String[] traitementException(Exception e) {
		// SOAPFaultException extends WebServiceException, so SOAP faults land here as well as an
		// unreachable endpoint.
		if (e instanceof WebServiceException) {
			// Service injoignable ou reponse en erreur (SOAPFault)
			return new String[] { "WebServiceError", "Le service RASS est indisponible ou a renvoy\u00e9 une erreur, veuillez r\u00e9essayer ult\u00e9rieurement." };
		}
		// A null argument also ends here, since instanceof is false for null.
		return new String[] { "TechnicalError", "Une erreur technique est survenue, veuillez contacter l'administrateur." };
	}

}
