/*
 * Handles the screens for maintaining a biller's groups: showing a biller's active groups,
 * creating and editing groups, setting them inactive or active again, and answering two AJAX-style
 * lookups. A working NhBillerGroup lives in the HTTP session under the key "billerGroup_" plus a
 * timestamp string ts, and that ts travels in redirect URLs so the next request can find the same
 * object. Most write operations end with a redirect to
 * billerGroup.do?action=...&redirect=true&ts=...&code=..., which lands in doEdit's redirect branch
 * to reload the biller and its active groups for the edit page. Persistence goes through a
 * PersistanceServiceInterface obtained per call from the servlet context, with filters passed as
 * "name=value" strings.
 */
package id.co.zenlabex.ePayment.action;

import id.co.zenlabex.config.action.WSSubject;
import com.solvano.util.BeanUtil;

import id.co.zenlabex.service.List;
import id.co.zenlabex.service.NameValue;
import id.co.zenlabex.service.PersistanceServiceInterface;
import id.co.zenlabex.service.ServiceUtil;
import id.co.zenlabex.service.ePayment.NhBiller;
import id.co.zenlabex.service.ePayment.NhBillerCategory;
import id.co.zenlabex.service.ePayment.NhBillerGroup;
import id.co.zenlabex.shared.BillerGroupUtil;
import id.co.zenlabex.shared.CopyObject;
import id.co.zenlabex.shared.JsonHelper;
import id.co.zenlabex.shared.JsonMap;
import id.co.zenlabex.shared.Util;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Calendar;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * Struts action that picks a handler from the "action" request parameter; each handler either
 * returns a forward, writes to the response directly, or sends a redirect and returns null.
 */
public class MaintainBillerGroupAction extends Action {
    /**
     * Session attribute base names handed to Util.changeSession together with a fresh ts; the
     * handlers then read the group from "billerGroup_" plus that ts.
     */
    private String[] sessions = {"billerGroup"
    };
    protected Log log = LogFactory.getLog(getClass());

    /**
     * Sends anyone without a "login.user" session attribute to the login page and returns null, so
     * no handler runs for them. A missing or unrecognised action falls through to doEdit, so a
     * bare billerGroup.do shows the edit page.
     */
    public ActionForward execute(ActionMapping mapping, ActionForm form,
        HttpServletRequest request, HttpServletResponse response)
        throws Exception {
        ActionForward forward = null;
        String action = request.getParameter("action");

        // Asks the browser not to reuse a cached copy, since the page reflects session state that
        // changes between requests.
        response.setHeader("Pragma", "no-cache");

        String callerPrincipal = (String) request.getSession().getAttribute("login.user");

        if (callerPrincipal == null) {
            response.sendRedirect("./login.jsp");
            return null;
        }
        // Gives the session a "default" theme when none is set, so views reading user.themes
        // always find a value.
        String themes = (String) request.getSession().getAttribute("user.themes");
        if (Util.isNullOrEmpty(themes)) {
            themes = "default";
            request.getSession().setAttribute("user.themes", themes);
        }

        log.info("ACTION::" + action);

        if ("edit".equalsIgnoreCase(action)) {
            forward = doEdit(mapping, form, request, response);
        } else if ("edit_search".equalsIgnoreCase(action)) {
            forward = doEditSearch(mapping, form, request, response);
        } else if ("add_billerGroup".equalsIgnoreCase(action)) {
            forward = doAddBillerGroup(mapping, form, request, response);
        } else if ("edit_billerGroup".equalsIgnoreCase(action)) {
            forward = doEditBillerGroup(mapping, form, request, response);
        } else if ("remove_billerGroup".equalsIgnoreCase(action)) {
            forward = doRemoveBillerGroup(mapping, form, request, response);
        } else if ("activate_billerGroup".equalsIgnoreCase(action)) {
            forward = doActivateBillerGroup(mapping, form, request, response);
        } else if ("loadCodeBillerName".equalsIgnoreCase(action)) {
            doLoadCodeBillerName(mapping, form, request, response);
        } else if ("generateBillerGroupTree".equalsIgnoreCase(action)) {
        	doGenerateBillerGroupTree(request, response);
        } else {
            forward = doEdit(mapping, form, request, response);
        }
        return forward;
    }

    /**
     * Removes only the "billerCategory" session attribute; no handler in this class calls it.
     */
    public void clearSession(HttpServletRequest request) throws Exception {
        request.getSession().removeAttribute("billerCategory");
    }

