/*
 * Holds one occurrence of a nomenclature as plain strings, set once through the constructor and
 * read through getters. The results tests find a list of these in the occurences request
 * attribute, with dates already formatted such as "30/06/2020".
 */
package com.pelnonia.portlet.beans;

public class NomenclatureOccurenceBean {

	private String nomenclatureName;

	private String code;

	private String libelle_court;

	private String libelle_long;

	private String userMaj;

	private String dateDebut;

	private String dateFin;

	private String dateMaj;

	public String getCode() {
		return code;
	}

	public String getLibelle_court() {
		return libelle_court;
	}

	public String getLibelle_long() {
		return libelle_long;
	}

	public String getUserMaj() {
		return userMaj;
	}

	public String getDateDebut() {
		return dateDebut;
	}

	public String getDateFin() {
		return dateFin;
	}

	public String getDateMaj() {
		return dateMaj;
	}

	/**
	 * Arguments are positional strings in field order, with userMaj before the three dates, so
	 * swapped arguments compile without error.
	 */
	public NomenclatureOccurenceBean(String nomenclatureName, String code, String libelle_court, String libelle_long, String userMaj,
			String dateDebut, String dateFin, String dateMaj) {
		this.nomenclatureName = nomenclatureName;
		this.code = code;
		this.libelle_court = libelle_court;
		this.libelle_long = libelle_long;
		this.userMaj = userMaj;
		this.dateDebut = dateDebut;
		this.dateFin = dateFin;
		this.dateMaj = dateMaj;
	}
}
