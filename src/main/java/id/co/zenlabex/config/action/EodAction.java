/*
 * Starts, stops and shows one end-of-day setting: the EodConfig record with key "EOD", read from
 * the "hibernate-mwapp-config.cfg.xml" store. execute picks a handler from the "action" request
 * parameter. The start and stop handlers load the record and change its status only when it holds
 * the opposite value. They then save it with the session user as modifier, write an activity log
 * entry with the old and new copies, and always end in the status view. The status view puts the
 * current record in the request as "eodConfig" and forwards to "detail".
 */
package id.co.zenlabex.config.action;

import id.co.zenlabex.service.PersistanceServiceInterface;
import id.co.zenlabex.service.ServiceUtil;
import id.co.zenlabex.service.mwapp.EodConfig;
import id.co.zenlabex.shared.Constant;
import id.co.zenlabex.shared.CopyObject;
import id.co.zenlabex.shared.Util;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class EodAction extends Action{
	private static final long serialVersionUID = 1L;
	
	protected Log log = LogFactory.getLog(this.getClass());
	
	WebApplicationContext context = null;	

	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {

		ActionForward forward = null;
		String action = request.getParameter("action");
		response.setHeader("Pragma", "no-cache");
		
		// The Spring root context is looked up again on each request; the getRequired variant
		// throws instead of returning null when the web application has no root context.
		context = WebApplicationContextUtils.getRequiredWebApplicationContext(this.getServlet().getServletContext());
		
		String themes = (String)request.getSession().getAttribute("user.themes");
		// A missing or empty theme in the session is replaced by "default" and stored, so later
		// pages always find a value.
		if(Util.isNullOrEmpty(themes)){
			themes = "default";
			request.getSession().setAttribute("user.themes", themes);
		}
		
		log.info("action: " + action);
		
		// Matching is case-insensitive, so "START" and "start" both work; any other or missing
		// action leaves forward null, and Struts then forwards nowhere.
		if("start".equalsIgnoreCase(action)) {
			forward = this.doStartEod(mapping, form, request, response);
		} else if("stop".equalsIgnoreCase(action)) {
			forward = this.doStopEod(mapping, form, request, response);
		} else if("status".equalsIgnoreCase(action)) {
			forward = this.doViewStatus(mapping, form, request, response);
		}	
		
		return forward;
	}
	
	
	//stop eod
	private ActionForward doStopEod(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response){	
		
		log.info("doStopEod executed");
		
		PersistanceServiceInterface mwbpPsi = null;
		try{
		
			try{
				mwbpPsi = ServiceUtil.getDaoClient(null);
			}catch (Exception e) {
				e.printStackTrace();
			}
			
			EodConfig eodConfig =  (EodConfig) mwbpPsi.queryById("hibernate-mwapp-config.cfg.xml", "EodConfig", "EOD", null);
			// The copy is taken before any setter runs so the activity log receives the unmodified
			// record as the old state next to the changed one.
			EodConfig eodConfigOld =  (EodConfig) CopyObject.deepCopy(eodConfig);
			// Both sides are unboxed with intValue so the statuses are compared by value rather
			// than by Integer identity; a record that is already stopped is left untouched and
			// only logged.
			if(eodConfig.getEodStatus().intValue()==Constant.EOD_STATUS_START.intValue()){
				String callerPrincipal = (String)request.getSession().getAttribute("login.user");		
				eodConfig.setEodStatus(Constant.EOD_STATUS_STOP);
				eodConfig.setModifiedBy(callerPrincipal);
				eodConfig.setModifiedDate(new Date());
				mwbpPsi.saveOnly("hibernate-mwapp-config.cfg.xml", eodConfig, null);
				
				Util.activityLogging(request, this.getServlet().getServletContext(), "", request.getRequestURL().toString()+"?action=stop", "", "", "EPAYMENT", eodConfigOld, eodConfig);		
			}else log.info("eod still stop");
			
		}catch (Exception e) {
			// Failures while stopping are only logged at info level, and the status page is still
			// rendered, showing whatever status is stored.
			log.info(e.getMessage());
		}	
		
		return doViewStatus(mapping, form, request, response);
	}                     
	
	//view eod status
	private ActionForward doViewStatus(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response){			
		ActionForward forward = null;
		log.info("doViewStatus executed");
		try{
			
			PersistanceServiceInterface mwbpPsi = null;
			try{
				mwbpPsi = ServiceUtil.getDaoClient(null);
			}catch (Exception e) {
				e.printStackTrace();
			}
			
			EodConfig eodConfig =  (EodConfig) mwbpPsi.queryById("hibernate-mwapp-config.cfg.xml", "EodConfig", "EOD", null);
			request.setAttribute("eodConfig", eodConfig);
			
			forward = mapping.findForward("detail");
			
		}catch (Exception e) {
			// Unlike start and stop, a failure while reading the status is logged with its stack
			// trace and rethrown wrapped in a RuntimeException.
			log.error(e.getMessage(), e);
			throw new RuntimeException(e);
		}			
		
		return forward;		
	}
	
	//start eod
	private ActionForward doStartEod(ActionMapping mapping, ActionForm from,
			HttpServletRequest request, HttpServletResponse response){	
		
		log.info("doStartEod executed");
		
		PersistanceServiceInterface mwbpPsi = null;
		try{
		
			try{
				mwbpPsi = ServiceUtil.getDaoClient(null);
			}catch (Exception e) {
				e.printStackTrace();
			}
			
			EodConfig eodConfig =  (EodConfig) mwbpPsi.queryById("hibernate-mwapp-config.cfg.xml", "EodConfig", "EOD", null);
			EodConfig eodConfigOld =  (EodConfig) CopyObject.deepCopy(eodConfig);
			String callerPrincipal = (String)request.getSession().getAttribute("login.user");
			// Mirror of the stop handler: only a stored STOP status is switched to START; a record
			// already started is left as it is.
			if(eodConfig.getEodStatus().intValue()==Constant.EOD_STATUS_STOP.intValue()){	
				
				eodConfig.setEodStatus(Constant.EOD_STATUS_START);
				eodConfig.setModifiedBy(callerPrincipal);
				eodConfig.setModifiedDate(new Date());
				mwbpPsi.saveOnly("hibernate-mwapp-config.cfg.xml", eodConfig, null);
				
				Util.activityLogging(request, this.getServlet().getServletContext(), "", request.getRequestURL().toString()+"?action=start", "", "", "EPAYMENT", eodConfigOld, eodConfig);		
			}else log.info("eod still start");
			
		}catch (Exception e) {
			log.info(e.getMessage());
		}			
		
		
		return doViewStatus(mapping, from, request, response);
	}

}
