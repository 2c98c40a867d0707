/*
 * Portlet that lists the nomenclatures matching a search and shows the entries of one of them,
 * either on screen or as a CSV download. doView reads the keyword, the active-only flag and the
 * detail type from application-scope session attributes prefixed LIFERAY_SHARED_. It queries the
 * search service through ResultUtil and puts the name-sorted list on the request for the view.
 * afficheDetailsAction fetches the entries of the chosen nomenclature, stores them in the portlet
 * session under occurencesList and switches the render to details.jsp. serveResource reuses that
 * session list to stream the CSV, and calls the service again only when the list is absent.
 */
package com.pelnonia.portlet;

import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.servlet.SessionErrors;
import com.liferay.portal.util.PortalUtil;
import com.liferay.util.bridges.mvc.MVCPortlet;
import com.pelnonia.portlet.beans.NomenclatureOccurenceBean;
import com.pelnonia.util.ResultUtil;

import fr.gfi.rass.portal.util.RassTraitementExceptionUtil;
import fr.gouv.esante.rass.api.ws.v20121217.documentsolrws.NomenclatureSolrDto;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.PortletException;
import javax.portlet.PortletSession;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;
import javax.portlet.ResourceRequest;
import javax.portlet.ResourceResponse;
import javax.portlet.WindowStateException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class ResultatRecherche extends MVCPortlet {

	/**
	 * Used as a request attribute name, and with the LIFERAY_SHARED_ prefix as an
	 * application-scope session key.
	 */
	private static final String ACTIVE_ONLY = "activeOnly";

	private static final String KEY_WORD = "keyWord";

	private static final Log LOG = LogFactoryUtil.getLog(ResultatRecherche.class);

	/**
	 *
	 * @see com.liferay.util.bridges.mvc.MVCPortlet#doView(javax.portlet.RenderRequest, javax.portlet.RenderResponse)
	 */
	@Override
	public void doView(RenderRequest renderRequest, RenderResponse renderResponse) throws IOException, PortletException {
		PortletSession session = renderRequest.getPortletSession();

		String keyWord = (String) session.getAttribute("LIFERAY_SHARED_" + KEY_WORD, PortletSession.APPLICATION_SCOPE);
		// Defaults to true: only an explicit Boolean.FALSE turns the filter off, so a missing
		// attribute still means active only.
		boolean activeOnly = !Boolean.FALSE.equals(session.getAttribute("LIFERAY_SHARED_" + ACTIVE_ONLY, PortletSession.APPLICATION_SCOPE));
		String detail = (String) session.getAttribute("LIFERAY_SHARED_" + "detail", PortletSession.APPLICATION_SCOPE);

		// Attributes already on the request take precedence, and session values only fill the gaps
		// for the JSP; the search below still uses the session values.
		if (renderRequest.getAttribute(KEY_WORD) == null) {
			renderRequest.setAttribute(KEY_WORD, keyWord);
		}
		if (renderRequest.getAttribute(ACTIVE_ONLY) == null) {
			renderRequest.setAttribute(ACTIVE_ONLY, activeOnly);
		}
		if (renderRequest.getAttribute("detail") == null) {
			renderRequest.setAttribute("detail", detail);
		}

		try {
			// A non-empty detail makes ResultUtil search by type instead of by keyword; activeOnly
			// false selects the "active_historisee" state.
			List<NomenclatureSolrDto> nomenclatures = ResultUtil.getNomenclatureByName(keyWord, activeOnly ? "active" : "active_historisee", detail);
			renderRequest.setAttribute("nomenclatures", nomenclatures);

			// ResultUtil returns null when the service URL cannot be read or is malformed, so null
			// and empty both show the empty-results message.
			if (nomenclatures == null || nomenclatures.isEmpty()) {
				SessionErrors.add(renderRequest, "EmptyResultsError");
			}
		} catch (Exception e) {
			// The returned array is used as an error key at index 0 and a message at index 1.
			String[] returnException = RassTraitementExceptionUtil.traitementException(e);
			// Affiche l'erreur pendant 1 seul tour
			SessionErrors.add(renderRequest, returnException[0], returnException[1]);
			renderRequest.setAttribute("messageErreur", returnException[1]);

			LOG.error(returnException[1]);
		}

		// detail is used once: after removal, the next render searches by keyword unless detail is
		// set again.
		session.removeAttribute("LIFERAY_SHARED_" + "detail", PortletSession.APPLICATION_SCOPE);

		super.doView(renderRequest, renderResponse);
	}

	public void afficheDetailsAction(ActionRequest actionRequest, ActionResponse actionResponse) throws IOException, WindowStateException {
		// Earlier errors are cleared so that only the errors from this action show on the next
		// render.
		SessionErrors.clear(actionRequest);

		// Recuperation des parametres d'entree
		String nomenclatureName = actionRequest.getParameter("nomenclatureName"); // nom de la nomenclature associee au nom fonctionnel
		String nomenclatureNameFct = actionRequest.getParameter("nomenclatureNameFct");// nom fonctionnel associee a la nomenclature
		String keyWord = actionRequest.getParameter("keyWord");
		String activeOnlyString = actionRequest.getParameter("activeOnly");
		// Only the exact string "true" enables the filter here, whereas in doView a missing value
		// means true.
		boolean activeOnly = "true".equals(activeOnlyString);

		actionRequest.getPortletSession().removeAttribute("occurencesList");

		// Stocke les parametres d'entree afin d'y acceder facilement dans le formulaire suivant
		actionRequest.setAttribute("nomenclatureName", nomenclatureName);
		actionRequest.setAttribute("nomenclatureNameFct", nomenclatureNameFct);

		// A missing or empty keyword becomes "" so the JSP never receives null.
		if (keyWord != null && !keyWord.isEmpty()) {
			actionRequest.setAttribute(KEY_WORD, keyWord);
		} else {
			actionRequest.setAttribute(KEY_WORD, "");
		}

		actionRequest.setAttribute("activeOnly", activeOnly);

		List<NomenclatureOccurenceBean> occurences = new ArrayList<NomenclatureOccurenceBean>();
		HttpServletRequest request = PortalUtil.getHttpServletRequest(actionRequest);
		HttpSession session = request.getSession();

		// The functional name goes into the underlying HTTP session rather than the portlet
		// session.
		session.setAttribute("LIFERAY_SHARED_nomenclatureName", nomenclatureNameFct);
		// recuperation des occurences
		try {
			// If this call throws, occurences stays the empty list created above, so an empty list
			// is stored instead of null.
			occurences = ResultUtil.getNomenclatureOccurencesFromWS(nomenclatureName);
		} catch (Exception e) {
			String[] returnException = RassTraitementExceptionUtil.traitementException(e);
			// Affiche l'erreur pendant 1 seul tour
			SessionErrors.add(actionRequest, returnException[0], returnException[1]);
			actionRequest.setAttribute("messageErreur", returnException[1]);
			LOG.error(returnException[1]);
		}
		// Kept in the portlet session so that serveResource can build the CSV without a second
		// service call.
		actionRequest.getPortletSession().setAttribute("occurencesList", occurences);
		actionRequest.setAttribute("occurences", occurences);

		// Redirige vers la JSP des details de la nomenclature
		actionResponse.setRenderParameter("jspPage", "/html/resultatrecherche/details.jsp");

	}

	@Override
	public void serveResource(ResourceRequest resourceRequest, ResourceResponse resourceResponse) throws IOException,
			PortletException {
		SessionErrors.clear(resourceRequest);

		String nomenclatureName = resourceRequest.getParameter("nomenclatureName");
		String nomenclatureNameFct = resourceRequest.getParameter("nomenclatureNameFct");
		resourceResponse.setContentType("text/csv; charset=UTF-8");
		resourceResponse.setCharacterEncoding("UTF-8");
		// The functional name, with spaces turned into underscores, names the file, e.g. "Mode
		// exercice" gives Mode_exercice.csv; without it the technical name is used.
		String fileTitle = nomenclatureNameFct == null ? nomenclatureName : nomenclatureNameFct.replaceAll(" ", "_");
		// String.valueOf turns a null name into "null"; carriage returns, line feeds and double
		// quotes are removed so they cannot end the quoted filename.
		fileTitle = String.valueOf(fileTitle).replaceAll("[\\r\\n\"]", "");
		String attachement = new StringBuilder("attachement; filename=\"").append(fileTitle).append(".csv\";").toString();
		resourceResponse.addProperty("Content-Disposition", attachement);

		LOG.info(new StringBuilder("Character encoding : ").append(resourceResponse.getCharacterEncoding()).toString());
		OutputStream out = resourceResponse.getPortletOutputStream();

		// When present, this list is used as is, whatever nomenclatureName this request carries.
		List<NomenclatureOccurenceBean> occurences = (List<NomenclatureOccurenceBean>) resourceRequest.getPortletSession().getAttribute("occurencesList");

		if (occurences == null) {
			// recuperation des occurences du WS
			try {
				occurences = ResultUtil.getNomenclatureOccurencesFromWS(nomenclatureName);
			} catch (Exception e) {
				String[] returnException = RassTraitementExceptionUtil.traitementException(e);
				// Affiche l'erreur pendant 1 seul tour
				SessionErrors.add(resourceRequest, returnException[0], returnException[1]);
				resourceRequest.setAttribute("messageErreur", returnException[1]);

				LOG.error(returnException[1]);
			}
		}

		// If the service call failed, occurences stays null and nothing is written before the
		// flush, not even the byte-order mark.
		if (occurences != null) {

			StringBuffer sb = ResultUtil.generateCsvFileBuffer(nomenclatureNameFct, occurences);
			// The bytes are encoded as UTF-8 to match the declared charset and the mark written
			// below.
			InputStream in = new ByteArrayInputStream(sb.toString().getBytes("UTF8"));

			// write the utf-8 bom
			// the bytes \xEF\xBB\xBF designate the file as being in UTF-8; they are
			// written as a byte-order mark only (they are not interpreted as text)
			out.write(0xef);
			out.write(0xbb);
			out.write(0xbf);

			// Copies in chunks of up to 4096 bytes and writes only the count actually read on each
			// pass.
			byte[] outputByte = new byte[4096];
			int length;
			// copy binary content to output stream
			while ((length = in.read(outputByte)) != -1) {
				out.write(outputByte, 0, length);
				outputByte = new byte[4096];
			}

			in.close();
		}
		// Flushed and closed in every case, including when no data was written.
		out.flush();
		out.close();
	}

}
