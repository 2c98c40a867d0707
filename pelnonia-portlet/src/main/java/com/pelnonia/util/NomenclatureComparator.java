/*
 * Orders search results by nomenclature name, ignoring case, and places null entries before
 * non-null ones.
 */
package com.pelnonia.util;

import fr.gouv.esante.rass.api.ws.v20121217.documentsolrws.NomenclatureSolrDto;

import java.util.Comparator;

/**
 * 
 * Classe permettant de comparer une NomenclatureSOlr
 * 
 */
public class NomenclatureComparator implements Comparator<NomenclatureSolrDto> {

	@Override
	public int compare(NomenclatureSolrDto nomenclature1, NomenclatureSolrDto nomenclature2) {
		int compare = 0;

		// Two null entries compare as 0, as do names differing only in case, e.g. "abc" and "ABC".
		if (nomenclature1 != null && nomenclature2 != null) {
			compare = nomenclature1.getNomenclatureName().compareToIgnoreCase(nomenclature2.getNomenclatureName());
		} else if (nomenclature1 == null && nomenclature2 != null) {
			compare = -1;
		} else if (nomenclature1 != null && nomenclature2 == null) {
			compare = 1;
		}

		return compare;
	}

}