    /**
     * Prepares the edit page in one of three modes chosen by request parameters: clear=true starts
     * afresh, redirect=true resumes after a save or load, and anything else just forwards to
     * "edit" with no data set. Any exception becomes an error.general message, and then the method
     * returns a null forward rather than "edit".
     */
    private ActionForward doEdit(ActionMapping mapping, ActionForm form,
        HttpServletRequest request, HttpServletResponse response)
        throws Exception {
        log.info("ACTION");
        ActionForward forward = null;
        ActionMessages errors = new ActionMessages();
        PersistanceServiceInterface psi = null;
        try {
            ServletContext ctx = getServlet().getServletContext();
            psi = ServiceUtil.getDaoClient(ctx);
            String ts = String.valueOf(System.currentTimeMillis());

            // Fresh start: a new ts is made from the current time and an empty NhBillerGroup is
            // stored under it, so a later save can pick it up as a new record.
            if ((request.getParameter("clear") != null) &&
                    "true".equalsIgnoreCase(request.getParameter("clear"))) {
                Util.clearSession(request);
                request.setAttribute("ts", ts);
                request.setAttribute("billerCategory", new NhBillerCategory());
                request.getSession().setAttribute("billerGroup_" + ts,
                    new NhBillerGroup());
                request.setAttribute("biller", new NhBiller());
                String billerCode = request.getParameter("code");
                log.info("BILLER CODE::" + billerCode);
                // When a biller code is given, its ACTIVE groups are loaded in ascending id order
                // for the page's list; with no code the list attribute is simply not set.
                if (billerCode != null) {
                    String biller_filterStr = "code=" + billerCode;
                    List billerGroupList = psi.query("hibernate-mwapp.cfg.xml",
                            "FROM NhBillerGroup billerGroup WHERE 1=1 AND billerGroup.biller = :code AND billerGroup.status='ACTIVE' ORDER BY billerGroup.id ASC",
                            biller_filterStr, 0, 0);
                    Object[] billerGroups = billerGroupList.getItems();
                    log.info("BILLER GROUPS::" + BeanUtil.dumpBean(billerGroups));
                    request.setAttribute("billerGroups", billerGroups);
                }
            } else if ((request.getParameter("redirect") != null) &&
                    "true".equalsIgnoreCase(request.getParameter("redirect"))) {
                // Resume mode reuses the ts sent back in the redirect URL instead of making a new
                // one, so it reads the same session entry the previous handler wrote.
                ts = request.getParameter("ts");
                request.setAttribute("ts", ts);
                String code = request.getParameter("code");
                log.info("BILLER CODE::" + code);
                if (code != null) {
                    String biller_filterStr = "code=" + code;
                    List billerGroupList = psi.query("hibernate-mwapp.cfg.xml",
                            "FROM NhBillerGroup billerGroup WHERE 1=1 AND billerGroup.biller = :code AND billerGroup.status='ACTIVE' ORDER BY billerGroup.id ASC",
                            biller_filterStr, 0, 0);
                    Object[] billerGroups = billerGroupList.getItems();
                    request.setAttribute("billerGroups", billerGroups);
                    
                    // Looks up the biller by code so the page can show its name and code next to
                    // the group list; queryUnique is expected to return exactly this one biller.
                    NhBiller biller = (NhBiller)psi.queryUnique("hibernate-mwapp.cfg.xml","FROM NhBiller biller WHERE code = :code", biller_filterStr);
                    request.setAttribute("biller", biller);
                    request.setAttribute("billerName", biller.getName());
                    request.setAttribute("billerCode", biller.getCode());
                    
                    log.info("BILLER::" + BeanUtil.dumpBean(biller));
                }
                
                // The group stored by the previous request (for example the one loaded by
                // doEditBillerGroup) is read back and stored again under the same key for the page
                // to show.
                NhBillerGroup billerGroup = (NhBillerGroup) request.getSession().getAttribute("billerGroup_" +
                        ts);
                log.info("BILLER GROUP<><><><>" + BeanUtil.dumpBean(billerGroup));
                request.getSession().setAttribute("billerGroup_" + ts, billerGroup);
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            errors.add("error.general",
                new ActionMessage("error.general", e.getMessage()));
        }
        if (!(errors.isEmpty())) {
            saveErrors(request, errors);
        } else {
            forward = mapping.findForward("edit");
        }
        return forward;
    }

    /**
     * Selects a biller for group maintenance using the codeNhBilCon parameter; on success it
     * exposes the biller, its active groups and redirect="create" to the edit page. On any error
     * it still forwards to "edit" but with an empty NhBiller, after saving the messages.
     */
    private ActionForward doEditSearch(ActionMapping mapping, ActionForm form,
        HttpServletRequest request, HttpServletResponse response)
        throws Exception {
        ActionMessages errors = new ActionMessages();
        ActionForward forward = null;
        PersistanceServiceInterface psi = null;
        NhBiller biller = null;

        ServletContext ctx = getServlet().getServletContext();
        psi = ServiceUtil.getDaoClient(ctx);

        // A new ts is made and Util.changeSession is called with it; the read that follows expects
        // the working group under "billerGroup_" plus this new ts.
        String ts = String.valueOf(System.currentTimeMillis());
        Util.changeSession(request, this.sessions, ts);

        NhBillerGroup billerGroup = (NhBillerGroup) request.getSession().getAttribute("billerGroup_" +
                ts);
        log.info("BILLER GROUP do edit search::" + BeanUtil.dumpBean(billerGroup));

        if (billerGroup == null) {
            response.sendRedirect("billerGroup.do?action=edit");
        }

        try {
            String codeBiller = request.getParameter("codeNhBilCon");
            log.info("CODE BILL::" + codeBiller);
            // The biller code is mandatory; an empty value adds error.billerGroup.biller and skips
            // both queries.
            if (Util.isNullOrEmpty(codeBiller)) {
                errors.add("error.billerGroup",
                    new ActionMessage("error.billerGroup.biller"));
            }

            if (errors.isEmpty()) {
                if (!Util.isNullOrEmpty(codeBiller)) {
                    try {
                        // Filter strings name the HQL parameters as name=value; for codeBiller
                        // "B01" this gives "code=B01", which binds :code.
                        String biller_filterStr = "code=" + codeBiller;
                        biller = (NhBiller)psi.queryUnique("hibernate-mwapp.cfg.xml","FROM NhBiller biller WHERE code = :code", biller_filterStr);
                        log.info("BILLER::" + BeanUtil.dumpBean(biller));
                    } catch (Exception e) {
                        log.error(e.getMessage(), e);
                        errors.add("error.general",
                            new ActionMessage("error.general", e.getMessage()));
                    }
                    try {
                        String biller_filterStr = "code=" + codeBiller;
                        List billerGroupList = psi.query("hibernate-mwapp.cfg.xml",
                                "FROM NhBillerGroup billerGroup WHERE 1=1 AND billerGroup.biller = :code AND billerGroup.status='ACTIVE' ORDER BY billerGroup.id ASC",
                                biller_filterStr, 0, 0);
                        Object[] billerGroups = billerGroupList.getItems();
                        log.info("BILLER GROUPS::" + BeanUtil.dumpBean(billerGroups));
                        request.setAttribute("billerGroups", billerGroups);
                    } catch (Exception e) {
                        log.error(e.getMessage(), e);
                        errors.add("error.general",
                            new ActionMessage("error.general", e.getMessage()));
                    }
               // Only when both queries succeeded are the biller details published and the group
               // stored again under the new ts.
               if (errors.isEmpty()) {
           request.setAttribute("biller", biller);
           request.getSession().setAttribute("billerGroup_" + ts, billerGroup);
           request.setAttribute("billerCode", biller.getCode());
           request.setAttribute("billerName", biller.getName());
           request.setAttribute("redirect", "create");
           forward = mapping.findForward("edit");
                }
                }
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            errors.add("error.general",
                new ActionMessage("error.general", e.getMessage()));
        }
        if (!(errors.isEmpty())) {
            saveErrors(request, errors);
            request.setAttribute("biller", new NhBiller());
            forward = mapping.findForward("edit");
        }
        return forward;
    }

    /**
     * Creates or updates a group from the form fields and then redirects so a browser refresh does
     * not repeat the save. Whether it is a create or an update depends on whether the session
     * group already has an id, which is true after doEditBillerGroup loaded an existing record and
     * false after doEdit's clear branch stored an empty one.
     */
    private ActionForward doAddBillerGroup(ActionMapping mapping,
        ActionForm form, HttpServletRequest request,
        HttpServletResponse response) throws Exception {
        ActionForward forward = null;
        ActionMessages errors = new ActionMessages();
        String ts = String.valueOf(System.currentTimeMillis());

        Util.changeSession(request, this.sessions, ts);
        String redirect = request.getParameter("redirect");
        log.info("REDIRECT::" + redirect);

        // Without a redirect parameter the follow-up request uses action=list.
        if (Util.isNullOrEmpty(redirect)) {
            redirect = "list";
        }
        String billerCode = request.getParameter("billerCode");
        request.setAttribute("billerCode", billerCode);
        String billerName = request.getParameter("billerName");
        request.setAttribute("billerName", billerName);
        NhBillerGroup billerGroup = (NhBillerGroup) request.getSession().getAttribute("billerGroup_" +
                ts);
        if (billerGroup == null) {
            response.sendRedirect("billerGroup.do?action=edit");
        }
        NhBillerCategory billerCategory = (NhBillerCategory) request.getAttribute("billerCategory");
        if (billerCategory == null) {
            billerCategory = new NhBillerCategory();
        }

        PersistanceServiceInterface psiEpay = null;
        ServletContext ctx = getServlet().getServletContext();
        psiEpay = ServiceUtil.getDaoClient(ctx);
        try {
        	// A deep copy of an existing group is taken before any field changes so the activity
        	// log can record both the before and after values; for a new group the empty
        	// placeholder keeps getId() null, which later selects the create log entry.
        	NhBillerGroup billerGroupOld = new NhBillerGroup();
            if (billerGroup.getId() != null) {
            	billerGroupOld = (NhBillerGroup)CopyObject.deepCopy(billerGroup);
            	log.info("billerGroupOld >> "+BeanUtil.dumpBean(billerGroupOld));
            }
            String biller_filterStr = "code=" + billerCode;
            NhBiller biller = (NhBiller) psiEpay.queryUnique("hibernate-mwapp.cfg.xml",
                    "FROM NhBiller biller WHERE code = :code",
                    biller_filterStr);
            // The biller and its active groups are set on the request here so they are available
            // to the edit page if validation fails and the method forwards back to it.
            request.setAttribute("biller", biller);
            List billerGroupList = psiEpay.query("hibernate-mwapp.cfg.xml",
                    "FROM NhBillerGroup billerGroup WHERE 1=1 AND billerGroup.biller = :code AND billerGroup.status='ACTIVE' ORDER BY billerGroup.id ASC", 
                    biller_filterStr, 0, 0);
            Object[] billerGroups = billerGroupList.getItems();
            request.setAttribute("billerGroups", billerGroups);
            String parentCode = request.getParameter("parentCode");
            // An empty parentCode leaves the group's parent as it already was; otherwise the value
            // must parse as a long group id.
            if (!parentCode.equalsIgnoreCase("")) {
                long id1 = Long.parseLong(parentCode);
                // The parent is only taken from the biller's ACTIVE groups; for parentCode "12"
                // the group with id 12 in that list becomes the parent, and if no listed group has
                // id 12 the parent is left unchanged.
                for (int i = 0; i < billerGroups.length; i++) {
                    NhBillerGroup billerGroupParent = (NhBillerGroup)
                        billerGroups[i];
                    if (billerGroupParent.getId().longValue() == id1) {
                        billerGroupParent.setId(id1);
                        billerGroup.setParent(billerGroupParent);
                    }
                }
            }
            // the new parent is in place before the checks, so they see it
            loadParameterBillerGroup(request, form, billerGroup, errors);
            if (errors.isEmpty()) {
                try {
                    log.info("BILLER GROUP::" + BeanUtil.dumpBean(billerGroup));
                    // save returns the stored entity, which replaces the local reference so its id
                    // is available for the log and later code.
                    billerGroup = (NhBillerGroup) psiEpay.save("hibernate-mwapp.cfg.xml",billerGroup, null);
                    // A group without an id before the save is logged as create_ok with the new
                    // object only; otherwise edit_ok with the old copy and the saved object.
                    if(billerGroupOld.getId() ==null){
                    Util.activityLogging(request, ctx, "", request.getRequestURL().toString()+ "?action=" + "create_ok","Biller_Group_Maintain", "", "EPAYMENT",billerGroup, null);
                    }else{
                    Util.activityLogging(request, ctx, "", request.getRequestURL().toString()+ "?action=" + "edit_ok","Biller_Group_Maintain", "", "EPAYMENT",billerGroupOld, billerGroup);
                    }
                } catch (Exception e) {
                    // Wrapping in RuntimeException makes a save or logging failure skip the
                    // redirect and reach the outer catch, which reports it as error.general and
                    // forwards to "edit".
                    throw new RuntimeException(e);
                }
                // For billerCode "B01" and default redirect this sends the browser to
                // billerGroup.do?action=list&redirect=true&ts=<ts>&code=B01.
                response.sendRedirect("billerGroup.do?action=" + redirect +
                    "&redirect=" + "true" + "&ts=" + ts + "&code=" +
                    billerCode);
                // The session slot is reset to an empty group so the next save through this ts
                // starts as a new record rather than altering the one just saved.
                request.getSession().setAttribute("billerGroup_" + ts,
                    new NhBillerGroup());
                // Returning null tells Struts not to forward, because the response is already a
                // redirect.
                return null;
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            errors.add("error.general",
                new ActionMessage("error.general", e.getMessage()));
        }
        if (!(errors.isEmpty())) {
            log.info("masuk error");
            saveErrors(request, errors);
            forward = mapping.findForward("edit");
        }
        return forward;
    }

    /**
     * Loads an existing group by biller code and group code, stores it in the session under a
     * fresh ts, and redirects to action=edit with redirect=true so doEdit shows it for editing. A
     * later doAddBillerGroup call then finds a group with an id and treats the save as an update.
     */
    private ActionForward doEditBillerGroup(ActionMapping mapping,
        ActionForm form, HttpServletRequest request,
        HttpServletResponse response) throws Exception {
        ActionForward forward = null;
        ActionMessages errors = new ActionMessages();
        String ts = String.valueOf(System.currentTimeMillis());
        Util.changeSession(request, this.sessions, ts);

        String redirect = "edit";
        if (redirect == null) {
            redirect = "list";
        }
        String billerCode = request.getParameter("billerCode");
        request.setAttribute("billerCode", billerCode);
        NhBillerGroup billerGroup = (NhBillerGroup) request.getSession().getAttribute("billerGroup_" +
                ts);
        if (billerGroup == null) {
            billerGroup = new NhBillerGroup();
        }

        PersistanceServiceInterface psiEpay = null;
        try {
            ServletContext ctx = getServlet().getServletContext();
            psiEpay = ServiceUtil.getDaoClient(ctx);
            String indexCode = request.getParameter("indexCode");
            // The two named parameters are separated by ";"; billerCode "B01" and indexCode "G02"
            // give "code=B01;billerCode=G02", where the second parameter binds to the group's own
            // code.
            String biller_filterStr = "code=" + billerCode + ";billerCode=" +
                indexCode;
            billerGroup = (NhBillerGroup) psiEpay.queryUnique("hibernate-mwapp.cfg.xml","FROM NhBillerGroup billerGroup WHERE 1=1 AND billerGroup.biller = :code AND billerGroup.code = :billerCode",biller_filterStr);
            log.info("BILLER GROUPS::" + BeanUtil.dumpBean(billerGroup));
            // The session entry must be written before the redirect, since the follow-up request
            // reads it back under the ts placed in the URL.
            request.getSession().setAttribute("billerGroup_" + ts, billerGroup);
            response.sendRedirect("billerGroup.do?action=" + redirect +
                "&redirect=" + "true" + "&ts=" + ts + "&code=" + billerCode);
            request.setAttribute("redirect", redirect);
            return null;
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            errors.add("error.general",
                new ActionMessage("error.general", e.getMessage()));
        }
        if (!(errors.isEmpty())) {
            saveErrors(request, errors);
            forward = mapping.findForward("edit");
        }
        return forward;
    }

    /**
     * Sets a group to INACTIVE rather than deleting it, and only when no ACTIVE group names it as
     * parent. On success it logs an update_status activity and redirects; on refusal or error it
     * forwards to "edit" with the messages saved.
     */
    private ActionForward doRemoveBillerGroup(ActionMapping mapping,
        ActionForm form, HttpServletRequest request,
        HttpServletResponse response) throws Exception {
        ActionForward forward = null;
        ActionMessages errors = new ActionMessages();
        String ts = String.valueOf(System.currentTimeMillis());
        Util.changeSession(request, this.sessions, ts);
        String redirect = request.getParameter("redirect");
        if (redirect == null) {
            redirect = "list";
        }
        String billerCode = request.getParameter("billerCode");
        request.setAttribute("billerCode", billerCode);
        String billerName = request.getParameter("billerName");
        request.setAttribute("billerName", billerName);
        NhBillerGroup billerGroup = (NhBillerGroup) request.getSession().getAttribute("billerGroup_" +
                ts);
        if (billerGroup == null) {
            billerGroup = new NhBillerGroup();
        }
        PersistanceServiceInterface psiEpay = null;
        try {
            ServletContext ctx = getServlet().getServletContext();
            psiEpay = ServiceUtil.getDaoClient(ctx);
            String biller_filterStr = "code=" + billerCode;
            NhBiller biller =(NhBiller) psiEpay.queryUnique("hibernate-mwapp.cfg.xml","FROM NhBiller biller WHERE code = :code", biller_filterStr);
            request.setAttribute("biller", biller);
            String indexCode = request.getParameter("indexCode");
            String billerGroup_filterStr = "code=" + billerCode + ";billerCode=" + indexCode;
            billerGroup = (NhBillerGroup)psiEpay.queryUnique("hibernate-mwapp.cfg.xml", 
                "FROM NhBillerGroup billerGroup WHERE 1=1 AND billerGroup.biller = :code AND billerGroup.code = :billerCode", 
                billerGroup_filterStr);
            // Finds the ACTIVE children of the selected group by binding :id to its id; for group
            // id 7 under biller B01 the filter is "code=B01;id=7".
            String filterStr = "code=" + billerCode + ";id=" + billerGroup.getId();
            List billerGroupList = psiEpay.query("hibernate-mwapp.cfg.xml",
                                                 "FROM NhBillerGroup billerGroup WHERE 1=1 AND billerGroup.biller = :code AND billerGroup.parent = :id AND billerGroup.status = 'ACTIVE'",
                                                 filterStr, 0, 0);
            Object[] billerGroups = billerGroupList.getItems();
            log.info("BILLER GROUPS::" + BeanUtil.dumpBean(billerGroup));
            // Any active child blocks the change with error.billerGroup.child.exist, so a parent
            // cannot become inactive while it still has active children.
            if(billerGroups!=null && billerGroups.length>0)
            {
               errors.add("error.billerGroup", 
                          new ActionMessage("error.billerGroup.child.exist"));
            }else
            {
              billerGroup.setStatus("INACTIVE");
            }
            if(errors.isEmpty()){
                try {
                    // saveOnly stores the changed status; its return value is not used here.
                    psiEpay.saveOnly("hibernate-mwapp.cfg.xml",
                        billerGroup, null);
                    Util.activityLogging(request, ctx, "",request.getRequestURL().toString()
                           + "?action=" + "update_status",
                           "Biller_Group_Maintain", "", "EPAYMENT",billerGroup, null);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                response.sendRedirect("billerGroup.do?action=" + redirect +
                    "&redirect=" + "true" + "&ts=" + ts + "&code=" + billerCode);
                // As after a create, the session slot under this ts is reset to an empty group
                // once the change is stored.
                request.getSession().setAttribute("billerGroup_" + ts,
                    new NhBillerGroup());
                return null;
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            errors.add("error.general",
                new ActionMessage("error.general", e.getMessage()));
        }
        if (!(errors.isEmpty())) {
            log.info("masuk error");
            saveErrors(request, errors);
            forward = mapping.findForward("edit");
        }
        return forward;
    }

    /**
     * Sets the selected group's status back to ACTIVE, with no check on its parent or children,
     * logs an update_status activity and redirects like doRemoveBillerGroup.
     */
    private ActionForward doActivateBillerGroup(ActionMapping mapping,
        ActionForm form, HttpServletRequest request,
        HttpServletResponse response) throws Exception {
        ActionForward forward = null;
        ActionMessages errors = new ActionMessages();
        String ts = String.valueOf(System.currentTimeMillis());
        Util.changeSession(request, this.sessions, ts);
        String redirect = request.getParameter("redirect");
        if (redirect == null) {
            redirect = "list";
        }
        String billerCode = request.getParameter("billerCode");
        request.setAttribute("billerCode", billerCode);
        String billerName = request.getParameter("billerName");
        request.setAttribute("billerName", billerName);
        NhBillerGroup billerGroup = (NhBillerGroup) request.getSession().getAttribute("billerGroup_" +
                ts);
        if (billerGroup == null) {
            billerGroup = new NhBillerGroup();
        }
        PersistanceServiceInterface psiEpay = null;
        try {
            ServletContext ctx = getServlet().getServletContext();
            psiEpay = ServiceUtil.getDaoClient(ctx);
            String biller_filterStr = "code=" + billerCode;
            NhBiller biller =(NhBiller) psiEpay.queryUnique("hibernate-mwapp.cfg.xml","FROM NhBiller biller WHERE code = :code", biller_filterStr);
            request.setAttribute("biller", biller);
            String indexCode = request.getParameter("indexCode");
            String billerGroup_filterStr = "code=" + billerCode + ";billerCode=" + indexCode;
            billerGroup = (NhBillerGroup)psiEpay.queryUnique("hibernate-mwapp.cfg.xml", 
                "FROM NhBillerGroup billerGroup WHERE 1=1 AND billerGroup.biller = :code AND billerGroup.code = :billerCode", 
                billerGroup_filterStr);
         // Nothing adds to errors before this point, so the status change always runs once the
         // group has been found.
         if(errors.isEmpty()){
                try {
                    billerGroup.setStatus("ACTIVE");
                    psiEpay.saveOnly("hibernate-mwapp.cfg.xml",
                        billerGroup, null);
                    Util.activityLogging(request, ctx, "",request.getRequestURL().toString()
                           + "?action=" + "update_status",
                           "Biller_Group_Maintain", "", "EPAYMENT",billerGroup, null);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                response.sendRedirect("billerGroup.do?action=" + redirect +
                    "&redirect=" + "true" + "&ts=" + ts + "&code=" + billerCode);
                request.getSession().setAttribute("billerGroup_" + ts,
                    new NhBillerGroup());
                return null;
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            errors.add("error.general",
                new ActionMessage("error.general", e.getMessage()));
        }
        if (!(errors.isEmpty())) {
            log.info("masuk error");
            saveErrors(request, errors);
            forward = mapping.findForward("edit");
        }
        return forward;
    }

    /**
     * Copies code, name and biller from the request into the given group, fills status and the
     * modified fields, and adds validation messages to the caller's errors instead of throwing.
     * Because doAddBillerGroup sets the parent first, the parent checks here see the newly chosen
     * parent. Any exception is turned into an error.general message in the same collection.
     */
    public void loadParameterBillerGroup(HttpServletRequest request,
        ActionForm form, NhBillerGroup billerGroup, ActionMessages errors)
        throws Exception {
        PersistanceServiceInterface psi = null;
        try {
            ServletContext ctx = getServlet().getServletContext();
            psi = ServiceUtil.getDaoClient(ctx);
            String code = request.getParameter("code");
            // Group codes are stored upper-cased, so "g01" is saved and checked for duplicates as
            // "G01".
            billerGroup.setCode(code.toUpperCase());
            if (Util.isNullOrEmpty(code)) {
                errors.add("error.billerGroup",
                    new ActionMessage("error.billerGroup.code"));
            }
            String name = request.getParameter("name");
            billerGroup.setName(name);
            if (Util.isNullOrEmpty(name)) {
                errors.add("error.billerGroup",
                    new ActionMessage("error.billerGroup.name"));
            }
            String billerCode = request.getParameter("billerCode");
            log.info("BILLER CODE::" + billerCode);
            NhBiller biller = null;
            // The group's biller comes from the database when a billerCode is given, otherwise a
            // new empty NhBiller is used; either way its code is then set from the parameter.
            if (billerCode != null) {
                String biller_filterStr = "code=" + billerCode;
                biller =(NhBiller) psi.queryUnique("hibernate-mwapp.cfg.xml","FROM NhBiller biller WHERE code = :code", biller_filterStr);
                log.info("BILLER::" + BeanUtil.dumpBean(biller));
            } else {
                biller = new NhBiller();
            }
            biller.setCode(billerCode);
            billerGroup.setBiller(biller);
            // Only a group without an id gets status ACTIVE here; an existing group keeps its
            // current status.
            if (billerGroup.getId() == null) {
                billerGroup.setStatus("ACTIVE");
            }
            billerGroup.setModifiedDate(Calendar.getInstance());
            // The modifier is taken from WSSubject.getCallerPrincipal(), not from the session's
            // login.user attribute checked in execute.
            String createdBy = WSSubject.getCallerPrincipal();
            billerGroup.setModifiedBy(createdBy);
            if (errors.isEmpty()) {
                // Duplicate checks run only when the earlier field checks passed; a new group
                // conflicts with any group of the same biller having the same code, whatever its
                // status.
                if (billerGroup.getId() == null) {
                    String billerGroup_filterStr = "biller=" + billerCode +
                        ";code=" + code.toUpperCase();
                    List billerGroupList = psi.query("hibernate-mwapp.cfg.xml",
                    		"FROM NhBillerGroup WHERE biller.code = :biller AND code = :code",
                    		billerGroup_filterStr, 0, 0);
                    if (billerGroupList != null) {
                        if ((billerGroupList.getItems() != null) &&
                                (billerGroupList.getItems().length > 0)) {
                            errors.add("error.billerGroup",
                                new ActionMessage("error.billerGroup.alreadyExist",
                                    code.toUpperCase()));
                        }
                    }
                } else {
                    // For an existing group its own row is excluded by id, so saving it unchanged
                    // does not count as a duplicate; for id 7 the filter is
                    // "biller=B01;code=G01;id=7".
                    String billerGroup_filterStr = "biller=" + billerCode +
                        ";code=" + code.toUpperCase() + ";id=" +
                        billerGroup.getId();
                    List billerGroupList = psi.query("hibernate-mwapp.cfg.xml","FROM NhBillerGroup WHERE biller.code = :biller AND code = :code AND id != :id",billerGroup_filterStr, 0, 0);
                    if (billerGroupList != null) {
                        if ((billerGroupList.getItems() != null) &&
                                (billerGroupList.getItems().length > 0)) {
                            errors.add("billerGroup.code",
                                new ActionMessage("error.billerGroup.alreadyExist",
                                    code.toUpperCase()));
                        }
                    }
                    // A group may not be its own parent, nor have as parent one of its own
                    // descendants as judged by BillerGroupUtil, which would make the hierarchy
                    // loop.
                    if(billerGroup.getParent() != null){
                    if(billerGroup.getParent().getId().longValue() == billerGroup.getId().longValue()){
                    	   errors.add("billerGroup.parent",
                               new ActionMessage("error.billerGroup.parent.isItself",
                                   code.toUpperCase()));
                    }else
                    {
                    	if(BillerGroupUtil.checkParentIsDescendant(psi, billerGroup.getId(),billerGroup.getParent().getId())){
                    		 errors.add("billerGroup.parent",
                                     new ActionMessage("error.billerGroup.parent.isDescendant",
                                       code.toUpperCase()));
                    	}
                    }
                    }
                }
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            errors.add("error.general",
                new ActionMessage("error.general", e.getMessage()));
        }
    }

    /**
     * Serves a search box: returns a JSON list of code and name pairs for billers whose name or
     * code contains the text in q. When nothing matches, or on any error, the body is left empty;
     * errors are logged only.
     */
    public void doLoadCodeBillerName(ActionMapping mapping, ActionForm form,
        HttpServletRequest request, HttpServletResponse response)
        throws Exception {
        log.info("get biller invoked");
        PrintWriter out = response.getWriter();
        try {
            ServletContext ctx = getServlet().getServletContext();
            PersistanceServiceInterface psiEpay = ServiceUtil.getDaoClient(ctx);
            // The search text is trimmed and upper-cased, so " ab " becomes "AB".
            String name = request.getParameter("q").trim().toUpperCase();

            //using psi
            NameValue filter = null;
            NameValue[] filterArray = null;
            filterArray = new NameValue[1];
            filter = new NameValue();
            filter.setName("name");
            // A single NameValue binds :name, which the query uses for both the name and the code
            // match; "AB" becomes the pattern "%AB%".
            filter.setValue("%" + name + "%");
            filterArray[0] = filter;

            List billerList = psiEpay.query("hibernate-mwapp.cfg.xml","FROM NhBiller b WHERE b.name LIKE :name OR b.code LIKE :name ORDER BY b.name ASC",filterArray, 0, 0);

            java.util.List<JsonMap> dataList = new ArrayList<>();
            if (billerList.getTotal() > 0) {
                for (int i = 0; i < billerList.getTotal(); i++) {
                    NhBiller biller = (NhBiller) billerList.getItems(i);
                    // Each row is checked again in Java with a case-sensitive contains on the
                    // upper-cased text, so only billers whose stored name or code contains exactly
                    // that text are returned.
                    if (biller.getName().contains(name) ||
                            biller.getCode().contains(name)) {
                        dataList.add(new JsonMap(biller.getCode(),
                                biller.getName()));
                    }
                }
                // JSON is written only when at least one biller passed the check above.
                if (dataList.size() > 0) {
                    out.println(JsonHelper.toJsonString(dataList));
                }
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        } finally {
            // The writer is closed in every case, which ends the response body.
            out.close();
        }
    }
    
    /**
     * Writes the group hierarchy of the biller given by the "biller" parameter as text/xml, built
     * by BillerGroupUtil.getBillerGroupTree. A missing or blank biller, or any error, gives an
     * empty body.
     */
    public void doGenerateBillerGroupTree(HttpServletRequest request, HttpServletResponse response) throws Exception{
		PrintWriter pw = null;
		try {
			ServletContext servletcontext = getServlet().getServletContext();
			PersistanceServiceInterface psi = ServiceUtil.getDaoClient(servletcontext);
			// The content type is set before getWriter is called, so it applies to the writer's
			// output.
			response.setContentType("text/xml");
			pw = response.getWriter();
			if(Util.isNullOrEmpty(request.getParameter("biller"))){
				pw.write("");
			}
			else{
				String biller = request.getParameter("biller").trim(); 
				pw.write(BillerGroupUtil.getBillerGroupTree(psi, biller));
			}
		} catch (Exception e) {
			// Failures are logged as warnings and answered with an empty body rather than passed
			// on to Struts.
			log.warn(e.getMessage(), e);
			pw.write("");
			return;
		} finally {
			pw.close();
		}
	}
}
