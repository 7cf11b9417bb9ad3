/*
 * Shows and edits the server configuration record: its synch start and stop times and its server
 * status. execute requires a logged-in session and sets the "user.themes" session attribute to
 * "default" when it is empty. It sends "update_status" and "edit_ok" to the two writers, while
 * "lastSynch" or any other value shows the view. Both writers load the record by the id parameter,
 * deep-copy it before changing it, set the modifier and modification time, save it through
 * "hibernate-mwapp.cfg.xml" and pass the old and new copies to Util.activityLogging. On success
 * they redirect to the view; on failure they render it with error messages.
 */
package id.co.zenlabex.ePayment.action;

import id.co.zenlabex.service.PersistanceServiceInterface;
import id.co.zenlabex.service.ServiceUtil;
import id.co.zenlabex.service.ePayment.NhServerConfig;
import id.co.zenlabex.shared.Constant;
import id.co.zenlabex.shared.CopyObject;
import id.co.zenlabex.shared.Util;

import java.util.Calendar;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

public class NhServerConfigAction extends Action {

	private Logger log = Logger.getLogger(getClass());

	public ActionForward execute(
			ActionMapping mapping, 
			ActionForm form, 
			HttpServletRequest request, 
			HttpServletResponse response) throws Exception 
	{
		ActionForward forward = null;
		String action = request.getParameter("action");
		response.setHeader("Pragma", "no-cache");
		String callerPrincipal = (String) request.getSession().getAttribute("login.user");
		if(callerPrincipal==null){
			response.sendRedirect("./login.jsp");
			return null;
		}
		log.info("ACTION :: " + action);
		String themes = (String)request.getSession().getAttribute("user.themes");
		if(Util.isNullOrEmpty(themes)){
			themes = "default";
			request.getSession().setAttribute("user.themes", themes);
		}
		if("lastSynch".equalsIgnoreCase(action)){
			forward = doLastSynch(mapping, form, request, response);
		}
		else if("update_status".equalsIgnoreCase(action)){
			forward = doUpdateStatus(mapping, form, request, response);
		}
		else if("edit_ok".equalsIgnoreCase(action)){
			forward = doEdit(mapping, form, request, response);
		}
		else{
			forward = doLastSynch(mapping, form, request, response);
		}

		return forward;
	}

	public ActionForward doLastSynch(
			ActionMapping mapping, 
			ActionForm form, 
			HttpServletRequest request, 
			HttpServletResponse response) throws Exception
	{
		ActionForward forward = null;
		// The hour and minute option lists fill the time selectors on the view.
		request.setAttribute("hourList", Constant.HOUR_LIST);
		request.setAttribute("minuteList", Constant.MINUTE_LIST);

		try {
			try {
			    
				ServletContext ctx = this.getServlet().getServletContext();
				PersistanceServiceInterface psiEpay = ServiceUtil.getDaoClient(ctx);
				// The view always reads the record with id 1, whatever id the writers were given.
				NhServerConfig nhServerConfig = (NhServerConfig)psiEpay.queryById("hibernate-mwapp.cfg.xml", "NhServerConfig", new Long(1), null);
				request.setAttribute("nhServerConfig", nhServerConfig);

				// Each Calendar is turned into a Date, and its hour and minute in local time
				// become four separate attributes that preselect the time selectors.
				request.setAttribute("hhStart", nhServerConfig.getSynchStartTime().getTime().getHours());
				request.setAttribute("mmStart", nhServerConfig.getSynchStartTime().getTime().getMinutes());
				request.setAttribute("hhStop", nhServerConfig.getSynchStopTime().getTime().getHours());
				request.setAttribute("mmStop", nhServerConfig.getSynchStopTime().getTime().getMinutes());

				forward = mapping.findForward("lastSynch");
			} catch (Exception e) {
				log.error(e.getMessage(),e);
				// Any exception here, such as one from a null synch time, redirects to the
				// application root instead of showing the view.
				response.sendRedirect("./");
				return null;
			}
		} finally {

		}

		return forward;
	}

