/*
 * Remplacement du web service RASS NomenclatureWS : les occurrences d'une nomenclature.
 */
package com.pelnonia.stubs.rass;

import fr.gouv.esante.rass.api.ws.v20121217.nomenclaturews.NomenclatureWS;
import fr.gouv.esante.rass.api.ws.v20121217.rassglobalmodel.NomenclatureDto;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.jws.WebService;
import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

@WebService(endpointInterface = "fr.gouv.esante.rass.api.ws.v20121217.nomenclaturews.NomenclatureWS", targetNamespace = NomenclatureWS.NS,
		serviceName = "NomenclatureWSImplService", portName = "NomenclatureWSPort")
public class NomenclatureWSImpl implements NomenclatureWS {

	public List<NomenclatureDto> recupererListeDetailsNomenclature(Integer idNomenclature, String tri) {
		List<NomenclatureDto> resultat = new ArrayList<NomenclatureDto>();
		for (Map.Entry<String[], List<String[]>> nomenclature : ServeurRass.NOMENCLATURES.entrySet()) {
			if (nomenclature.getKey()[1].equals(String.valueOf(idNomenclature))) {
				for (String[] occurence : nomenclature.getValue()) {
					NomenclatureDto dto = new NomenclatureDto();
					dto.setCodeNomenclature(occurence[1]);
					dto.setLibelleCourt(occurence[2]);
					dto.setLibelleLong(occurence[3]);
					dto.setDtDebut(date(occurence[4]));
					dto.setDtFin(date(occurence[5]));
					dto.setDtMaj(date(occurence[6]));
					dto.setUsrMaj(occurence[7]);
					resultat.add(dto);
				}
			}
		}
		return resultat;
	}

	private static XMLGregorianCalendar date(String date) {
		try {
			return date.isEmpty() ? null : DatatypeFactory.newInstance().newXMLGregorianCalendar(date + "T00:00:00");
		} catch (DatatypeConfigurationException e) {
			throw new IllegalStateException(e);
		}
	}

}
