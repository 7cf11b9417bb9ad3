/*
 * Collects an SPP header (institution code, payment code, date, data, year, semester) and a list
 * of per-student detail records across several requests, then writes them to a pipe-delimited text
 * file and sends it over FTP. execute picks a handler from the action parameter: create, add,
 * edit, delete or upload. Form state lives in session attributes named spp_<ts> and sppData_<ts>,
 * where ts is a millisecond timestamp. The add, edit, delete and upload handlers call
 * Util.changeSession with a fresh ts before reading those keys, and their redirects carry that ts
 * in the URL. doUploadOk formats every record into a temp file spp.txt, upload sends it, and the
 * file is then deleted.
 */
package id.co.zenlabex.action;

import com.solvano.util.BeanUtil;

import id.co.zenlabex.model.Spp;
import id.co.zenlabex.model.SppData;
import id.co.zenlabex.shared.IZFtp;
import id.co.zenlabex.shared.Util;
import id.co.zenlabex.shared.ZFtp;
import id.co.zenlabex.shared.ZFtpException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * One Struts action serves every step of the form; the five handlers communicate only through the
 * session and the request parameters.
 */
public class SppAction extends Action {
    /**
     * Passed to Util.changeSession; these names match the prefixes of the spp_<ts> and
     * sppData_<ts> session keys that every handler reads.
     */
    private String[] sessions = { "spp", "sppData" };
    /**
     * Most handlers log progress here, but doEditSppData writes to System.out and printStackTrace
     * instead.
     */
    private Logger log = Logger.getLogger(getClass()); // init logger

    /**
     * Assigned by setUp, which upload calls on every run, so this holds whichever client was built
     * most recently.
     */
    IZFtp ftp;

    /**
     * Trims before measuring, so a value of only spaces counts as empty; loadParameter uses this
     * check, while the other handlers call Util.isNullOrEmpty.
     */
    public static boolean isNullOrEmpty(final String arg) {
        return arg == null || arg.trim().length() == 0;
    }

    /**
     * Builds a new ZFtp client for the local host on port 21 and replaces the field; upload calls
     * this before each connect.
     */
    public void setUp() throws Exception {
        ftp = new ZFtp("localhost", 21, "ftpuser", "FTP_PASSWORD");
    }

    /**
     * Only used by doCreate when its try block has recorded an error; it removes the pair of form
     * attributes named by the request's ts.
     */
    public void clearSession(HttpServletRequest request) throws Exception {

        String ts = request.getParameter("ts");
        // Without a ts parameter the keys are built from the current time, so only attributes
        // stored under that exact millisecond would be removed.
        if (ts == null) {
            ts = String.valueOf(System.currentTimeMillis());
        }
        request.getSession().removeAttribute("spp_" + ts);
        request.getSession().removeAttribute("sppData_" + ts);
    }

    /**
     * Routing is case-insensitive, so "CREATE" and "create" reach the same handler.
     */
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws Exception {

        ActionForward forward = null;
        String action = request.getParameter("action");
        // Set for every action so that browsers re-request the form pages rather than showing
        // cached session state.
        response.setHeader("Pragma", "no-cache");

        if ("create".equalsIgnoreCase(action)) {
            forward = doCreate(mapping, form, request, response);
        } else if ("upload_ok".equalsIgnoreCase(action)) {
            forward = doUploadOk(mapping, form, request, response);
        } else if ("add_SppData".equalsIgnoreCase(action)) {
            forward = doAddSppData(mapping, form, request, response);
        } else if ("edit_SppData".equalsIgnoreCase(action)) {
            forward = doEditSppData(mapping, form, request, response);
        } else if ("delete_SppData".equalsIgnoreCase(action)) {
            forward = doDeleteSppData(mapping, form, request, response);
        } else {
            // Any missing or unknown action, including a null parameter, falls back to showing the
            // create form.
            forward = doCreate(mapping, form, request, response);
        }
        return forward;
    }

