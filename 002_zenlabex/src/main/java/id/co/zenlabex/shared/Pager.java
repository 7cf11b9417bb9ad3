/*
 * Builds the HTML pager for list screens from a zero-based item offset and a total item count.
 * generatePaging and generatePagingNew return a short "Page x of y" line. The two Item methods
 * return first, previous, next and last buttons plus a page box, and these call the client-side
 * page function with an offset and a page size. The methods without New use 10 items per page and
 * the New ones use 20. Each call overwrites the static totalpage and currentpage, so they hold the
 * figures of the latest call of any of the four methods.
 */
package id.co.zenlabex.shared;

public class Pager {
    /**
     * Shared by all four methods and every caller; each call sets both before reading them.
     */
    static long totalpage;
    static long currentpage;
    /**
     * Page size the New methods use in their arithmetic and pass back to page() and
     * doChangePage(); the other methods use the 10 below.
     */
    private static int maxitemperpagenew = 20;
    private static int maxitemperpage = 10;

    public static String generatePaging(int start, long total){
        // Turns the count into the index of the last item, clamped at 0, so the page count rounds
        // up: 25 items give index 24 and (24 + 10) / 10 = 3 pages, 20 items give 29 / 10 = 2, and
        // 0 items still give 1 page.
        total--;
        if (total < 0){
            total = 0;
        }
        String pager = "";
        totalpage = ((total + maxitemperpage) / maxitemperpage);
        // One-based page holding the offset: start 0 gives page 1, and start 20 gives (20 + 10) /
        // 10 = 3.
        currentpage = ((start + maxitemperpage) / maxitemperpage);
        pager = "Page <b>"+currentpage+"</b> of "+totalpage+" pages.";
        return pager;
    }

    public static String generatePagingItem(int start, long total){
        total--;
        if (total < 0){
            total = 0;
        }
        String pagerItem = "";
        //First Page
        if (start == 0){
            // On offset 0 the first-page button is disabled; otherwise it jumps to offset 0.
            pagerItem += "<input type=\"button\" name=\"btnFirstPage\" value=\"&lt;&lt;\" disabled />&nbsp;";
        }else{
            pagerItem += "<input type=\"button\" name=\"btnFirstPage\" value=\"&lt;&lt;\" onclick=\"javascript:page(0,"+maxitemperpage+")\" />&nbsp;";
        }
        //Previous, next Page
        totalpage = ((total + maxitemperpage) / maxitemperpage);
        currentpage = ((start + maxitemperpage) / maxitemperpage);
        int prev, next;
        if (start == 0){
            prev = 0;
        }else{
            prev = start - maxitemperpage;
        }
        next = start + maxitemperpage;
        // Previous is enabled only once start reaches one full page, and it then steps back by
        // exactly one page size.
        if (start >= maxitemperpage){
            pagerItem += "<input type=\"button\" name=\"btnPrevPage\" value=\"&lt;\" onclick=\"javascript:page("+prev+","+maxitemperpage+")\" />&nbsp;";
        }else{
            pagerItem += "<input type=\"button\" name=\"btnPrevPage\" value=\"&lt;\" disabled />&nbsp;";
        }
        pagerItem += "&nbsp;";
        // Next stays enabled while the current page is before the last: with 25 items and start
        // 10, page 2 < 3 enables it, and it jumps to offset 20.
        if (currentpage < totalpage){
            pagerItem += "<input type=\"button\" name=\"btnNextPage\" value=\"&gt;\" onclick=\"javascript:page("+next+","+maxitemperpage+")\" />&nbsp;";
        }else{
            pagerItem += "<input type=\"button\" name=\"btnNextPage\" value=\"&gt;\" disabled />&nbsp;";
        }
        //End Page
        if (start == (totalpage - 1) * maxitemperpage){
            // The last page starts at offset (totalpage - 1) * page size, which is 20 for 25
            // items; the button is disabled only when start equals that offset exactly.
            pagerItem += "<input type=\"button\" name=\"btnEndPage\" value=\"&gt;&gt;\" disabled />&nbsp;";
        }else{
            pagerItem += "<input type=\"button\" name=\"btnEndPage\" value=\"&gt;&gt;\" onclick=\"javascript:page("+((totalpage-1) * maxitemperpage)+","+maxitemperpage+")\" />&nbsp;";
        }
        //Index
        pagerItem += "&nbsp;Page&nbsp;<input type=\"text\" name=\"pageIndex\" onkeyup=\"fillIndex(this);\" maxlength=\"9\" size=\"5\" value=\""+currentpage+"\" />";
        // Adds 1 back to the last-item index, so it shows the count the caller passed whenever
        // that count was at least 1.
        pagerItem += "&nbsp;of&nbsp;"+totalpage+"&nbsp;("+(total+1)+")&nbsp;";
        pagerItem += "<input type=\"button\" name=\"btnChangePage\" value=\"Go\" onclick=\"doChangePage("+maxitemperpage+")\" />";
        return pagerItem;
    }
    //Paging New
    public static String generatePagingNew(int start, long total){
        // Same steps as generatePaging with 20 items per page: 45 items give index 44 and (44 +
        // 20) / 20 = 3 pages.
        total--;
        if (total < 0){
            total = 0;
        }
        String pager = "";
        totalpage = ((total + maxitemperpagenew) / maxitemperpagenew);
        currentpage = ((start + maxitemperpagenew) / maxitemperpagenew);
        pager = "Page <b>"+currentpage+"</b> of "+totalpage+" pages.";
        return pager;
    }

