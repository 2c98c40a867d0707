/*
 * Remplacement de l'API cliente des web services RASS (classes telles que wsimport les genere).
 */
package fr.gouv.esante.rass.api.ws.v20121217.documentsolrws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "criteresNomenclatureSolrDto", propOrder = { "etat", "motsCles", "type" })
public class CriteresNomenclatureSolrDto {

	protected String etat;
	protected String motsCles;
	protected String type;

	public String getEtat() {
		return etat;
	}

	public void setEtat(String value) {
		this.etat = value;
	}

	public String getMotsCles() {
		return motsCles;
	}

	public void setMotsCles(String value) {
		this.motsCles = value;
	}

	public String getType() {
		return type;
	}

	public void setType(String value) {
		this.type = value;
	}

}
