/*
 * Turns the NhBillerGroup rows of one biller into a hierarchy from the flat query result,
 * following parent links in memory by rescanning the whole array for each node. One path flattens
 * ACTIVE groups into maps in depth-first order, with long names joined from their ancestors.
 * Another renders every group as an indented HTML table with activate, inactivate and edit links.
 * A third walks the stored tree through repeated queries to tell whether one group lies below
 * another. Each failure is logged and rethrown as RuntimeException.
 */
package id.co.zenlabex.shared;

import id.co.zenlabex.service.PersistanceServiceInterface;
import id.co.zenlabex.service.ePayment.NhBillerGroup;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class BillerGroupUtil {
	
	/**
	 * Logs under Util's category, not this class's.
	 */
	private static Logger log = Logger.getLogger(Util.class);
	
	/**
	 * Returns maps with id, code, name and longName, ordered depth-first: each root in query
	 * order, then its whole subtree. When the query yields no items the result is an empty list.
	 */
	public static List<Map<String, Object>> getBillerGroupList(PersistanceServiceInterface psi, String nhAppUserBiller) throws Exception {
		List<Map<String, Object>> billerGroupMapList = new LinkedList<Map<String, Object>>();
		try {
			// The filter pairs the named query parameters as name=value entries joined by ';', for
			// example biller=X;status=ACTIVE for :biller and :status.
			String nhBillerGroup_filterStr = new StringBuilder("biller=").append(nhAppUserBiller).append(";status=").append("ACTIVE").toString();
			id.co.zenlabex.service.List billerGroupList = psi.query("hibernate-mwapp.cfg.xml", "FROM NhBillerGroup WHERE biller.code = :biller AND status = :status", nhBillerGroup_filterStr, 0, 0);
			if (billerGroupList.getItems() != null) {
				Object [] billerGroupArray = billerGroupList.getItems();				
				NhBillerGroup billerGroup = null;			
				for (int i = 0; i < billerGroupArray.length; i++) {
					billerGroup = (NhBillerGroup) billerGroupArray[i];
					// Only parentless rows start a branch; children are added only by the
					// recursion. A child whose parent is missing from this ACTIVE-only result
					// therefore never appears, even if the child is active.
					if (billerGroup.getParent() == null) {
						Map<String, Object> billerGroupMap = new HashMap<String, Object>(); 
						billerGroupMap.put("id", billerGroup.getId());				
						billerGroupMap.put("code", billerGroup.getCode());				
						billerGroupMap.put("name", billerGroup.getName());
						// For a root the long name equals the plain name.
						billerGroupMap.put("longName", billerGroup.getName());
						billerGroupMapList.add(billerGroupMap);
						getBillerGroupChildren(billerGroupMapList, billerGroupArray, billerGroup.getId(), billerGroup.getName());
					}
				}
				
				return billerGroupMapList; 
			}			
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			throw new RuntimeException(e.getMessage(), e);
		}
		return billerGroupMapList;			
	}
	
	/**
	 * Scans the entire array for direct children of parentId and recurses into each one right
	 * after adding it, which keeps pre-order. Every node rescans all rows, so cost grows with rows
	 * times nodes, and a cycle in parent links would recurse until StackOverflowError.
	 */
	private static void getBillerGroupChildren(List<Map<String, Object>> billerGroupMapList, Object[] billerGroupArray, Long parentId, String parentLongName) throws Exception {
    	for (int i = 0; i < billerGroupArray.length; i++) {
    		NhBillerGroup billerGroup = (NhBillerGroup) billerGroupArray[i];
    		if (billerGroup.getParent() != null && billerGroup.getParent().getId().longValue() == parentId.longValue()) {
    			Map<String, Object> billerGroupMap = new HashMap<String, Object>(); 
    			billerGroupMap.put("id", billerGroup.getId());				
    			billerGroupMap.put("code", billerGroup.getCode());				
    			billerGroupMap.put("name", billerGroup.getName());	
    			// Example: root Fees, child Tuition, grandchild Sem1 give Fees, Fees - Tuition,
    			// Fees - Tuition - Sem1. String.valueOf turns a null parent name into the text
    			// null.
    			billerGroupMap.put("longName", new StringBuilder(String.valueOf(parentLongName)).append(" - ").append(billerGroup.getName()).toString());
    			billerGroupMapList.add(billerGroupMap);
				getBillerGroupChildren(billerGroupMapList, billerGroupArray, billerGroup.getId(), new StringBuilder(String.valueOf(parentLongName)).append(" - ").append(billerGroup.getName()).toString());
    		}
    	}			
	}

	/**
	 * Renders every group of the biller, whatever its status, as one HTML table: each root row
	 * followed by its indented subtree. ACTIVE rows (compared case-insensitively) get a white
	 * background and an inactivate link; any other status gets a reddish background and an
	 * activate link. If the query returns no items, the result is an empty string, not an empty
	 * table.
	 */
	public static String getBillerGroupTree(PersistanceServiceInterface psi, String biller) throws Exception {
		StringBuffer sb = new StringBuffer();
		try {
			String nhBillerGroup_filterStr = new StringBuilder("biller=").append(biller).toString();
			id.co.zenlabex.service.List billerGroupList = psi.query("hibernate-mwapp.cfg.xml", "FROM NhBillerGroup WHERE biller.code = :biller", nhBillerGroup_filterStr, 0, 0);
			if (billerGroupList.getItems() != null) {
				Object [] billerGroupArray = billerGroupList.getItems();				
				NhBillerGroup billerGroup = null;			
				sb.append("<table width=\"100%\" border=\"0\" cellspacing=\"1\" cellpadding=\"2\" bgcolor=\"#CCCCCC\">");
				for (int i = 0; i < billerGroupArray.length; i++) {
					billerGroup = (NhBillerGroup) billerGroupArray[i];
					if (billerGroup.getParent() == null) {
						if ("ACTIVE".equalsIgnoreCase(billerGroup.getStatus())) {
							sb.append("<tr bgcolor=\"#FFFFFF\"><td>");
						} else {
							sb.append("<tr bgcolor=\"#FEACAC\"><td>");
						}
						sb.append(escapeHtml(billerGroup.getCode())).append(" - ").append(escapeHtml(billerGroup.getName()));
						sb.append("</td><td align=\"center\">");
						if ("ACTIVE".equalsIgnoreCase(billerGroup.getStatus())) {
							sb.append(new StringBuilder("<a href=\"#\" ><img src=\"./images/delete.png\" border=\"0\" onclick=\"javascript:doInactivate('").append(escapeJs(billerGroup.getCode())).append("');\" alt=\"inactivate\"></a>").toString());
						} else {
							sb.append(new StringBuilder("<a href=\"#\" ><img src=\"./images/activate.gif\" border=\"0\" onclick=\"javascript:doActivate('").append(escapeJs(billerGroup.getCode())).append("');\" alt=\"activate\"></a>").toString());
						}						
						sb.append(new StringBuilder("<a href=\"#\" ><img src=\"./images/edit.png\" border=\"0\" onclick=\"javascript:doEdit('").append(escapeJs(billerGroup.getCode())).append("');\" alt=\"edit\"></a>").toString());
						sb.append("</td></tr>");
						// Children start from level 0, and the helper increments before indenting,
						// so first-level children get one indent block.
						getBillerGroupChildrenTree(sb, billerGroupArray, billerGroup.getId(), 0);
					}
				}
				sb.append("</table>");				
			}			
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			throw new RuntimeException(e.getMessage(), e);
		}
		return sb.toString();			
	}
	
	/**
	 * level is a local copy. It is raised for each matching child and lowered again after that
	 * child's subtree, so siblings share one depth. Example: a child of a root is drawn at level 1
	 * (one block of 15 &nbsp;) and its child at level 2 (two blocks).
	 */
	private static void getBillerGroupChildrenTree(StringBuffer sb, Object[] billerGroupArray, Long parentId, long level) throws Exception {
    	for (int i = 0; i < billerGroupArray.length; i++) {
    		NhBillerGroup billerGroup = (NhBillerGroup) billerGroupArray[i];
    		if (billerGroup.getParent() != null && billerGroup.getParent().getId().longValue() == parentId.longValue()) {
				if ("ACTIVE".equalsIgnoreCase(billerGroup.getStatus())) {
					sb.append("<tr bgcolor=\"#FFFFFF\"><td>");
				} else {
					sb.append("<tr bgcolor=\"#FEACAC\"><td>");
				}    			
    			level++;
    			for (int j = 0; j < level; j++) {
    				sb.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
    			}
    			sb.append(escapeHtml(billerGroup.getCode())).append(" - ").append(escapeHtml(billerGroup.getName()));
				sb.append("</td><td align=\"center\">");
				if ("ACTIVE".equalsIgnoreCase(billerGroup.getStatus())) {
					sb.append(new StringBuilder("<a href=\"#\" ><img src=\"./images/delete.png\" border=\"0\" onclick=\"javascript:doInactivate('").append(escapeJs(billerGroup.getCode())).append("');\" alt=\"inactivate\"></a>").toString());
				} else {
					sb.append(new StringBuilder("<a href=\"#\" ><img src=\"./images/activate.gif\" border=\"0\" onclick=\"javascript:doActivate('").append(escapeJs(billerGroup.getCode())).append("');\" alt=\"activate\"></a>").toString());
				}				
				sb.append(new StringBuilder("<a href=\"#\" ><img src=\"./images/edit.png\" border=\"0\" onclick=\"javascript:doEdit('").append(escapeJs(billerGroup.getCode())).append("');\" alt=\"edit\"></a>").toString());
    			sb.append("</td></tr>");
				getBillerGroupChildrenTree(sb, billerGroupArray, billerGroup.getId(), level);
    			// Restoring the level keeps the next sibling at the same indent; without this step
    			// each later sibling would shift one level deeper.
    			level--;
    		}
    	}			
	}

	/**
	 * Replaces the five characters that matter in HTML text and attributes with entities, so A&B
	 * <x> becomes A&amp;B &lt;x&gt;. A null value becomes the text null.
	 */
	private static String escapeHtml(Object value) {
		String s = String.valueOf(value);
		StringBuilder out = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '&': out.append("&amp;"); break;
				case '<': out.append("&lt;"); break;
				case '>': out.append("&gt;"); break;
				case '"': out.append("&quot;"); break;
				case '\'': out.append("&#39;"); break;
				default: out.append(c);
			}
		}
		return out.toString();
	}

	private static String escapeJs(Object value) {
		String s = String.valueOf(value);
		StringBuilder out = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (Character.isLetterOrDigit(c) || c == ' ' || c == '-' || c == '_' || c == '.') {
				out.append(c);
			} else {
				out.append(String.format("\\u%04x", (int) c));
			}
		}
		return out.toString();
	}

	/**
	 * Returns true when parentId is the id of any group below id. It finds them depth-first, with
	 * one query per visited node for its direct children, and stops at the first match. id itself
	 * is never compared with parentId.
	 */
	public static boolean checkParentIsDescendant(PersistanceServiceInterface psi, Long id, Long parentId) throws Exception {
		try {
			String nhBillerGroup_filterStr = new StringBuilder("parent=").append(id).toString();
			id.co.zenlabex.service.List billerGroupList = psi.query("hibernate-mwapp.cfg.xml", "FROM NhBillerGroup WHERE parent.id = :parent", nhBillerGroup_filterStr, 0, 0);
			if (billerGroupList.getItems() != null) {
				Object [] billerGroupArray = billerGroupList.getItems();				
				NhBillerGroup billerGroup = null;
				for (int i = 0; i < billerGroupArray.length; i++) {
					billerGroup = (NhBillerGroup) billerGroupArray[i];
					// Comparing longValue() avoids reference equality between boxed Longs, which
					// fails outside the small cached range.
					if (billerGroup.getId().longValue() == parentId.longValue()) {
						return true;
					} else {
						if (checkParentIsDescendant(psi, billerGroup.getId(), parentId)) {
							return true;
						}
					}
				}
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			throw new RuntimeException(e.getMessage(), e);
		}
    	return false;  	
	}	
}
