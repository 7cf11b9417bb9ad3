/*
 * Builds two views of a biller's group hierarchy from NhBillerGroup rows read through the
 * persistence service: a flat list of maps with hierarchical long names, and an HTML table with
 * indented rows and action links. Both views load the biller's groups in one query. They then
 * start at each parentless group and recursively rescan the whole array for children of the
 * current id. A third method walks downward, one query per group, to test whether a group lies
 * beneath another. Each public method logs a failure and rethrows it wrapped in a
 * RuntimeException.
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

	private static Logger log = Logger.getLogger(Util.class);

	/**
	 * Only ACTIVE groups are fetched. A group whose parent is not in the result, for example
	 * because the parent is inactive, is never reached and is left out. Each map has the keys id,
	 * code, name and longName.
	 */
	public static List<Map<String,Object>> getBillerGroupList(PersistanceServiceInterface psi, String nhAppUserBiller) throws Exception{		
		
		List<Map<String,Object>> billerGroupMapList = new LinkedList<Map<String,Object>>();
		try{
			
			// The pairs in the filter string match the query's named parameters :biller and
			// :status.
			String nhBillerGroup_filterStr = "biller=" + nhAppUserBiller + ";status=" + "ACTIVE";
			id.co.zenlabex.service.List billerGroupList = psi.query("hibernate-mwapp.cfg.xml","FROM NhBillerGroup WHERE biller.code = :biller AND status = :status", nhBillerGroup_filterStr,0, 0);
			if (billerGroupList.getItems() != null){
				Object[] billerGroupArray = (Object[])billerGroupList.getItems();
				NhBillerGroup billerGroup = null;
				for (int i=0;i<billerGroupArray.length;i++){
					billerGroup = (NhBillerGroup)billerGroupArray[i];
					if (billerGroup.getParent() == null){
						Map<String,Object> billerGroupMap = new HashMap<String,Object>();
						billerGroupMap.put("id",billerGroup.getId());
						billerGroupMap.put("code",billerGroup.getCode());
						billerGroupMap.put("name",billerGroup.getName());
						billerGroupMap.put("longName",billerGroup.getName());
						billerGroupMapList.add(billerGroupMap);
						// Children are appended straight after their parent, which gives
						// depth-first pre-order.
						BillerGroupUtil.getBillerGroupChildren(billerGroupMapList, billerGroupArray, billerGroup.getId(), billerGroup.getName());
					}
				}
			}
			
			return billerGroupMapList;
		} catch(Exception e){
			log.error(e.getMessage(),e);
			throw new RuntimeException(e.getMessage(),e);
		}
	}
	
	/**
	 * The long name joins ancestors with " - ": root A, child B and grandchild C give "A - B",
	 * then "A - B - C". Each call scans the whole array, so n groups cost on the order of n
	 * squared comparisons.
	 */
	private static void getBillerGroupChildren(List<Map<String,Object>> billerGroupMapList, Object[] billerGroupArray, Long parentId, String parentLongName) throws Exception{		
		NhBillerGroup billerGroup;
		for (int i=0;i<billerGroupArray.length;i++){
			billerGroup = (NhBillerGroup)billerGroupArray[i];
			// Ids are compared as long values because == on two Long objects compares references.
			if (billerGroup.getParent() != null && billerGroup.getParent().getId().longValue() == parentId.longValue()){
				Map<String,Object> billerGroupMap = new HashMap<String,Object>();
				billerGroupMap.put("id",billerGroup.getId());
				billerGroupMap.put("code",billerGroup.getCode());
				billerGroupMap.put("name",billerGroup.getName());
				billerGroupMap.put("longName",parentLongName + " - " + billerGroup.getName());
				billerGroupMapList.add(billerGroupMap);
				BillerGroupUtil.getBillerGroupChildren(billerGroupMapList, billerGroupArray, billerGroup.getId(), parentLongName + " - " + billerGroup.getName());
			}		}
	}	
	
	/**
	 * Groups of every status are fetched. Active rows are white with an inactivate link, and other
	 * rows are pink with an activate link; every row gets an edit link. When the query has no
	 * items, an empty string is returned.
	 */
	public static String getBillerGroupTree(PersistanceServiceInterface psi, String biller) throws Exception{
		StringBuffer sb = new StringBuffer();
		try{
			String nhBillerGroup_filterStr = "biller=" + biller;
			id.co.zenlabex.service.List billerGroupList = psi.query("hibernate-mwapp.cfg.xml","FROM NhBillerGroup WHERE biller.code = :biller", nhBillerGroup_filterStr,0, 0);
			if (billerGroupList.getItems() != null){
				Object[] billerGroupArray = (Object[])billerGroupList.getItems();
				NhBillerGroup billerGroup = null;
				sb.append("<table width=\"100%\" border=\"0\" cellspacing=\"1\" cellpadding=\"2\" bgcolor=\"#CCCCCC\">");
				for (int i=0;i<billerGroupArray.length;i++){
					billerGroup = (NhBillerGroup)billerGroupArray[i];
					if (billerGroup.getParent() == null){
						if ("ACTIVE".equalsIgnoreCase(billerGroup.getStatus()))
							sb.append("<tr bgcolor=\"#FFFFFF\"><td>");
						else
							sb.append("<tr bgcolor=\"#FEACAC\"><td>");
						sb.append(escapeHtml(billerGroup.getCode())+" - "+escapeHtml(billerGroup.getName()));
						sb.append("</td><td align=\"center\">");
						if ("ACTIVE".equalsIgnoreCase(billerGroup.getStatus()))
							sb.append("<a href=\"#\" ><img src=\"./images/delete.png\" border=\"0\" onclick=\"javascript:doInactivate('"+escapeJsAttr(billerGroup.getCode())+"');\" alt=\"inactivate\"></a>");
						else
							sb.append("<a href=\"#\" ><img src=\"./images/activate.gif\" border=\"0\" onclick=\"javascript:doActivate('"+escapeJsAttr(billerGroup.getCode())+"');\" alt=\"activate\"></a>");
						sb.append("<a href=\"#\" ><img src=\"./images/edit.png\" border=\"0\" onclick=\"javascript:doEdit('"+escapeJsAttr(billerGroup.getCode())+"');\" alt=\"edit\"></a>");
						sb.append("</td></tr>");
						// Roots pass level 0, so their direct children get one indent block.
						BillerGroupUtil.getBillerGroupChildrenTree(sb, billerGroupArray, billerGroup.getId(), 0);
					}
				}
				sb.append("</table>");
			}
			
		} catch(Exception e){
			log.error(e.getMessage(),e);
			throw new RuntimeException(e.getMessage(),e);
		}
		return sb.toString(); 
	}
	
	/**
	 * level is raised before a child's row is written and lowered after its subtree, so siblings
	 * share one indent. A root's child prints one block of fifteen non-breaking spaces, and a
	 * grandchild prints two.
	 */
	private static void getBillerGroupChildrenTree(StringBuffer sb, Object[] billerGroupArray, Long parentId, long level) throws Exception{		
		NhBillerGroup billerGroup;
		for (int i=0;i<billerGroupArray.length;i++){
			billerGroup = (NhBillerGroup)billerGroupArray[i];
			if (billerGroup.getParent() != null && billerGroup.getParent().getId().longValue() == parentId.longValue()){
				if ("ACTIVE".equalsIgnoreCase(billerGroup.getStatus()))
					sb.append("<tr bgcolor=\"#FFFFFF\"><td>");
				else
					sb.append("<tr bgcolor=\"#FEACAC\"><td>");
				level = level + 1;
				for (int j=0;j<level;j++)
					sb.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
				sb.append(escapeHtml(billerGroup.getCode())+" - "+escapeHtml(billerGroup.getName()));
				sb.append("</td><td align=\"center\">");
				if ("ACTIVE".equalsIgnoreCase(billerGroup.getStatus()))
					sb.append("<a href=\"#\" ><img src=\"./images/delete.png\" border=\"0\" onclick=\"javascript:doInactivate('"+escapeJsAttr(billerGroup.getCode())+"');\" alt=\"inactivate\"></a>");
				else
					sb.append("<a href=\"#\" ><img src=\"./images/activate.gif\" border=\"0\" onclick=\"javascript:doActivate('"+escapeJsAttr(billerGroup.getCode())+"');\" alt=\"activate\"></a>");
				sb.append("<a href=\"#\" ><img src=\"./images/edit.png\" border=\"0\" onclick=\"javascript:doEdit('"+escapeJsAttr(billerGroup.getCode())+"');\" alt=\"edit\"></a>");
				sb.append("</td></tr>");
				BillerGroupUtil.getBillerGroupChildrenTree(sb, billerGroupArray, billerGroup.getId(), level);
				level = level - 1;
			}		
		}
	}	
	
	/**
	 * String.valueOf turns null into the text "null".
	 */
	private static String escapeHtml(Object o) {
		String s = String.valueOf(o);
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
	
	private static String escapeJsAttr(Object o) {
		String s = String.valueOf(o);
		StringBuilder out = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\' || c == '\'' || c == '"')
				out.append('\\').append(c);
			else if (c < 0x20)
				out.append(String.format("\\u%04x", (int) c));
			else
				out.append(c);
		}
		return escapeHtml(out.toString());
	}
	
	/**
	 * Returns true when parentId is a child or a deeper descendant of id. It queries the direct
	 * children of id and recurses into each one depth-first, stopping at the first match; it
	 * returns false only after every branch is exhausted.
	 */
	public static boolean checkParentIsDescendant(PersistanceServiceInterface psi, Long id, Long parentId) throws Exception{	
		try{
			String nhBillerGroup_filterStr = "parent=" + id;
			id.co.zenlabex.service.List billerGroupList = psi.query("hibernate-mwapp.cfg.xml","FROM NhBillerGroup WHERE parent.id = :parent", nhBillerGroup_filterStr,0, 0);
			if (billerGroupList.getItems() != null){
				Object[] billerGroupArray = (Object[])billerGroupList.getItems();
				NhBillerGroup billerGroup = null;
				for (int i=0;i<billerGroupArray.length;i++){
					billerGroup = (NhBillerGroup)billerGroupArray[i];
					if (billerGroup.getId().longValue() == parentId.longValue())
						return true;
					if (BillerGroupUtil.checkParentIsDescendant(psi, billerGroup.getId(), parentId))
						return true;
				}
			}
			return false;
		} catch(Exception e){
			log.error(e.getMessage(),e);
			throw new RuntimeException(e.getMessage(),e);
		}
	}
	
}
