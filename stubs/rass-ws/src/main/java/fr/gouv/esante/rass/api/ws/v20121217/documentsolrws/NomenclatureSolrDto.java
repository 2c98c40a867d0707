/*
 * Remplacement de l'API cliente des web services RASS (classes telles que wsimport les genere).
 */
package fr.gouv.esante.rass.api.ws.v20121217.documentsolrws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "nomenclatureSolrDto", propOrder = { "nomenclatureId", "nomenclatureName" })
public class NomenclatureSolrDto {

	protected Integer nomenclatureId;
	protected String nomenclatureName;

	public Integer getNomenclatureId() {
		return nomenclatureId;
	}

	public void setNomenclatureId(Integer value) {
		this.nomenclatureId = value;
	}

	public String getNomenclatureName() {
		return nomenclatureName;
	}

	public void setNomenclatureName(String value) {
		this.nomenclatureName = value;
	}

}