    public static String generatePagingItemNew(int start, long total){
        total--;
        if (total < 0){
            total = 0;
        }
        String pagerItem = "";
        //First Page
        if (start == 0){
            pagerItem += "<input type=\"button\" name=\"btnFirstPage\" value=\"&lt;&lt;\" disabled />&nbsp;";
        }else{
            pagerItem += "<input type=\"button\" name=\"btnFirstPage\" value=\"&lt;&lt;\" onclick=\"javascript:page(0,"+maxitemperpagenew+")\" />&nbsp;";
        }
        //Previous, next Page
        totalpage = ((total + maxitemperpagenew) / maxitemperpagenew);
        currentpage = ((start + maxitemperpagenew) / maxitemperpagenew);
        int prev, next;
        if (start == 0){
            prev = 0;
        }else{
            prev = start - maxitemperpagenew;
        }
        next = start + maxitemperpagenew;
        if (start >= maxitemperpagenew){
            pagerItem += "<input type=\"button\" name=\"btnPrevPage\" value=\"&lt;\" onclick=\"javascript:page("+prev+","+maxitemperpagenew+")\" />&nbsp;";
        }else{
            pagerItem += "<input type=\"button\" name=\"btnPrevPage\" value=\"&lt;\" disabled />&nbsp;";
        }
        pagerItem += "&nbsp;";
        if (currentpage < totalpage){
            pagerItem += "<input type=\"button\" name=\"btnNextPage\" value=\"&gt;\" onclick=\"javascript:page("+next+","+maxitemperpagenew+")\" />&nbsp;";
        }else{
            pagerItem += "<input type=\"button\" name=\"btnNextPage\" value=\"&gt;\" disabled />&nbsp;";
        }
        //End Page
        if (start == (totalpage - 1) * maxitemperpagenew){
            pagerItem += "<input type=\"button\" name=\"btnEndPage\" value=\"&gt;&gt;\" disabled />&nbsp;";
        }else{
            pagerItem += "<input type=\"button\" name=\"btnEndPage\" value=\"&gt;&gt;\" onclick=\"javascript:page("+((totalpage-1) * maxitemperpagenew)+","+maxitemperpagenew+")\" />&nbsp;";
        }
        //Index
        pagerItem += "&nbsp;Page&nbsp;<input type=\"text\" name=\"pageIndex\" onkeyup=\"fillIndex(this);\" maxlength=\"9\" size=\"5\" value=\""+currentpage+"\" />";
        pagerItem += "&nbsp;of&nbsp;"+totalpage+"&nbsp;("+(total+1)+")&nbsp;";
        pagerItem += "<input type=\"button\" name=\"btnChangePage\" value=\"Go\" onclick=\"doChangePage("+maxitemperpagenew+")\" />";
        return pagerItem;
    }
}