	public ActionForward doUpdateStatus(
			ActionMapping mapping, 
			ActionForm form, 
			HttpServletRequest request, 
			HttpServletResponse response) throws Exception 
	{
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		try {
			try {
				ServletContext ctx = this.getServlet().getServletContext();
				PersistanceServiceInterface psiEpay = ServiceUtil.getDaoClient(ctx);
				NhServerConfig nhServerConfig = (NhServerConfig)psiEpay.queryById("hibernate-mwapp.cfg.xml", "NhServerConfig", new Long(request.getParameter("id")), null);
				// The copy is taken before any setter runs, so the activity log receives the prior
				// state next to the changed entity.
				NhServerConfig nhServerConfigOld = (NhServerConfig)CopyObject.deepCopy(nhServerConfig);

				// The status parameter is stored exactly as sent.
				nhServerConfig.setServerStatus(request.getParameter("status"));

				String callerPrincipal = (String) request.getSession().getAttribute("login.user");
				nhServerConfig.setModifiedBy(callerPrincipal);
				nhServerConfig.setModifiedDate(Calendar.getInstance());

				psiEpay.saveOnly("hibernate-mwapp.cfg.xml", nhServerConfig, null);

				// Logging runs after the save, so an exception here is reported as an error even
				// though the record is already saved.
				Util.activityLogging(request, ctx, "", request.getRequestURL().toString()+"?action=update_status", "", "", "EPAYMENT", nhServerConfigOld, nhServerConfig);

			} catch (Exception e) {
				log.error(e.getMessage(),e);
				errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
			}
		} finally {

		}

		if(!errors.isEmpty()) {
			saveErrors(request, errors);
			// On error the view is rendered directly, showing the record with id 1 together with
			// the saved messages.
			forward = doLastSynch(mapping, form, request, response);
		}else{
			// Redirecting after a successful save means a browser refresh repeats only the view,
			// not the update. The forward stays null because the response is already committed.
			response.sendRedirect("nhServerConfig.do?action=lastSynch");
		}

		return forward;
	}

	public ActionForward doEdit(
			ActionMapping mapping, 
			ActionForm form, 
			HttpServletRequest request, 
			HttpServletResponse response) throws Exception 
	{
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		try {
			try{
				ServletContext ctx = this.getServlet().getServletContext();
				PersistanceServiceInterface psiEpay = ServiceUtil.getDaoClient(ctx);

				log.info("id => " + request.getParameter("id"));

				NhServerConfig nhServerConfig = (NhServerConfig)psiEpay.queryById("hibernate-mwapp.cfg.xml", "NhServerConfig", new Long(request.getParameter("id")), null);
				NhServerConfig nhServerConfigOld = (NhServerConfig)CopyObject.deepCopy(nhServerConfig);

				// Calendar.getInstance starts from the current date and time, and only the hour,
				// minute and second are replaced, so the date and milliseconds come from now. A
				// default Calendar is lenient: hhStart=25 rolls over to 01:00 the next day instead
				// of failing. A non-numeric value throws NumberFormatException and becomes an
				// error message.
				Calendar setSynchStartTime_cal = Calendar.getInstance();
				setSynchStartTime_cal.set(Calendar.HOUR_OF_DAY,Integer.parseInt(request.getParameter("hhStart")));
				setSynchStartTime_cal.set(Calendar.MINUTE,Integer.parseInt(request.getParameter("mmStart")));
				setSynchStartTime_cal.set(Calendar.SECOND,new Integer(0));
				nhServerConfig.setSynchStartTime(setSynchStartTime_cal);

				Calendar setSynchStopTime_cal = Calendar.getInstance();
				setSynchStopTime_cal.set(Calendar.HOUR_OF_DAY,Integer.parseInt(request.getParameter("hhStop")));
				setSynchStopTime_cal.set(Calendar.MINUTE,Integer.parseInt(request.getParameter("mmStop")));
				setSynchStopTime_cal.set(Calendar.SECOND,new Integer(0));
				nhServerConfig.setSynchStopTime(setSynchStopTime_cal);

				String callerPrincipal = (String) request.getSession().getAttribute("login.user");
				nhServerConfig.setModifiedBy(callerPrincipal);
				nhServerConfig.setModifiedDate(Calendar.getInstance());

				psiEpay.saveOnly("hibernate-mwapp.cfg.xml", nhServerConfig, null);

				Util.activityLogging(request, ctx, "", request.getRequestURL().toString()+"?action=edit_ok", "", "", "EPAYMENT", nhServerConfigOld, nhServerConfig);
			} catch (Exception e) {
				log.error(e.getMessage(),e);
				errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
			}
		} finally {

		}

		if(!errors.isEmpty()) {
			saveErrors(request, errors);
			forward = doLastSynch(mapping, form, request, response);
		}else{
			response.sendRedirect("nhServerConfig.do?action=lastSynch");
		}
		return forward;
	}
}