    /**
     * Prepares the create page: with clear=true it starts a new form under a new ts, with
     * redirect=true it reuses the ts from the URL, and in both cases it adds a focus script.
     */
    private ActionForward doCreate(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response) throws Exception {
        ActionForward forward = null;
        ActionMessages errors = new ActionMessages();

        try {
            // This timestamp becomes the new form's key suffix only in the clear branch; the
            // redirect branch overwrites it with the request's ts.
            String ts = String.valueOf(System.currentTimeMillis());

            // clear=true starts a new form: it clears the session through Util, then stores an
            // empty Spp and SppData under the new ts and exposes ts to the page.
            if (!Util.isNullOrEmpty(request.getParameter("clear"))
                    && "true".equalsIgnoreCase(request.getParameter("clear"))) {
                Util.clearSession(request);
                log.info("AWAL");
                request.setAttribute("ts", ts);
                log.info("ts value::" + ts);
                request.getSession().setAttribute("spp_" + ts, new Spp());
                request.getSession().setAttribute("sppData_" + ts, new SppData());
            } else if (!Util.isNullOrEmpty(request.getParameter("redirect"))
                    && "true".equalsIgnoreCase(request.getParameter("redirect"))) {
                log.info("Kedua::" + ts);
                // Redirects from the add, edit and delete handlers pass their ts in the URL, so
                // the page keeps addressing the same session keys.
                ts = request.getParameter("ts");
                request.setAttribute("ts", ts);
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            errors.add("error.general", new ActionMessage("error.general", e
                    .getMessage()));
        }

        // On error the forward stays null, so Struts renders nothing further from this action; the
        // errors are saved for whatever reads them.
        if (!errors.isEmpty()) {
            clearSession(request);
            saveErrors(request, errors);
        } else {
            // only a plain field name may be written into the focus script
            if (request.getParameter("sppFocus") != null
                    && request.getParameter("sppFocus").matches("[A-Za-z_][A-Za-z0-9_]*")) {
                // The regex admits only identifier characters, so sppFocus=nim yields
                // document.forms.spp.nim.focus(), while a value such as nim'); fails the match and
                // falls through to the default.
                request.setAttribute("focus",
                        "<script type='text/javascript' language='javascript'>document.forms.spp."
                                + request.getParameter("sppFocus")
                                + ".focus();</script>");
            } else {
                // The default focus is the codeStart field of the spp form.
                request.setAttribute(
                        "focus",
                        "<script type='text/javascript' language='javascript'>document.forms.spp.codeStart.focus();</script>");
            }
            forward = mapping.findForward("create");
        }
        return forward;
    }

    /**
     * Method untuk membuat file spp dan meng-upload ke FTP
     * 
     * @param mapping
     * @param form
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    private synchronized ActionForward doUploadOk(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response) throws Exception {
        // Builds and uploads the SPP file; it is synchronized on this action instance because
        // every call writes, uploads and deletes the same spp.txt in the temp directory.
        ActionForward forward = null;

        ActionMessages errors = new ActionMessages();

        // Create session baru
        String ts = String.valueOf(System.currentTimeMillis());
        // The attributes are read under keys built from this new ts, so these lookups depend on
        // what Util.changeSession placed in the session.
        Util.changeSession(request, sessions, ts);

        // Any exception in the body, such as a bad date or a missing parameter, is turned into
        // error.general and sends the user back to the create forward.
        try {
            // create a temporary file
            PrintWriter out = new PrintWriter(
                    new File(System.getProperty("java.io.tmpdir"), "spp.txt"));

            Spp spp = (Spp) request.getSession().getAttribute("spp_" + ts);
            // A missing Spp or SppData under the new ts is handled by sending the user to the
            // login page.
            if (spp == null) {
                response.sendRedirect("login.do");
                return null;
            }

            SppData sppData = (SppData) request.getSession().getAttribute("sppData_" + ts);
            if (sppData == null) {
                response.sendRedirect("login.do");
                return null;
            }

            // Copies and validates the header fields from the request into spp; each empty field
            // adds its own message to errors.
            loadParameter(request, form, spp, errors);

            // An empty but non-null list passes this check and produces a file with only the
            // header line.
            if (spp.getSppData() == null) {
                errors.add("error.spp", new ActionMessage("error.sppData.empty"));
            }

            if (errors.isEmpty()) {

                // Buffer Sppdata
                StringBuffer sb = new StringBuffer();

                // Left-pads to four characters by keeping the last four of "0000" + code; for
                // example "12" becomes "000012", and substring(2, 6) gives "0012". A
                // five-character "12345" keeps its last four, "2345".
                String codeInst = field(("0000" + spp.getCodeInstitusi()).substring(spp
                        .getCodeInstitusi().length(), spp.getCodeInstitusi().length() + 4));
                // field replaces pipes and line breaks with spaces, so user text cannot add
                // columns or lines to the file.
                String codePay = field(spp.getCodePayment());
                String date = field(spp.getDate());
                String data = field(spp.getData());
                String tahun = field(spp.getTahun());
                String semester = field(spp.getSemester());

                // Splitting the date into its parts
                String dateSplit[] = date.split("/");

                // Extracting dateSplit
                for (int i = 0; i < dateSplit.length; i++) {
                    // Joins the three slash-separated parts, so "aa/bb/cccc" becomes "aabbcccc". A
                    // date with fewer than two slashes throws ArrayIndexOutOfBoundsException,
                    // which the outer catch reports as error.general.
                    date = dateSplit[0].concat(dateSplit[1].concat(dateSplit[2]));
                }

                // The header line holds institution, payment code, compacted date, and data
                // prefixed by "0000".
                out.println(codeInst + "|" + codePay + "|" + date + "|" + "0000" + data);

                // Records reach this list only through doAddSppData, which appends or replaces a
                // record only after loadParameterSppData found no errors. The text fields are
                // therefore non-empty, and the tagihan values default to "0".
                List<SppData> sppDataList = spp.getSppData();

                if (sppDataList != null && sppDataList.size() > 0) {
                    for (int i = 0; i < sppDataList.size(); i++) {
                        // Each detail line starts with year-semester followed by fixed zero
                        // columns of six and five digits.
                        sb.append(tahun + "-" + semester + "|" + "000000" + "|" + "00000" + "|");
                        String nim = field(sppDataList.get(i).getNim());
                        sb.append(nim);

                        // Right-pads nim with spaces to 16 characters; a longer value is written
                        // whole because the loop then runs zero times.
                        for (int j = 0; j < 16 - (nim.length()); j++) {
                            sb.append(" ");
                        }

                        sb.append("|");

                        String name = field(sppDataList.get(i).getName());
                        sb.append(name);

                        // The same space padding is applied to the other text columns: name to 21,
                        // faculty to 25, idProdi to 10, nameProdi to 25, remark to 20 and pin to
                        // 10.
                        for (int k = 0; k < 21 - (name.length()); k++) {
                            sb.append(" ");
                        }

                        sb.append("|");

                        String faculty = field(sppDataList.get(i).getFaculty());
                        sb.append(faculty);

                        for (int l = 0; l < 25 - (faculty.length()); l++) {
                            sb.append(" ");
                        }

                        sb.append("|");

                        String idProdi = field(sppDataList.get(i).getIdProdi());
                        sb.append(idProdi);

                        for (int m = 0; m < 10 - (idProdi.length()); m++) {
                            sb.append(" ");
                        }

                        sb.append("|");

                        String nameProdi = field(sppDataList.get(i).getNameProdi());
                        sb.append(nameProdi);

                        for (int n = 0; n < 25 - (nameProdi.length()); n++) {
                            sb.append(" ");
                        }

                        sb.append("|");

                        String angkatan = field(sppDataList.get(i).getAngkatan());
                        // The account number is left-padded to 20 digits the same way as the
                        // institution code; for example "123" becomes seventeen zeros followed by
                        // "123".
                        String rekening = field(("00000000000000000000" + sppDataList.get(i)
                                .getRekGiro()).substring(
                                sppDataList.get(i).getRekGiro().length(), sppDataList.get(i)
                                        .getRekGiro().length() + 20));

                        // angkatan is written as entered, without padding.
                        sb.append(angkatan + "|" + rekening + "|");

                        String remark = field(sppDataList.get(i).getRemark());
                        sb.append(remark);

                        for (int p = 0; p < 20 - (remark.length()); p++) {
                            sb.append(" ");
                        }

                        sb.append("|");

                        // Each of the nine amounts is left-padded with zeros to 10 characters; for
                        // example "1500" becomes "0000001500", and the "0" default becomes ten
                        // zeros.
                        String tagihan01 = field(("0000000000" + sppDataList.get(i).getTagihan01())
                                .substring(sppDataList.get(i).getTagihan01().length(),
                                        sppDataList.get(i).getTagihan01().length() + 10));
                        String tagihan02 = field(("0000000000" + sppDataList.get(i).getTagihan02())
                                .substring(sppDataList.get(i).getTagihan02().length(),
                                        sppDataList.get(i).getTagihan02().length() + 10));
                        String tagihan03 = field(("0000000000" + sppDataList.get(i).getTagihan03())
                                .substring(sppDataList.get(i).getTagihan03().length(),
                                        sppDataList.get(i).getTagihan03().length() + 10));
                        String tagihan04 = field(("0000000000" + sppDataList.get(i).getTagihan04())
                                .substring(sppDataList.get(i).getTagihan04().length(),
                                        sppDataList.get(i).getTagihan04().length() + 10));
                        String tagihan05 = field(("0000000000" + sppDataList.get(i).getTagihan05())
                                .substring(sppDataList.get(i).getTagihan05().length(),
                                        sppDataList.get(i).getTagihan05().length() + 10));
                        String tagihan06 = field(("0000000000" + sppDataList.get(i).getTagihan06())
                                .substring(sppDataList.get(i).getTagihan06().length(),
                                        sppDataList.get(i).getTagihan06().length() + 10));
                        String tagihan07 = field(("0000000000" + sppDataList.get(i).getTagihan07())
                                .substring(sppDataList.get(i).getTagihan07().length(),
                                        sppDataList.get(i).getTagihan07().length() + 10));
                        String tagihan08 = field(("0000000000" + sppDataList.get(i).getTagihan08())
                                .substring(sppDataList.get(i).getTagihan08().length(),
                                        sppDataList.get(i).getTagihan08().length() + 10));
                        String tagihan09 = field(("0000000000" + sppDataList.get(i).getTagihan09())
                                .substring(sppDataList.get(i).getTagihan09().length(),
                                        sppDataList.get(i).getTagihan09().length() + 10));

                        String kodeOperator = field(sppDataList.get(i).getKodeOperator());

                        // kodeOperator and codeInst are written next to each other with no pipe
                        // between them, followed by the payment code.
                        sb
                                .append(tagihan01 + "|" + tagihan02 + "|" + tagihan03 + "|"
                                        + tagihan04 + "|" + tagihan05 + "|" + tagihan06 + "|"
                                        + tagihan07 + "|" + tagihan08 + "|" + tagihan09 + "|"
                                        + kodeOperator + codeInst + "|" + codePay + "|");

                        String pin = field(sppDataList.get(i).getPin());
                        sb.append(pin);

                        for (int a = 0; a < 10 - (pin.length()); a++) {
                            sb.append(" ");
                        }

                        sb.append("|");

                        // metode ends the line without padding, and an explicit "\n" ends each
                        // record regardless of the platform line separator.
                        String metode = field(sppDataList.get(i).getMetode());
                        sb.append(metode);

                        sb.append("\n");

                        log.info("BUFFER::" + sb.length());

                    }

                    // All records are written in one call after the loop; println adds the
                    // platform line separator after the last "\n".
                    out.println(sb.toString());

                }
                // The writer must be closed before upload reads the file back, or buffered text
                // would be missing from what is sent.
                out.close();

                // upload either returns true or throws, so the delete and redirect run after every
                // upload that completes; a failure lands in the catch below.
                if (upload()) {
                    // Remove a work file
                    log.info("BERHASIL");
                    File file = new File(System.getProperty("java.io.tmpdir"), "spp.txt");
                    file.delete();
                    // Sends the user to a new form with clear=true; forward stays null because the
                    // response has already been redirected.
                    response.sendRedirect("spp.do?action=" + "create" + "&clear=true");
                }
            }

            // Validation messages from loadParameter or the empty-list check send the user back to
            // the create page instead of writing the file.
            if (!errors.isEmpty()) {
                log.info("masuk error");
                saveErrors(request, errors);
                forward = mapping.findForward("create");
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            errors.add("error.general", new ActionMessage("error.general", e
                    .getMessage()));
            saveErrors(request, errors);
            forward = mapping.findForward("create");
        }

        return forward;
    }

    /**
     * Validates one detail record from the request and either appends it to the Spp list or
     * replaces the record at position idx, then redirects back to the page named by redirect.
     */
    private ActionForward doAddSppData(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response) throws Exception {
        ActionForward forward = null;
        ActionMessages errors = new ActionMessages();
        ActionMessages sppErrors = new ActionMessages();
        log.info("MASUK ADD SPP DATA");

        // When the request names no target page, the redirect goes to the "list" action, which
        // execute routes to doCreate.
        String redirect = request.getParameter("redirect");
        if (Util.isNullOrEmpty(redirect)) {
            redirect = "list";
        }
        String ts = String.valueOf(System.currentTimeMillis());
        Util.changeSession(request, sessions, ts);
        log.info("TS ::" + ts);

        // Both objects are read under the new ts, so the rest of this method and the redirect URL
        // use that ts.
        Spp spp = (Spp) request.getSession().getAttribute("spp_" + ts);

        if (spp == null) {
            response.sendRedirect("login.do");
            return null;
        }

        // When no SppData is stored yet, a new one receives the submitted fields.
        SppData sppData = (SppData) request.getSession().getAttribute("sppData_" + ts);
        if (sppData == null) {
            sppData = new SppData();
        }

        try {
            // Required text fields add messages to sppErrors; empty amounts are set to "0"
            // instead.
            loadParameterSppData(request, form, sppData, sppErrors);
            if (sppErrors.isEmpty()) {

                // An idx parameter marks an edit: the record at that position is replaced, not
                // appended. A non-numeric value or an out-of-range position throws, and the
                // exception is caught below.
                String index = request.getParameter("idx");
                log.info("INDEX::" + index);

                List<SppData> sppDataSet = spp.getSppData();
                // The first record creates the list, a LinkedList holding just this record.
                if (sppDataSet == null) {
                    sppDataSet = new LinkedList<SppData>();
                    sppDataSet.add(sppData);
                } else {
                    if (sppDataSet != null && index != null) {
                        int idx = Integer.parseInt(index);
                        sppDataSet.set(idx, sppData);
                    } else {
                        sppDataSet.add(sppData);
                    }
                }
                spp.setSppData(sppDataSet);
                log.info("SPP::" + sppDataSet.size());

                // Storing an empty SppData clears the entry form for the next record, and removing
                // the session idx ends edit mode.
                request.getSession().setAttribute("sppData_" + ts, new SppData());
                request.getSession().setAttribute("spp_" + ts, spp);
                request.getSession().removeAttribute("idx");
                String itemFocus = request.getParameter("itemFocus");
                // Redirecting after a successful add means a browser refresh does not resubmit the
                // record; itemFocus and the new ts travel in the URL.
                response.sendRedirect("spp.do?action=" + redirect + "&redirect=" + "true"
                        + "&itemFocus=" + itemFocus + "&ts=" + ts);
                return null;
            } else {
                if (!errors.isEmpty()) {
                    saveErrors(request, errors);
                }
                if (!sppErrors.isEmpty()) {
                    saveErrors(request, sppErrors);
                }
                // This value is replaced by the block below, which puts the partly filled sppData
                // back under the same key.
                request.getSession().setAttribute("sppData_" + ts, sppErrors);
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            errors.add("error.general", new ActionMessage("error.general", e
                    .getMessage()));
        }

        // After failed validation, the entered values stay in the session so the create page can
        // show them beside the messages.
        if (!sppErrors.isEmpty()) {
            log.info("masuk error");
            saveErrors(request, sppErrors);
            request.getSession().setAttribute("spp_" + ts, spp);
            request.getSession().setAttribute("sppData_" + ts, sppData);
            forward = mapping.findForward("create");
        }

        return forward;
    }

    /**
     * Loads the record at position "sequence" into the entry form's session slot and marks edit
     * mode, so a later add_SppData submission with idx can replace it.
     */
    private ActionForward doEditSppData(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response) throws Exception {
        // This empty forward is returned only when the sequence cannot be parsed or the record
        // list is missing; all other paths redirect and return null.
        ActionForward forward = new ActionForward();
        String redirect = request.getParameter("redirect");
        if (redirect == null) {
            redirect = "list";
        }
        String newTs = String.valueOf(System.currentTimeMillis());
        Util.changeSession(request, sessions, newTs);

        // Without a stored Spp the user is sent to a fresh form with clear=true instead of the
        // login page.
        Spp spp = (Spp) request.getSession().getAttribute("spp_" + newTs);
        if (spp == null) {
            response.sendRedirect("spp.do?action=" + redirect + "&clear=true");
            return null;
        }
        try {
            System.out.println("masuk");

            // A null record list throws here and is caught by the outer handler, which only prints
            // the stack trace.
            Iterator itr = spp.getSppData().iterator();
            try {
                // A missing or non-numeric sequence throws NumberFormatException, which the inner
                // catch handles, skipping the redirect.
                int idx = Integer.parseInt(request.getParameter("sequence"));

                // loop untuk get sppData
                for (int i = 0; itr.hasNext(); i++) {
                    SppData sppData = (SppData) itr.next();

                    // Positions are counted from zero in list order; a sequence past the end
                    // matches nothing, and the redirect still happens with no record loaded.
                    if (i == idx) {
                        // The entry slot receives the list's own record object, while edit_sppData
                        // and idx tell later requests which position is being edited.
                        request.getSession().setAttribute("sppData_" + newTs, sppData);
                        request.getSession().setAttribute("edit_sppData", "true");
                        request.getSession().setAttribute("idx", idx);
                        log.info("SEQ::" + idx);
                        break;
                    }
                }

                // The new ts goes into the URL so the create page reads the record that was just
                // stored under it.
                String itemFocus = request.getParameter("itemFocus");
                response.sendRedirect("spp.do?action=" + redirect + "&redirect=" + "true"
                        + "&itemFocus=" + itemFocus + "&ts=" + newTs);
                return null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            System.out.println("error");
            e.printStackTrace();
        }
        return forward;
    }

    /**
     * Removes the record at position "sequence" from the Spp list and redirects back; itemFocus
     * defaults to "nim" so the cursor lands in the first entry field.
     */
    private ActionForward doDeleteSppData(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response) throws Exception {
        ActionForward forward = null;
        ActionMessages errors = new ActionMessages();

        String redirect = request.getParameter("redirect");
        if (redirect == null) {
            redirect = "list";
        }
        // As in the other handlers, the stored Spp is read under keys built from this new ts after
        // Util.changeSession.
        String newTs = String.valueOf(System.currentTimeMillis());

        Util.changeSession(request, sessions, newTs);
        Spp spp = (Spp) request.getSession().getAttribute("spp_" + newTs);
        if (spp == null) {
            response.sendRedirect("spp.do?action=" + redirect + "&clear=true");
            return null;
        }

        try {
            // A null record list makes iterator() throw; the outer catch saves error.general and
            // returns a null forward.
            List sppDataList = spp.getSppData();

            Iterator itr = sppDataList.iterator();
            try {
                // A bad sequence is caught by the inner catch, so the redirect below still happens
                // and the list is unchanged.
                int seq = Integer.parseInt(request.getParameter("sequence"));

                // loop for get sppData
                for (int i = 0; itr.hasNext(); i++) {
                    // The loop walks in list order, counting positions from zero, until it reaches
                    // the requested position.
                    SppData sppData = (SppData) itr.next();

                    if (i == seq) {
                        // The record is removed by object, and the loop exits at once, because
                        // calling next on the iterator after the list has been changed would throw
                        // ConcurrentModificationException for standard Java lists.
                        sppDataList.remove(sppData);
                        break;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            String itemFocus = request.getParameter("itemFocus");
            if (Util.isNullOrEmpty(itemFocus)) {
                itemFocus = "nim";
            }

            // Every path that reaches this line redirects, whether or not a record was removed.
            response.sendRedirect("spp.do?action=" + redirect + "&redirect=" + "true"
                    + "&itemFocus=" + itemFocus + "&ts=" + newTs);
            return null;
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            errors.add("error.general", new ActionMessage("error.general", e
                    .getMessage()));
        }

        if (!errors.isEmpty()) {
            saveErrors(request, errors);
        }
        return forward;

    }

    /**
     * Keeps a value on one line and inside one column by replacing each pipe, CR and LF with a
     * space; for example "A|B" becomes "A B". null is returned unchanged.
     */
    private static String field(String value) {
        return value == null ? null : value.replaceAll("[|\\r\\n]", " ");
    }

    /**
     * Sends the temp file spp.txt written by doUploadOk to the FTP server under the same name. It
     * returns true when nothing throws, and any IOException is rethrown as ZFtpException.
     */
    private synchronized boolean upload() throws Exception {
        try {
            // A new client is built and connected on every call, so no connection is kept between
            // uploads.
            setUp();
            ftp.connect();

            File file = new File(System.getProperty("java.io.tmpdir"), "spp.txt");
            FileInputStream inputStream = new FileInputStream(file);
            log.info("INPUTSTREAM:::" + inputStream);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            int len;
            // Reads one byte at a time into memory, logging each byte value, then uploads the
            // whole byte array in one call.
            while ((len = inputStream.read()) != -1) {
                log.info("length::" + len);
                outputStream.write(len);
            }
            outputStream.flush();
            byte[] result = outputStream.toByteArray();
            // The uploaded file takes the temp file's name, spp.txt; the empty StringBuffer is
            // passed in as a new object on each call.
            ftp.upload(result, file.getName(), new StringBuffer());

            inputStream.close();
            outputStream.close();
            ftp.disconnect();
        } catch (IOException e) {
            // Only IOException is wrapped; exceptions thrown by ZFtp propagate unchanged to the
            // catch in doUploadOk.
            throw new ZFtpException(e.getMessage(), e);
        }

        return true;
    }

    /**
     * Copies the six header parameters into spp and adds one keyed message to errors for each
     * empty value, so a page can show every problem together.
     */
    public void loadParameter(HttpServletRequest request, ActionForm form, Spp spp,
            ActionMessages errors) throws Exception {
        try {
            // trim runs before the empty check, so "  " is rejected. An absent parameter throws
            // NullPointerException here, and the catch turns it into a single error.general.
            String codeInstitusi = request.getParameter("codeInstitusi").trim();
            spp.setCodeInstitusi(codeInstitusi);
            // The value is stored on spp before the check, so a rejected form can still redisplay
            // what the user typed.
            if (isNullOrEmpty(codeInstitusi)) {
                log.info("ERROR");
                errors.add("error.codeInstitusi", new ActionMessage("error.spp.codeInstitusi"));
            }

            String codePayment = request.getParameter("codePayment").trim();
            spp.setCodePayment(codePayment);
            if (isNullOrEmpty(codePayment)) {
                errors.add("error.codePayment", new ActionMessage("error.spp.codePayment"));
            }

            String date = request.getParameter("date").trim();
            spp.setDate(date);
            if (isNullOrEmpty(date)) {
                errors.add("error.date", new ActionMessage("error.spp.date"));
            }

            String data = request.getParameter("data").trim();
            spp.setData(data);
            if (isNullOrEmpty(data)) {
                errors.add("error.data", new ActionMessage("error.spp.data"));
            }

            String tahun = request.getParameter("tahun").trim();
            spp.setTahun(tahun);
            if (isNullOrEmpty(tahun)) {
                errors.add("error.tahun", new ActionMessage("error.spp.tahun"));
            }

            String semester = request.getParameter("semester").trim();
            spp.setSemester(semester);
            if (isNullOrEmpty(semester)) {
                errors.add("error.semester", new ActionMessage("error.spp.semester"));
            }
        } catch (Exception e) {
            // After an exception, the fields after the failing one are left unset on spp.
            log.error(e.getMessage(), e);
            errors.add("error.general", new ActionMessage("error.general", e
                    .getMessage()));
        }

    }

    /**
     * Copies one detail record from the request into sppData without trimming, adding a keyed
     * message to sppErrors for each required field that is empty.
     */
    public void loadParameterSppData(HttpServletRequest request, ActionForm form,
            SppData sppData, ActionMessages sppErrors) throws Exception {
        try {
            // Each value is set on sppData before it is checked, so the form can redisplay the
            // entries after failed validation.
            String nim = request.getParameter("nim");
            log.info("NIM::" + nim);
            sppData.setNim(nim);
            if (Util.isNullOrEmpty(nim)) {
                sppErrors.add("error.nim", new ActionMessage("error.sppData.nim"));
            }

            String name = request.getParameter("name");
            sppData.setName(name);
            if (Util.isNullOrEmpty(name)) {
                sppErrors.add("error.name", new ActionMessage("error.sppData.name"));
            }

            String faculty = request.getParameter("faculty");
            sppData.setFaculty(faculty);
            if (Util.isNullOrEmpty(faculty)) {
                sppErrors.add("error.faculty", new ActionMessage("error.sppData.faculty"));
            }

            String idProdi = request.getParameter("idProdi");
            sppData.setIdProdi(idProdi);
            if (Util.isNullOrEmpty(idProdi)) {
                sppErrors.add("error.idProdi", new ActionMessage("error.sppData.idProdi"));
            }

            String nameProdi = request.getParameter("nameProdi");
            sppData.setNameProdi(nameProdi);
            if (Util.isNullOrEmpty(nameProdi)) {
                sppErrors.add("error.nameProdi", new ActionMessage("error.sppData.nameProdi"));
            }

            String angkatan = request.getParameter("angkatan");
            sppData.setAngkatan(angkatan);
            if (Util.isNullOrEmpty(angkatan)) {
                sppErrors.add("error.angkatan", new ActionMessage("error.sppData.angkatan"));
            }

            String rekGiro = request.getParameter("rekGiro");
            sppData.setRekGiro(rekGiro);
            if (Util.isNullOrEmpty(rekGiro)) {
                sppErrors.add("error.rekGiro", new ActionMessage("error.sppData.rekGiro"));
            }

            String remark = request.getParameter("remark");
            sppData.setRemark(remark);
            if (Util.isNullOrEmpty(remark)) {
                sppErrors.add("error.remark", new ActionMessage("error.sppData.remark"));
            }

            // The nine amounts are optional: an empty value becomes "0", which the file writer
            // later pads to ten zeros instead of failing on null.
            String tagihan01 = request.getParameter("tagihan01");
            sppData.setTagihan01(tagihan01);
            if (Util.isNullOrEmpty(tagihan01)) {
                sppData.setTagihan01("0");
            }

            String tagihan02 = request.getParameter("tagihan02");
            sppData.setTagihan02(tagihan02);
            if (Util.isNullOrEmpty(tagihan02)) {
                sppData.setTagihan02("0");
            }

            String tagihan03 = request.getParameter("tagihan03");
            sppData.setTagihan03(tagihan03);
            if (Util.isNullOrEmpty(tagihan03)) {
                sppData.setTagihan03("0");
            }

            String tagihan04 = request.getParameter("tagihan04");
            sppData.setTagihan04(tagihan04);
            if (Util.isNullOrEmpty(tagihan04)) {
                sppData.setTagihan04("0");
            }

            String tagihan05 = request.getParameter("tagihan05");
            sppData.setTagihan05(tagihan05);
            if (Util.isNullOrEmpty(tagihan05)) {
                sppData.setTagihan05("0");
            }

            String tagihan06 = request.getParameter("tagihan06");
            sppData.setTagihan06(tagihan06);
            if (Util.isNullOrEmpty(tagihan06)) {
                sppData.setTagihan06("0");
            }

            String tagihan07 = request.getParameter("tagihan07");
            sppData.setTagihan07(tagihan07);
            if (Util.isNullOrEmpty(tagihan07)) {
                sppData.setTagihan07("0");
            }

            String tagihan08 = request.getParameter("tagihan08");
            sppData.setTagihan08(tagihan08);
            if (Util.isNullOrEmpty(tagihan08)) {
                sppData.setTagihan08("0");
            }

            String tagihan09 = request.getParameter("tagihan09");
            sppData.setTagihan09(tagihan09);
            if (Util.isNullOrEmpty(tagihan09)) {
                sppData.setTagihan09("0");
            }

            // The operator code, pin and metode are required like the earlier text fields, because
            // the file writer measures their lengths.
            String kdOperator = request.getParameter("kodeOperator");
            sppData.setKodeOperator(kdOperator);
            if (Util.isNullOrEmpty(kdOperator)) {
                sppErrors.add("error.kdOperator", new ActionMessage("error.sppData.kdOperator"));
            }

            String pin = request.getParameter("pin");
            sppData.setPin(pin);
            if (Util.isNullOrEmpty(pin)) {
                sppErrors.add("error.pin", new ActionMessage("error.sppData.pin"));
            }

            String metode = request.getParameter("metode");
            sppData.setMetode(metode);
            if (Util.isNullOrEmpty(metode)) {
                sppErrors.add("error.metode", new ActionMessage("error.sppData.metode"));
            }

        } catch (Exception e) {
            log.error(e.getMessage(), e);
            sppErrors.add("error.general", new ActionMessage("error.general", e
                    .getMessage()));
        }

    }
}
