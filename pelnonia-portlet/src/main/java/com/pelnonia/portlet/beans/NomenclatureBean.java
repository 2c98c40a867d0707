/*
 * Holds a nomenclature name and its list of entries; the name is set at construction and the list
 * stays null until setOccurences.
 */
package com.pelnonia.portlet.beans;

import java.util.List;

public class NomenclatureBean {

	private String name;

	private List<NomenclatureOccurenceBean> occurences;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<NomenclatureOccurenceBean> getOccurences() {
		return occurences;
	}

	public void setOccurences(List<NomenclatureOccurenceBean> occurences) {
		this.occurences = occurences;
	}

	public NomenclatureBean(String name) {
		this.name = name;
	}
}
