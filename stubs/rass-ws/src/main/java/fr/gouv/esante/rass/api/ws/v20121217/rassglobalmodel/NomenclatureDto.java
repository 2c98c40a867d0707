/*
 * Remplacement de l'API cliente des web services RASS (classes telles que wsimport les genere).
 */
package fr.gouv.esante.rass.api.ws.v20121217.rassglobalmodel;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "nomenclatureDto", propOrder = { "codeNomenclature", "dtDebut", "dtFin", "dtMaj", "libelleCourt", "libelleLong", "usrMaj" })
public class NomenclatureDto {

	protected String codeNomenclature;
	@XmlSchemaType(name = "dateTime")
	protected XMLGregorianCalendar dtDebut;
	@XmlSchemaType(name = "dateTime")
	protected XMLGregorianCalendar dtFin;
	@XmlSchemaType(name = "dateTime")
	protected XMLGregorianCalendar dtMaj;
	protected String libelleCourt;
	protected String libelleLong;
	protected String usrMaj;

	public String getCodeNomenclature() {
		return codeNomenclature;
	}

	public void setCodeNomenclature(String value) {
		this.codeNomenclature = value;
	}

	public XMLGregorianCalendar getDtDebut() {
		return dtDebut;
	}

	public void setDtDebut(XMLGregorianCalendar value) {
		this.dtDebut = value;
	}

	public XMLGregorianCalendar getDtFin() {
		return dtFin;
	}

	public void setDtFin(XMLGregorianCalendar value) {
		this.dtFin = value;
	}

	public XMLGregorianCalendar getDtMaj() {
		return dtMaj;
	}

	public void setDtMaj(XMLGregorianCalendar value) {
		this.dtMaj = value;
	}

	public String getLibelleCourt() {
		return libelleCourt;
	}

	public void setLibelleCourt(String value) {
		this.libelleCourt = value;
	}

	public String getLibelleLong() {
		return libelleLong;
	}

	public void setLibelleLong(String value) {
		this.libelleLong = value;
	}

	public String getUsrMaj() {
		return usrMaj;
	}

	public void setUsrMaj(String value) {
		this.usrMaj = value;
	}

}
