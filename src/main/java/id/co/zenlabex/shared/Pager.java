/*
 * Builds HTML for a paging bar from a zero-based start offset and a total item count.
 * generatePaging returns the "Page x of y" text. generatePagingItem returns first, previous, next
 * and last buttons that call a page script's page(offset, size), plus a page-number text field.
 * The first pair uses a fixed page size of 10, and the New variants take the size as a parameter.
 * Every method writes its computed page numbers into the shared static fields totalpage and
 * currentpage.
 */
package id.co.zenlabex.shared;

public class Pager {
	/**
	 * Hold the page count and current page from the most recent call of any method here.
	 */
	static long totalpage;
	static long currentpage;
	private static int maxitemperpage=10;

	public static String generatePaging(int start, long total) {
				
		
		// Subtracting one makes the ceiling division exact: with 10 per page, 20 items give
		// (19+10)/10 = 2 pages and 21 give 3. Zero items still count as one page.
		total = total-1;
		if (total < 0) total = 0;
				
		String pager = "";		
				
		totalpage = (total + maxitemperpage)/maxitemperpage;
		// The one-based page number comes from the offset, e.g. start 25 gives (25+10)/10 = page
		// 3.
		currentpage = (start + maxitemperpage)/maxitemperpage;		
		
		
		pager = "Page <b>"+currentpage+"</b> of "+totalpage+" pages.";
		
		return pager;
	}

	public static String generatePagingItem(int start, long total) {
						
		total = total-1;
		if (total < 0) total = 0;
		
		String pagerItem = "";
		
		// The first-page button is disabled only at offset 0; otherwise it jumps to offset 0.
		if (start == 0) {
		   	pagerItem += "<input type=\"button\" name=\"btnFirstPage\" value=\"&lt;&lt;\" disabled>&nbsp;";
		} else {
			pagerItem += "<input type=\"button\" name=\"btnFirstPage\" value=\"&lt;&lt;\" onclick=\"javascript:page(0,"+maxitemperpage+")\">&nbsp;";
		}
		
		totalpage = (total + maxitemperpage)/maxitemperpage;
		currentpage = (start + maxitemperpage)/maxitemperpage;
		
		// Previous steps back one page size. Next may point past the last item, but the next
		// button is disabled on the last page.
		int prev = (start == 0) ? 0 : (start - maxitemperpage);
		int next = start + maxitemperpage;
				
		
		// Previous is enabled only once start has reached at least one full page.
		if (start >= maxitemperpage) {
			pagerItem += "<input type=\"button\" name=\"btnPrevPage\" value=\"&lt;\" onclick=\"javascript:page("+prev+","+maxitemperpage+")\">&nbsp;";
		} else {
			pagerItem += "<input type=\"button\" name=\"btnPrevPage\" value=\"&lt;\" disabled>&nbsp;";
		}
		
		pagerItem += "&nbsp;";
		// Next is enabled while the current page number is below the page count.
		if (currentpage < totalpage) {
			pagerItem += "<input type=\"button\" name=\"btnNextPage\" value=\"&gt;\" onclick=\"javascript:page("+next+","+maxitemperpage+")\">&nbsp;";
		} else {
			pagerItem += "<input type=\"button\" name=\"btnNextPage\" value=\"&gt;\" disabled>&nbsp;";				
		}
		
		
			// Last is disabled only when start is exactly the last page's offset: 21 items give 3
			// pages, so offset 20.
			if (start == (totalpage-1) * maxitemperpage ) {
			   	pagerItem += "<input type=\"button\" name=\"btnEndPage\" value=\"&gt;&gt;\" disabled>&nbsp;";
			} else {
				pagerItem += "<input type=\"button\" name=\"btnEndPage\" value=\"&gt;&gt;\" onclick=\"javascript:page("+(totalpage-1)*maxitemperpage+","+maxitemperpage+")\">&nbsp;";
			}
		
		// The text field is prefilled with the one-based current page number and accepts up to
		// nine characters.
		pagerItem += "&nbsp;Page&nbsp;<input type=\"text\" name=\"pageIndex\" onkeyup=\"fillIndex(this);\" maxlength=\"9\" size=\"5\" value=\""+currentpage+"\">";
		pagerItem += "&nbsp;of&nbsp;"+totalpage;
		
			
		
		return pagerItem;
	}
	
	// Variants taking the page size as a parameter
	
public static String generatePagingNew(int start, long total, int maxitemperpagenew) {
				
		// Same computation as generatePaging with the size passed in; a size of 0 makes the long
		// division throw ArithmeticException.
		total = total-1;
		if (total < 0) total = 0;
				
		String pager = "";		
				
		totalpage = (total + maxitemperpagenew)/maxitemperpagenew;
		currentpage = (start + maxitemperpagenew)/maxitemperpagenew;		
		
		
		pager = "Page <b>"+currentpage+"</b> of "+totalpage+" pages.";
		
		return pager;
	}

	/**
	 * Same button rules as generatePagingItem, with every offset step and page() argument using
	 * the given page size.
	 */
	public static String generatePagingItemNew(int start, long total, int maxitemperpagenew) {
						
		total = total-1;
		if (total < 0) total = 0;
		
		String pagerItem = "";
		
		if (start == 0) {
		   	pagerItem += "<input type=\"button\" name=\"btnFirstPage\" value=\"&lt;&lt;\" disabled>&nbsp;";
		} else {
			pagerItem += "<input type=\"button\" name=\"btnFirstPage\" value=\"&lt;&lt;\" onclick=\"javascript:page(0,"+maxitemperpagenew+")\">&nbsp;";
		}
		
		totalpage = (total + maxitemperpagenew)/maxitemperpagenew;
		currentpage = (start + maxitemperpagenew)/maxitemperpagenew;
		
		int prev = (start == 0) ? 0 : (start - maxitemperpagenew);
		int next = start + maxitemperpagenew;
				
		
		if (start >= maxitemperpagenew) {
			pagerItem += "<input type=\"button\" name=\"btnPrevPage\" value=\"&lt;\" onclick=\"javascript:page("+prev+","+maxitemperpagenew+")\">&nbsp;";
		} else {
			pagerItem += "<input type=\"button\" name=\"btnPrevPage\" value=\"&lt;\" disabled>&nbsp;";
		}
		
		pagerItem += "&nbsp;";
		if (currentpage < totalpage) {
			pagerItem += "<input type=\"button\" name=\"btnNextPage\" value=\"&gt;\" onclick=\"javascript:page("+next+","+maxitemperpagenew+")\">&nbsp;";
		} else {
			pagerItem += "<input type=\"button\" name=\"btnNextPage\" value=\"&gt;\" disabled>&nbsp;";				
		}
		
		
			// With 7 items and size 5, totalpage is 2, so Last is disabled only at start 5.
			if (start == (totalpage-1) * maxitemperpagenew ) {
			   	pagerItem += "<input type=\"button\" name=\"btnEndPage\" value=\"&gt;&gt;\" disabled>&nbsp;";
			} else {
				pagerItem += "<input type=\"button\" name=\"btnEndPage\" value=\"&gt;&gt;\" onclick=\"javascript:page("+(totalpage-1)*maxitemperpagenew+","+maxitemperpagenew+")\">&nbsp;";
			}	
		
		pagerItem += "&nbsp;Page&nbsp;<input type=\"text\" name=\"pageIndex\" onkeyup=\"fillIndex(this);\" maxlength=\"9\" size=\"5\" value=\""+currentpage+"\">";
		pagerItem += "&nbsp;of&nbsp;"+totalpage;
						
		
		return pagerItem;
	}

}
