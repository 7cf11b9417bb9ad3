/*
 * Builds data for biller-group and reconciliation screens from queries through
 * PersistanceServiceInterface. It flattens a biller's active group tree into a depth-first list,
 * renders a channel's reconciliation processes and their actions as nested HTML tables, and tests
 * whether one group lies below another. The HTML helpers append into the single StringBuffer
 * handed down from the public method, so the order of appends gives the table nesting. The channel
 * variant reads a Channel from the HTTP session under "channel_" plus the request's ts parameter,
 * and creates it there if absent. Each public method logs an exception it catches and rethrows it
 * wrapped in RuntimeException.
 */
package id.co.zenlabex.shared;

import id.co.zenlabex.service.PersistanceServiceInterface;
import id.co.zenlabex.service.ePayment.NhBillerGroup;
import id.co.zenlabex.service.mwapp.Attribute;
import id.co.zenlabex.service.rekon.Channel;
import id.co.zenlabex.service.rekon.ReconAction;
import id.co.zenlabex.service.rekon.ReconProcess;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

public class RekonConfigUtil {

	private static Logger log = Logger.getLogger(Util.class);
	
	/**
	 * Returns one map per group, with keys id, code, name and longName, in pre-order: each root
	 * group is followed at once by all its descendants. For example, root A with child B and
	 * grandchild C gives the longNames "A", "A - B", "A - B - C". A null item array gives an empty
	 * list.
	 */
	public static List<Map<String, Object>> getBillerGroupList(PersistanceServiceInterface psi, String nhAppUserBiller) throws Exception {
		List<Map<String, Object>> billerGroupMapList = new LinkedList<Map<String, Object>>();
		try {
			// The filter string names the same parameters as the query, :biller and :status,
			// separated by ';'.
			String nhBillerGroup_filterStr = "biller=" + nhAppUserBiller + ";status=" + "ACTIVE";
			id.co.zenlabex.service.List billerGroupList = psi.query("hibernate-mwapp.cfg.xml", "FROM NhBillerGroup WHERE biller.code = :biller AND status = :status", nhBillerGroup_filterStr, 0, 0);
			
			if (billerGroupList.getItems() != null) {
				Object[] billerGroupArray = billerGroupList.getItems();
				NhBillerGroup billerGroup = null;
				for (int i = 0; i < billerGroupArray.length; i++) {
					billerGroup = (NhBillerGroup) billerGroupArray[i];
					if (billerGroup.getParent() != null) continue; // checking for root node (parent == null)
					Map<String, Object> billerGroupMap = new HashMap<String, Object>();
					billerGroupMap.put("id", billerGroup.getId());
					billerGroupMap.put("code", billerGroup.getCode());
					billerGroupMap.put("name", billerGroup.getName());
					// A root has no ancestors, so its long name is just its own name.
					billerGroupMap.put("longName", billerGroup.getName());
					billerGroupMapList.add(billerGroupMap);
					// Recursing right after adding the root keeps its whole subtree directly
					// behind it in the list.
					getBillerGroupChildren(billerGroupMapList, billerGroupArray, billerGroup.getId(), billerGroup.getName());
				}
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			throw new RuntimeException(e.getMessage(), e);
		}
		return billerGroupMapList;
	}
	/**
	 * Rescans the whole query result for each node and appends matching children depth-first. A
	 * group whose parent is absent from the result, for example because the parent is not ACTIVE,
	 * is never reached from any root.
	 */
	private static void getBillerGroupChildren(List<Map<String, Object>> billerGroupMapList, Object[] billerGroupArray, Long parentId, String parentLongName) throws Exception {
		for (int i = 0; i < billerGroupArray.length; i++) {
			NhBillerGroup billerGroup = (NhBillerGroup) billerGroupArray[i];
			if (billerGroup.getParent() == null) continue; // root nodes are never children
			// Compares the primitive values, because == on two Long objects compares references
			// rather than values.
			if (billerGroup.getParent().getId().longValue() == parentId.longValue()) {
				Map<String, Object> billerGroupMap = new HashMap<String, Object>();
				billerGroupMap.put("id", billerGroup.getId());
				billerGroupMap.put("code", billerGroup.getCode());
				billerGroupMap.put("name", billerGroup.getName());
				// Each level appends " - " and its own name to the path it was given, which is
				// then passed down to its children.
				billerGroupMap.put("longName", parentLongName + " - " + billerGroup.getName());
				billerGroupMapList.add(billerGroupMap);
				getBillerGroupChildren(billerGroupMapList, billerGroupArray, billerGroup.getId(), parentLongName + " - " + billerGroup.getName());
			}
		}
	}
	
	/**
	 * Queries all processes of the channel and writes a PROCESS/TIME header row. Each process gets
	 * one row, followed by its actions table from getReconActionTree. When the query returns no
	 * item array, the result is an empty string.
	 */
	public static String getReconProcessTree(PersistanceServiceInterface psi, String channelFk) throws Exception{
		StringBuffer sb = new StringBuffer();
		try {
			String reconProcess_filterStr = "channelFk=" + channelFk;
			id.co.zenlabex.service.List reconProcessList = psi.query("hibernate-mwrecon.cfg.xml", "FROM ReconProcess reconProcess WHERE reconProcess.channelFk = :channelFk", reconProcess_filterStr, 0, 0);
			
			if (reconProcessList.getItems() != null) {
				Object[] reconProcessArray = reconProcessList.getItems();
				ReconProcess reconProcess = null;
				
				sb.append("<table width=\"100%\" border=\"0\" cellspacing=\"1\" cellpadding=\"2\" bgcolor=\"#CCCCCC\">");
				sb.append("<tr bgcolor=\"#FFFFFF\"><td align=\"center\" BGCOLOR=\"#b1ccf8\">");
				sb.append("<B><FONT COLOR=\"#000000\" SIZE=\"1px\">PROCESS</FONT></B>");
				sb.append("</td><td align=\"center\" BGCOLOR=\"#b1ccf8\">");
				sb.append("<B><FONT COLOR=\"#000000\" SIZE=\"1px\">TIME</FONT></B>");
				sb.append("</td></tr>");
				for (int i = 0; i < reconProcessArray.length; i++) {
					reconProcess = (ReconProcess) reconProcessArray[i];
						sb.append("<tr bgcolor=\"#FFFFFF\"><td>");
						sb.append("&nbsp;");
						sb.append(reconProcess.getReconProcess());
						sb.append("</td><td>");
						sb.append("&nbsp;");
						sb.append(reconProcess.getStartRecon());
						sb.append("</td></tr>");
						
						// Actions are looked up per process by that process's primary key.
						RekonConfigUtil.getReconActionTree(psi, sb, reconProcessArray, reconProcess.getReconProcessPk(), 0);
						sb.append("</td></tr>");
						
				}
				sb.append("</table>");
				
			}
		}catch(Exception e){
			log.error(e.getMessage(), e);
			throw new RuntimeException(e.getMessage(), e);
		}
		return sb.toString();
	}
	/**
	 * Issues one query per process for its actions. It writes a header row whose first and last
	 * columns have no title, then one row per action. If the item array is null, nothing is
	 * appended.
	 */
	private static void getReconActionTree(PersistanceServiceInterface psi, StringBuffer sb, Object[] reconProcessArray, String parentId, long level) throws Exception{
		String reconAction_filterStr = "reconprocessFk=" + parentId;
		id.co.zenlabex.service.List reconActionList = psi.query("hibernate-mwrecon.cfg.xml", "FROM ReconAction reconAction WHERE reconAction.reconprocessFk = :reconprocessFk", reconAction_filterStr, 0, 0);
		if (reconActionList.getItems() != null) {
			Object[] reconActionArray = reconActionList.getItems();
			ReconAction reconAction = null;
			
			sb.append("<table width=\"100%\" border=\"0\" cellspacing=\"1\" cellpadding=\"2\" bgcolor=\"#CCCCCC\">");
				sb.append("<tr bgcolor=\"#FFFFFF\"><td width=\"5%\" align=\"center\" BGCOLOR=\"#dedede\" MARGIN=\"0px\">");
				sb.append("</td><td width=\"10%\" align=\"center\" BGCOLOR=\"#dedede\" MARGIN=\"0px\">");
				sb.append("<B><FONT COLOR=\"#000000\" SIZE=\"2px\">Step</FONT></B>");
				sb.append("</td><td width=\"15%\" align=\"center\" BGCOLOR=\"#dedede\" MARGIN=\"0px\">");
				sb.append("<B><FONT COLOR=\"#000000\" SIZE=\"2px\">Type</FONT></B>");
				sb.append("</td><td width=\"15%\" align=\"center\" BGCOLOR=\"#dedede\" MARGIN=\"0px\">");
				sb.append("<B><FONT COLOR=\"#000000\" SIZE=\"2px\">Schedule</FONT></B>");
				sb.append("</td><td width=\"30%\" align=\"center\" BGCOLOR=\"#dedede\" MARGIN=\"0px\">");
				sb.append("<B><FONT COLOR=\"#000000\" SIZE=\"2px\">Description</FONT></B>");
				sb.append("</td><td width=\"5%\" align=\"center\" BGCOLOR=\"#dedede\" MARGIN=\"0px\">");
				sb.append("</td></tr>");
			for(int i=0; i < reconActionArray.length; i++){

				reconAction = (ReconAction) reconActionArray[i];
					sb.append("<tr bgcolor=\"#FFFFFF\"><td width=\"5%\">");
					sb.append("</td><td width=\"10%\">");
					sb.append("&nbsp;");
					sb.append(reconAction.getReconStep());
					sb.append("</td><td width=\"15%\">");
					sb.append("&nbsp;");
					// Dereferences the type and schedule relations directly, so each action must
					// have both loaded. A null relation throws, and getReconProcessTree logs and
					// rethrows the exception.
					sb.append(reconAction.getRecontypeFk().getName());
					sb.append("</td><td width=\"15%\">");
					sb.append("&nbsp;");
					sb.append(reconAction.getScheduletypeFk().getName());
					sb.append("</td><td width=\"30%\">");
					sb.append("&nbsp;");
					sb.append(reconAction.getReconDesc());
					sb.append("</td><td width=\"5%\" align=\"center\">");
					// The action's primary key is quoted and passed as a string argument to the
					// page's doLoadDetailReconAction handler.
					sb.append("<a href=\"#\"><img src=\"./images/detail.gif\" border=\"0\" onclick=\"javascript:doLoadDetailReconAction('" + reconAction.getReconActionPk() + "');\" alt=\"detail action\"></a>");
					sb.append("</td></tr>");
			}
			sb.append("</table>");
		}

	}

	/**
	 * Renders the same PROCESS/TIME table as getReconProcessTree. Under each process, though,
	 * getReconActionAdd shows the actions held in the session Channel rather than those in the
	 * database.
	 */
	public static String getChannelReconProcessTree(PersistanceServiceInterface psi, Long channelFk, HttpServletRequest request) throws Exception{
		StringBuffer sb = new StringBuffer();
		try {
			
			// The channel id is written into the query text, so no filter string is passed.
			id.co.zenlabex.service.List reconProcessList = psi.query("hibernate-mwrecon.cfg.xml", "FROM ReconProcess reconProcess WHERE reconProcess.channelFk = '" + channelFk + "' ", null, 0, 0);
				
			String newTs = request.getParameter("ts");
	
			// Keying by the ts parameter lets separate ts values in one session each keep their
			// own Channel. Creating the Channel here guarantees the helper finds one under the
			// same key.
			Channel channel = (Channel)request.getSession().getAttribute("channel_" + newTs);
			if (channel == null) {
				channel = new Channel();
					request.getSession().setAttribute("channel_" + newTs, channel);
			}
			request.getSession().setAttribute("channel_" + newTs, channel);
			
			if (reconProcessList.getItems() != null) {
				Object[] reconProcessArray = reconProcessList.getItems();
				ReconProcess reconProcess = null;
				
				sb.append("<table width=\"100%\" border=\"0\" cellspacing=\"1\" cellpadding=\"2\" bgcolor=\"#CCCCCC\">");
				sb.append("<tr bgcolor=\"#FFFFFF\">");
				sb.append("<td align=\"center\" BGCOLOR=\"#b1ccf8\">");
				sb.append("<B><FONT COLOR=\"#000000\" SIZE=\"1px\">PROCESS</FONT></B>");
				sb.append("</td>");
				sb.append("<td align=\"center\" BGCOLOR=\"#b1ccf8\">");
				sb.append("<B><FONT COLOR=\"#000000\" SIZE=\"1px\">TIME</FONT></B>");
				sb.append("</td>");
				sb.append("</tr>");
				for (int i = 0; i < reconProcessArray.length; i++) {
					reconProcess = (ReconProcess) reconProcessArray[i];
						sb.append("<tr bgcolor=\"#FFFFFF\">");
						sb.append("<td>");
						sb.append("&nbsp;");
						sb.append(reconProcess.getReconProcess());
						sb.append("</td>");
						sb.append("<td>");
						sb.append("&nbsp;");
						sb.append(reconProcess.getStartRecon());
						sb.append("</td>");
						sb.append("</tr>");
						
						RekonConfigUtil.getReconActionAdd(psi, sb, reconProcessArray, reconProcess.getReconProcessPk(), request, 0);
						
				}
				sb.append("</table>");
				
			}
		}catch(Exception e){
			log.error(e.getMessage(), e);
			throw new RuntimeException(e.getMessage(), e);
		}
		return sb.toString();
		
	}
	/**
	 * Appends an actions header, an empty spacer row, and the actions of the matching process from
	 * the session Channel. It then appends either an input row for a new action or a link that
	 * starts adding actions to this process.
	 */
	private static void getReconActionAdd(PersistanceServiceInterface psi, StringBuffer sb, Object[] reconProcessArray, String parentId, HttpServletRequest request, long level) throws Exception{
		try {
			String newTs = request.getParameter("ts");
	
			Channel channel = (Channel)request.getSession().getAttribute("channel_" + newTs);
			if (channel == null) {
				channel = new Channel();
					request.getSession().setAttribute("channel_" + newTs, channel);
			}
			request.getSession().setAttribute("channel_" + newTs, channel);
			
			sb.append("<table width=\"100%\" border=\"0\" cellspacing=\"1\" cellpadding=\"2\" bgcolor=\"#CCCCCC\">");
				sb.append("<tr bgcolor=\"#FFFFFF\">");
				sb.append("<td width=\"5%\" align=\"center\" BGCOLOR=\"#dedede\" MARGIN=\"0px\"></td>");
				sb.append("<td width=\"10%\" align=\"center\" BGCOLOR=\"#dedede\" MARGIN=\"0px\">");
				sb.append("<B><FONT COLOR=\"#000000\" SIZE=\"2px\">Step</FONT></B>");
				sb.append("</td>");
				sb.append("<td width=\"20%\" align=\"center\" BGCOLOR=\"#dedede\" MARGIN=\"0px\">");
				sb.append("<B><FONT COLOR=\"#000000\" SIZE=\"2px\">Type</FONT></B>");
				sb.append("</td>");
				sb.append("<td width=\"20%\" align=\"center\" BGCOLOR=\"#dedede\" MARGIN=\"0px\">");
				sb.append("<B><FONT COLOR=\"#000000\" SIZE=\"2px\">Schedule</FONT></B>");
				sb.append("</td>");
				sb.append("<td width=\"30%\" align=\"center\" BGCOLOR=\"#dedede\" MARGIN=\"0px\">");
				sb.append("<B><FONT COLOR=\"#000000\" SIZE=\"2px\">Description</FONT></B>");
				sb.append("</td>");
				sb.append("<td width=\"15%\" align=\"center\" BGCOLOR=\"#dedede\" MARGIN=\"0px\">");
				sb.append("</td>");
				sb.append("</tr>");

					sb.append("<tr bgcolor=\"#FFFFFF\">");
					sb.append("<td colspan=\"6\"></td>");
				
					sb.append("</tr>");
					// this process's actions as the channel in the session holds them, the added ones too
					int sequence = 0;
					for (ReconProcess rp : channel.getReconProcesses()) {
						if (parentId.equals(rp.getReconProcessPk())) {
							for (ReconAction reconActions : rp.getReconActions()) {
								// When the type or schedule relation is not set, the stored id is
								// shown in its place.
								sb.append("<tr bgcolor=\"#FFFFFF\"><td></td><td>" + reconActions.getReconStep() + "</td><td>"
										+ (reconActions.getRecontypeFk() == null ? reconActions.getRecontypeFkId() : reconActions.getRecontypeFk().getName()) + "</td><td>"
										+ (reconActions.getScheduletypeFk() == null ? reconActions.getScheduletypeFkId() : reconActions.getScheduletypeFk().getName()) + "</td><td>"
										+ reconActions.getReconDesc() + "</td><td></td></tr>");
							}
							// Leaving at the first match keeps sequence from counting past that
							// process.
							break;
						}
						sequence++;
					}
					// the fields of a new action stand under the process chosen for it (the pending one) only
					ReconProcess reconProcesses = (ReconProcess) request.getSession().getAttribute("reconProcesses_"+newTs);
					if (reconProcesses == null || !parentId.equals(reconProcesses.getReconProcessPk())) {
						// The link carries the process index and the URL-encoded ts, and it closes
						// the table itself, since the return below skips the closing tag at the
						// end.
						sb.append("<tr bgcolor=\"#FFFFFF\"><td colspan=\"6\"><a href=\"rekonConfig.do?action=edit_reconProcessAddReconAction&sequence=" + sequence
								+ "&redirect=create_reconAction&ts=" + URLEncoder.encode(newTs, "UTF-8") + "\">Add actions to this process</a></td></tr></table>");
						return;
					}
					
					// Used by both attribute queries below, so each dropdown lists its options
					// sorted by name.
					String order = "attribute.name ASC";
					sb.append("<tr bgcolor=\"#FFFFFF\">");
					sb.append("<td width=\"5%\" MARGIN=\"0px\">");
					// The hidden field carries this process's key with the new action's fields.
					sb.append("<input type=\"hidden\" name=\"reconProcessFk\" value=\"" + parentId + "\">");
					sb.append("</td>");
					sb.append("<td width=\"10%\" MARGIN=\"0px\">");
					sb.append("<input type=\"text\" name=\"reconStep\" size=\"10\">");
					sb.append("</td>");
									
									// Option values are attribute ids. The leading option with an
									// empty value lets the form tell that nothing was chosen.
									id.co.zenlabex.service.List reconTypeList = psi.query("hibernate-mwrecon.cfg.xml", "FROM Attribute attribute WHERE 1=1 AND attribute.type='recon_type' ORDER BY " + order, null, 0, 0);
									
									Object[] reconTypeItems = reconTypeList.getItems();
					sb.append("<td width=\"20%\" MARGIN=\"0px\">");
					sb.append("<select name=\"recontypeFk\">");
					sb.append("<option value=\"\">-- Pilih Salah Satu --</option>");
						if (reconTypeItems != null) {
							for (int k = 0; k < reconTypeItems.length; k++) {
								Attribute attribute = (Attribute) reconTypeItems[k];
								sb.append("<option value=\"" + attribute.getId() + "\">");
								sb.append(attribute.getName());
								sb.append("</option>");
								}
						}
					sb.append("</select>");
					sb.append("</td>");
									id.co.zenlabex.service.List scheduleTypeList = psi.query("hibernate-mwrecon.cfg.xml", "FROM Attribute attribute WHERE 1=1 AND attribute.type='schedule_type' ORDER BY " + order, null, 0, 0);
				
									Object[] scheduleTypeItems = scheduleTypeList.getItems();
					sb.append("<td width=\"20%\" MARGIN=\"0px\">");
					sb.append("<select name=\"scheduletypeFk\">");
					sb.append("<option value=\"\">-- Pilih Salah Satu --</option>");
						if (scheduleTypeItems != null) {
							for (int k = 0; k < scheduleTypeItems.length; k++) {
								Attribute attribute = (Attribute) scheduleTypeItems[k];
								sb.append("<option value=\"" + attribute.getId() + "\">");
								sb.append(attribute.getName());
								sb.append("</option>");
								}
						}
					sb.append("</select>");
					sb.append("</td>");
					sb.append("<td width=\"30%\" MARGIN=\"0px\">");
					sb.append("<input type=\"text\" name=\"reconDesc\" size=\"50\">");
					sb.append("</td>");
					sb.append("<td width=\"15%\" align=\"center\" MARGIN=\"0px\">");
					// A plain button, not a submit, so adding depends on the page's
					// doAddReconAction script.
					sb.append("<input type=\"button\" name=\"addReconProcessBtn\" value=\"Add\" onclick=\"javascript:doAddReconAction('');\">");
					sb.append("</td>");
					sb.append("</tr>");
			sb.append("</table>");
		} catch (Exception e) {
		}	
		}

	/**
	 * Walks downward from groupId with one query per level, depth-first. It returns true as soon
	 * as parentId equals any descendant; groupId itself is not counted. For the chain 1 → 2 → 3,
	 * checking (1, 3) finds 2 as the child of 1, which does not match, then recurses into 2 and
	 * finds 3, so it returns true. Checking (1, 1) gives false.
	 */
	public static boolean checkParentIsDescendant(PersistanceServiceInterface psi, Long groupId, Long parentId) throws Exception {
		try {
			String nhBillerGroup_filterStr = "parent=" + groupId;
			id.co.zenlabex.service.List billerGroupList = psi.query("hibernate-mwapp.cfg.xml", "FROM NhBillerGroup WHERE parent.id = :parent", nhBillerGroup_filterStr, 0, 0);
			if (billerGroupList.getItems() != null) {
				Object[] billerGroupArray = billerGroupList.getItems();
				NhBillerGroup billerGroup = null;
				for (int i = 0; i < billerGroupArray.length; i++) {
					billerGroup = (NhBillerGroup) billerGroupArray[i]; 
					if (billerGroup.getId().longValue() == parentId.longValue()) return true;
					if (checkParentIsDescendant(psi, billerGroup.getId(), parentId)) return true;
				}
			}
			return false;
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	
}
