/*
 * Struts action behind a broker monitoring page. execute reads the request's action parameter and
 * passes control to one handler. Every handler first reads the monitor host from the AppSetting
 * row CONFIG_MONITORING_IP, using the DAO client taken from the servlet context; if that lookup
 * fails, the host stays empty and the error is only recorded. The status and statistics handlers
 * call Monitor.getStatus with three host:port addresses and flatten the nested result into request
 * attributes for the JSP forwards. Start, stop and kill look up a port for the adaptor and send
 * one semicolon-terminated command through Monitor.execute.
 */
package id.co.zenlabex.config.action;

import id.co.zenlabex.service.PersistanceServiceInterface;
import id.co.zenlabex.service.ServiceUtil;
import id.co.zenlabex.service.config.ServerPort;
import id.co.zenlabex.service.ePayment.AppSetting;
import id.co.zenlabex.shared.Monitor;
import id.co.zenlabex.shared.Util;

import java.io.PrintWriter;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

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
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class MonitorAction extends Action {

	private static final long serialVersionUID = 1L;
	protected Log log = LogFactory.getLog(getClass());
	WebApplicationContext context = null;

	/**
	 * Struts calls this once per request. The returned forward may be null, for example after a
	 * redirect or for loadStats, and then no view is forwarded to.
	 */
	@Override
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		ActionForward forward = null;
		String action = request.getParameter("action");
		// Turns off caching so the status page and chart data are fetched fresh each time.
		response.setHeader("Pragma", "no-cache");
		
		// getRequiredWebApplicationContext throws IllegalStateException when no Spring root
		// context is registered, so every action fails before dispatch in that case.
		context = WebApplicationContextUtils.getRequiredWebApplicationContext(this.getServlet().getServletContext());
		String themes = (String) request.getSession().getAttribute("user.themes");
		// A theme that is missing or empty falls back to "default" and is stored back in the
		// session, so later pages always find a value.
		if (Util.isNullOrEmpty(themes)) {
			themes = "default";
			request.getSession().setAttribute("user.themes", themes);
		}
		
		log.info("action: " + action);
		// Action names are compared ignoring case. An unknown or absent action falls to the final
		// else and shows the status page.
		if ("monitor".equalsIgnoreCase(action)) {
			forward = doGetMonitorStatus(mapping, form, request, response);
		} else if ("monitor_stats".equalsIgnoreCase(action)) {
			forward = doGetMonitorStats(mapping, form, request, response);
		} else if ("loadStats".equalsIgnoreCase(action)) {
			// loadStats writes the response body itself and leaves forward null.
			doLoadStats(mapping, form, request, response);
		} else if ("start".equalsIgnoreCase(action)) {
			forward = doStart(mapping, form, request, response);
		} else if ("stop".equalsIgnoreCase(action)) {
			forward = doStop(mapping, form, request, response);
		} else if ("kill".equalsIgnoreCase(action)) {
			forward = doKill(mapping, form, request, response);
		}else {
			forward = doGetMonitorStatus(mapping, form, request, response);
		}
		
		return forward;
	}

	/**
	 * Get status of message broker.
	 */
	private ActionForward doGetMonitorStatus(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		
		ActionMessages errors = new ActionMessages();

		ServletContext ctx = this.getServlet().getServletContext();
		PersistanceServiceInterface pip = ServiceUtil.getDaoClient(ctx);

		try {
			
			// Stays empty when the setting row is missing or the query throws. Status is still
			// fetched, so the addresses become ":5401", ":5402" and ":5403".
			String IpMonitor = "";
			try {
				AppSetting appSetting = (AppSetting)pip.queryById("hibernate-mwapp.cfg.xml", "AppSetting", "CONFIG_MONITORING_IP", null);
				
				if (appSetting != null) {
					IpMonitor = appSetting.getSettingValue(); 
				}
			} catch (Exception e) {
			    log.error(e.getMessage(), e); 
			    errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
			}
			
			Map<String, Object> status = new LinkedHashMap<String, Object>();
			log.info("IP MONITOR::" + IpMonitor);
			// Fills status in place. The code below expects key TCPIPServerInputNode to hold a
			// list of server maps, each server to hold a ServerPort list and each port to hold a
			// Channel list. If any of these is absent, size() throws and the catch below runs.
			Monitor.getStatus(status, new String[] {IpMonitor + ":5401", IpMonitor + ":5402", IpMonitor + ":5403"}); 
			
			// Flattens the three-level tree into one list in depth-first order: a server row, then
			// each of its port rows, each followed by that port's channel rows. Rows differ only
			// in their key sets; for example, only server rows carry idTcpServer.
			List monitorList = new LinkedList();
			List<Map> tcpServerList = new LinkedList();
			List<Map> serverPortList = new LinkedList();
			List<Map> channelList = new LinkedList();

			tcpServerList = ((List)status.get("TCPIPServerInputNode"));
			for (int i = 0; i < tcpServerList.size(); i++)
			{
				Map map = new HashMap();
				map.put("broker", tcpServerList.get(i).get("broker"));
				map.put("executionGroup", tcpServerList.get(i).get("executionGroup"));
				map.put("flow", tcpServerList.get(i).get("flow"));
				map.put("idTcpServer", tcpServerList.get(i).get("id"));

				serverPortList = ((List)tcpServerList.get(i).get("ServerPort"));
				monitorList.add(map);
				for (int j = 0; j < serverPortList.size(); j++) 
				{
					Map map1 = new HashMap();
					map1.put("group", serverPortList.get(j).get("group"));
					// Keys are renamed on copy. Port rows take idServerPort from the source key
					// idTcpServer, and channel rows take idChannel from idServerPort and
					// statusChannel from statusServerPort.
					map1.put("idServerPort", serverPortList.get(j).get("idTcpServer"));
					map1.put("port", serverPortList.get(j).get("port"));
					map1.put("statusServerPort", serverPortList.get(j).get("status"));
					channelList = ((List)serverPortList.get(j).get("Channel"));
					monitorList.add(map1);
					for (int k = 0; k < channelList.size(); k++)
					{
						Map map2 = new HashMap();
						map2.put("ckd", channelList.get(k).get("ckd"));
						map2.put("connectTime", channelList.get(k).get("connectTime"));
						map2.put("corellationId", channelList.get(k).get("corellationId"));
						map2.put("idChannel", channelList.get(k).get("idServerPort"));
						map2.put("incomingCount", channelList.get(k).get("incomingCount"));
						map2.put("lastActivity", channelList.get(k).get("lastActivity"));
						map2.put("outgoingCount", channelList.get(k).get("outgoingCount"));
						map2.put("signOn", channelList.get(k).get("signOn"));
						map2.put("statusChannel", channelList.get(k).get("statusServerPort"));
						
						monitorList.add(map2);
					}
				}
			}
			
			request.setAttribute("monitorList", monitorList);
			
		} catch (Exception e) {
		    log.error(e.getMessage(), e);
		    errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		    
		    request.setAttribute("routerCounterTimestamp", System.currentTimeMillis());
		}
		// Saves both the lookup error and any later failure. Struts' saveErrors removes the errors
		// attribute when the collection is empty.
		saveErrors(request, errors);
		return mapping.findForward("monitor");
	}
	
	/**
	 * flow statistic monitor.
	 */
	private ActionForward doGetMonitorStats(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		
		ActionMessages errors = new ActionMessages();
		Map<String, Object> routerCounterMap = new HashMap<String, Object>();
		List<Map> counterList = new LinkedList();
		List dataList = new LinkedList();
		List dataListItr = new LinkedList();
		List rawList = new LinkedList();

		ServletContext ctx = this.getServlet().getServletContext();
		PersistanceServiceInterface pip = ServiceUtil.getDaoClient(ctx);

		try {
			
			String IpMonitor = "";
			try {
				AppSetting appSetting = (AppSetting)pip.queryById("hibernate-mwapp.cfg.xml", "AppSetting", "CONFIG_MONITORING_IP", null);
				
				if (appSetting != null) {
					IpMonitor = appSetting.getSettingValue(); 
				}
			} catch (Exception e) {
			    log.error(e.getMessage(), e); 
			    errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
			}
			
			Map<String, Object> status = new LinkedHashMap<String, Object>();
			Monitor.getStatus(status, new String[] {IpMonitor + ":5401", IpMonitor + ":5402", IpMonitor + ":5403"}); 
			
			// CounterStats maps counter names to values. The names are sorted so the name lists
			// and rawList follow the same alphabetical order.
			routerCounterMap = (Map<String, Object>)status.get("CounterStats");

			List<String> dat = new LinkedList<String>(routerCounterMap.keySet());
			Collections.sort(dat);

			for (String data : dat)
			{
				Map routerCounter = new LinkedHashMap();
				routerCounter.put("data", data);
				routerCounter.put("value", routerCounterMap.get(data));
				
				counterList.add(routerCounter);
			}

			// A name containing a double quote is left out of dataList and counterList, but its
			// value is still added to rawList. For example, keys a, b"c and d give two names and
			// three raw entries.
			for (int i = 0; i < counterList.size(); i++){
				if (!counterList.get(i).get("data").toString().contains("\"")) {
					dataList.add("'" + counterList.get(i).get("data") + "'");
					dataListItr.add(counterList.get(i).get("data"));
				}
				// Each value is wrapped in brackets, so a value of 5 becomes "[5]".
				rawList.add("[" + counterList.get(i).get("value") + "]");
			}
			
			request.setAttribute("counterList", dataListItr);
			// List.toString gives "['a', 'd']", and removing the brackets leaves "'a', 'd'". Any
			// bracket inside a name is removed as well.
			request.setAttribute("dataList", dataList.toString().replace("[", "").replace("]", ""));
			request.setAttribute("rawList", rawList);
			request.setAttribute("routerCounterTimestamp", System.currentTimeMillis());
			
		} catch (Exception e) {
		    log.error(e.getMessage(), e);
		    errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		    
		    request.setAttribute("routerCounterTimestamp", System.currentTimeMillis());
		    // In this path dataList is stored as a List, not as the joined string that the success
		    // path stores.
		    request.setAttribute("dataList", dataList);
			request.setAttribute("rawList", rawList);
		}
		saveErrors(request, errors);
		
		return mapping.findForward("monitor_stats");
	}
	
	/**
	 * data chart.
	 */
	private void doLoadStats(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {		
		PrintWriter pw = null;
		Map<String, Object> routerCounterMap = new HashMap<String, Object>();
		StringBuffer sb = new StringBuffer();
		ActionMessages errors = new ActionMessages();

		ServletContext ctx = this.getServlet().getServletContext();
		PersistanceServiceInterface pip = ServiceUtil.getDaoClient(ctx);
		
		try {
			String IpMonitor = "";
			try {
				AppSetting appSetting = (AppSetting)pip.queryById("hibernate-mwapp.cfg.xml", "AppSetting", "CONFIG_MONITORING_IP", null);
				
				if (appSetting != null) {
					IpMonitor = appSetting.getSettingValue(); 
				}
			} catch (Exception e) {
			    log.error(e.getMessage(), e); 
			    errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
			}
			
			// The writer is fetched after the host lookup and closed in the finally block.
			pw = response.getWriter();
			String dataChart = request.getParameter("data");
			
			// A missing or empty data parameter produces an empty response body.
			if(!Util.isNullOrEmpty(dataChart)){
				
				Map<String, Object> status = new LinkedHashMap<String, Object>();
				Monitor.getStatus(status, new String[] {IpMonitor + ":5401", IpMonitor + ":5402", IpMonitor + ":5403"}); 
				
				routerCounterMap = (Map<String, Object>)status.get("CounterStats");
				List<String> dat = new LinkedList<String>(routerCounterMap.keySet());
				Collections.sort(dat);
				for (String data : dat)
				{
					// Names are matched ignoring case. Keys that differ only in case each emit one
					// call, and no match writes nothing.
					if(data.equalsIgnoreCase(dataChart)) {
						// For data=hits with a value of 7, this appends chart("hits", "test",
						// "<current millis>", [7]);.
						sb.append("chart(\"" + dataChart + "\", \"test\", \"" + System.currentTimeMillis() + "\", ["+routerCounterMap.get(data)+"]);");
						log.info(sb.toString());
						pw.print(sb.toString());
					}
				}
			}else{
				pw.print("");
			}
		}catch (Exception e) {
			log.error(e.getMessage(), e);
			pw.print("Error " + e.getMessage());
			// The error text becomes the response body. The finally block still closes the writer
			// after this return.
			return;
		}finally{
			pw.close();
		}
	}
	
	/**
	 * Start adaptor.
	 */
	private ActionForward doStart(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
					throws Exception {
		ServletContext ctx = this.getServlet().getServletContext();
		PersistanceServiceInterface pip = ServiceUtil.getDaoClient(ctx);
		ActionMessages errors = new ActionMessages();
		ActionForward forward = null;

		try {
			String IpMonitor = "";
			String adaptorId = request.getParameter("adaptorId");
			int serverPort = 0;

			// Rejects ids that contain ';' or control characters, so the id cannot end or extend
			// the command string sent below. Nothing happens for a missing id, and null is
			// returned.
			if(!Util.isNullOrEmpty(adaptorId) && isCommandArgument(adaptorId)){    
				log.info("ADAPTOR ID::"+adaptorId.trim());
				try {
					// The port row id is "monitor-" plus the trimmed adaptor id. If the row is
					// missing or the query fails, serverPort stays 0 and the command goes to
					// "<host>:0".
					ServerPort port =(ServerPort)pip.queryById("hibernate-mwconfig.cfg.xml", "ServerPort", "monitor-"+adaptorId.trim(), null);
					
					if (port != null) {
						serverPort = port.getPort();
						log.info("SERVER PORT:: " +serverPort );
					}
				} catch (Exception e) {
				    log.error(e.getMessage(), e); 
				    errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
				}

				try {
					AppSetting appSetting = (AppSetting)pip.queryById("hibernate-mwapp.cfg.xml", "AppSetting", "CONFIG_MONITORING_IP", null);
					
					if (appSetting != null) {
						IpMonitor = appSetting.getSettingValue(); 
					}
				} catch (Exception e) {
				    log.error(e.getMessage(), e); 
				    errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
				}

				// The command uses the untrimmed adaptorId; adaptorId=A1 sends "START
				// monitor-A1;".
				String result = Monitor.execute(IpMonitor + ":" + serverPort + "", "START monitor-" + adaptorId + ";");
				log.info("RESULT::"+result);
				// A result of "ok", in any case, redirects the browser to the status page and
				// returns null. Any other result shows the status JSP without fetching status
				// again, so monitorList is not set.
				if(result.equalsIgnoreCase("ok")){
					response.sendRedirect("monitor.do?action=monitor&clear=true");
				}else{
					forward = mapping.findForward("monitor");
				}

			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}

		return forward;
	}
	
	/**
	 * Stop adaptor.
	 */
	private ActionForward doStop(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
					throws Exception {
		ServletContext ctx = this.getServlet().getServletContext();
		PersistanceServiceInterface pip = ServiceUtil.getDaoClient(ctx);
		ActionMessages errors = new ActionMessages();
		ActionForward forward = null;

		try {
			String IpMonitor = "";
			String adaptorId = request.getParameter("adaptorId");
			int serverPort = 0;

			// Follows the same steps as doStart; only the STOP verb differs.
			if(!Util.isNullOrEmpty(adaptorId) && isCommandArgument(adaptorId)){    
				log.info("ADAPTOR ID::"+adaptorId.trim());
				try {
					ServerPort port = (ServerPort)pip.queryById("hibernate-mwconfig.cfg.xml", "ServerPort", "monitor-"+adaptorId.trim(), null);
					
					if (port != null) {
						serverPort = port.getPort();
						log.info("SERVER PORT:: " + serverPort);
					}
				} catch (Exception e) {
				    log.error(e.getMessage(), e); 
				    errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
				}

				try {
					AppSetting appSetting = (AppSetting)pip.queryById("hibernate-mwapp.cfg.xml", "AppSetting", "CONFIG_MONITORING_IP", null); 
					
					if (appSetting != null) {
						IpMonitor = appSetting.getSettingValue(); }
				} catch (Exception e) {
				    log.error(e.getMessage(), e); 
				    errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
				}

				// With adaptorId=A1 this sends "STOP monitor-A1;" to the adaptor's port.
				String result = Monitor.execute(IpMonitor + ":" + serverPort + "", "STOP monitor-" + adaptorId + ";");
				log.info("RESULT::"+result);
				if(result.equalsIgnoreCase("ok")){
					response.sendRedirect("monitor.do?action=monitor&clear=true");
				}else{
					forward = mapping.findForward("monitor");
				}
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e); 
		}
		return forward;
	}

	/**
	 * Sends a KILL command for the given correlation id.
	 */
	private ActionForward doKill(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
					throws Exception {		
		ServletContext ctx = this.getServlet().getServletContext();
		PersistanceServiceInterface pip = ServiceUtil.getDaoClient(ctx);
		ActionMessages errors = new ActionMessages();
		ActionForward forward = null;

		try {
			String IpMonitor = "";
			String adaptorId = request.getParameter("adaptorId");
			String correlId = request.getParameter("correlId");
			int serverPort = 0;

			// Both ids must be present and pass isCommandArgument. The port comes from the adaptor
			// id, while the command names only the correlation id.
			if(!Util.isNullOrEmpty(adaptorId) && !Util.isNullOrEmpty(correlId)
					&& isCommandArgument(adaptorId) && isCommandArgument(correlId)){    
				log.info("ADAPTOR ID::"+adaptorId.trim());
				log.info("CORREL ID::"+correlId.trim());
				try {
					ServerPort port = (ServerPort)pip.queryById("hibernate-mwconfig.cfg.xml", "ServerPort", "monitor-"+adaptorId.trim(), null); 
					
					if (port != null){
						serverPort = port.getPort();
						log.info("SERVER PORT:: " + serverPort);
					}
				} catch (Exception e) {
				    log.error(e.getMessage(), e); 
				    errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
				}

				try {
					AppSetting appSetting = (AppSetting)pip.queryById("hibernate-mwapp.cfg.xml", "AppSetting", "CONFIG_MONITORING_IP", null); 
					
					if (appSetting != null) {
						IpMonitor = appSetting.getSettingValue(); }
				} catch (Exception e) {
				    log.error(e.getMessage(), e); 
				    errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
				}

				// With correlId=X9 this sends "KILL X9;", untrimmed, to the adaptor's port.
				String result = Monitor.execute(IpMonitor + ":" + serverPort + "", "KILL " + correlId + ";");
				log.info("RESULT::"+result);
				// Uses the same outcome handling as start and stop: redirect on "ok", otherwise
				// the status view.
				if(result.equalsIgnoreCase("ok")){
					response.sendRedirect("monitor.do?action=monitor&clear=true");
				}else{
					forward = mapping.findForward("monitor");
				}
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e); 
		}
		return forward;
	}

	/**
	 * A broker command argument must not contain the command delimiter or control characters.
	 */
	private static boolean isCommandArgument(String value) {
		// Checks every character. An empty string passes, so callers test for emptiness first.
		// "A1;STOP x" fails at ';', while "A1 " passes because a space is not an ISO control
		// character.
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == ';' || Character.isISOControl(c)) {
				return false;
			}
		}
		return true;
	}
}
