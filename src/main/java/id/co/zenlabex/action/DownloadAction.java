/*
 * Serves a Struts download page that builds a pipe-delimited, fixed-width transaction text file
 * for the logged-in biller from an AS400 table and later hands back stored copies of that file.
 * execute checks the session user and the end-of-day status, then sends the "action" parameter to
 * one of three handlers. doDownload lists the files already stored, doDownloadOk queries the
 * chosen table and streams the result while keeping a copy, and doDownloadFile streams a stored
 * copy back. All three share TempStorage rows keyed by the folder "download/<biller code>-<biller
 * group>" plus a file name. A row is saved with status 0 before the query runs and replaced by a
 * status 1 row that holds the finished file.
 */
package id.co.zenlabex.action;

import com.solvano.util.BeanUtil;

import id.co.zenlabex.service.List;
import id.co.zenlabex.service.PersistanceServiceInterface;
import id.co.zenlabex.service.ServiceUtil;
import id.co.zenlabex.service.ePayment.AppSetting;
import id.co.zenlabex.service.ePayment.NhAppUser;
import id.co.zenlabex.service.ePayment.NhBillerGroup;
import id.co.zenlabex.service.mwapp.EodConfig;
import id.co.zenlabex.shared.AppSettingUtil;
import id.co.zenlabex.shared.Constant;
import id.co.zenlabex.shared.IZFtp;
import id.co.zenlabex.shared.Util;
import id.co.zenlabex.temp.dao.TempStorageDao;
import id.co.zenlabex.temp.model.TempStorage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

import javax.crypto.SecretKey;
import javax.naming.InitialContext;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

public class DownloadAction extends Action {
  protected Log log = LogFactory.getLog(getClass());
  
  IZFtp ftp;
  static Map<String, Thread> inproc = new LinkedHashMap<String, Thread>();
  
  static SecretKey cryptKey = null;
  
  /**
   * Whitespace-only input counts as empty, so "  " is treated the same as null.
   */
  public static boolean isNullOrEmpty(String value) {
    return value == null || value.trim().length() == 0;
  }

  
  public ActionForward execute(ActionMapping mapping, ActionForm form,
      HttpServletRequest request, HttpServletResponse response)
      throws Exception {
    ActionForward forward = null;
    ActionMessages errors = new ActionMessages();
    
    String action = request.getParameter("action");
    
    response.setHeader("Pragma", "no-cache");
    
    // A missing "login.user" session attribute means no login: the request is redirected and null
    // is returned, so no forward is processed.
    NhAppUser appUser = (request.getSession().getAttribute("login.user") == null ? null : 
      (NhAppUser) request.getSession().getAttribute("login.user"));
    
    if (appUser == null) {
      response.sendRedirect("./login.jsp");
      return null;
    }
    
    ServletContext ctx = getServlet().getServletContext();
    PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
    int eodStatus = 0;
    // Only the first EodConfig row is read; its status decides whether any download handler runs
    // at all.
    List eodList = psiConfig.query("hibernate-mwapp-config.cfg.xml", "From EodConfig", null, 0, 0);
    if(eodList != null){
      EodConfig eodConfig = (EodConfig)eodList.getItems(0);
      eodStatus = eodConfig.getEodStatus();
    }else{
      errors.add("error.biller",
          new ActionMessage("error.biller.eod.notExist"));
    }
    log.info("MASUK PENGECEKAN"+eodStatus+"   ["+action+"]");
    // While end-of-day processing is in its start state, every action is replaced by the
    // notification page.
    if(eodStatus == Constant.EOD_STATUS_START){
      forward = mapping.findForward("eod_notification");
    }else{
  // The action names are matched without regard to case, and a missing or unknown action falls
  // back to the listing page.
  if("download".equalsIgnoreCase(action)) {
            forward = doDownload(mapping, form, request, response);
  } else if ("download_ok".equalsIgnoreCase(action)) {
  
  
          forward = doDownloadOk(mapping, form, request, response);
          
    } else if("download_file".equalsIgnoreCase(action)) {
      forward = doDownloadFile(mapping, form, request, response);
    } else {
      forward = doDownload(mapping, form, request, response);
    }
        
    }
    return forward;
  }
  
  private ActionForward doDownload(ActionMapping mapping, ActionForm form,
      HttpServletRequest request, HttpServletResponse response)
      throws Exception {
    log.info("MASUK DO DOWNLOAD");
  ActionForward forward = null;
  ActionMessages errors = new ActionMessages();
  NhAppUser loginUser = (NhAppUser)request.getSession().getAttribute("login.user");
  try {
    ServletContext ctx = getServlet().getServletContext();
    PersistanceServiceInterface psi = ServiceUtil.getDaoClient(ctx);
    
    
    // The two period codes are the AS400 table names, and doDownloadOk only accepts these two
    // values as the "periode" parameter.
    java.util.List periodeList = new LinkedList();
    
    Map map = new HashMap();
    Map map1 = new HashMap();
    
    map.put("code", "unhisd");
    map.put("name", "Periode Sekarang");
    periodeList.add(map);
    map1.put("code", "unhist");
    map1.put("name", "Periode Yang Lalu");
    periodeList.add(map1);
    
    request.setAttribute("periodeList", periodeList);
    
    // The folder key joins the biller code and the biller group, so each biller and group pair
    // sees only its own stored files.
    java.util.List<TempStorage> tempStorage = TempStorageDao.getInstance().queryByFolder("download/" + loginUser.getBiller().getCode() + "-" + loginUser.getBillerGroup());
    
    // The list is sorted after it is set on the request; the sort works in place on the same list
    // object, so the page still receives it in timestamp order.
    request.setAttribute("fileList", tempStorage);
    
    // Sorting by timestamp
    Collections.sort(tempStorage, new Comparator() {
      public int compare (Object o1, Object o2) {
        TempStorage p1 = (TempStorage) o1;
        TempStorage p2 = (TempStorage) o2;
        // Ascending timestamps put the oldest file first.
        return p1.getTimestamp().compareTo(p2.getTimestamp());
      }
    });
    
    // A missing setting leaves 0 in the note and adds an error; a non-numeric value makes parseInt
    // throw, which the catch below turns into a general error.
    int maxDate = 0;
    String appSettingDate = AppSettingUtil.getAppSettingValue(psi, "MAX_TRANS_HIST_IN_DAYS");
    if (appSettingDate == null || "".equals(appSettingDate)) {
      errors.add("error.appSetting",
          new ActionMessage("error.appSetting.appSettingDate"));
    } else {
      maxDate = Integer.parseInt(appSettingDate);
    }
    
    int deletionDate = 0;
    String appSettingDeletionDate = AppSettingUtil.getAppSettingValue(psi, "DOWNLOAD_DELETION_INTERVAL");
    if (appSettingDeletionDate == null || "".equals(appSettingDeletionDate)) {
      errors.add("error.appSetting",
          new ActionMessage("error.appSetting.appSettingDelDate"));
    } else {
      deletionDate = Integer.parseInt(appSettingDeletionDate);
    }
    
    request.setAttribute("deletionNote", "File akan dihapus setelah " + deletionDate + " hari sejak file di-generate");
    request.setAttribute("notes", "Transaksi hanya bisa di download maksimal " + maxDate + " hari");
  } catch (Exception e) {
    log.error(e.getMessage(), e);
    errors.add("error.general",
        new ActionMessage("error.general", e.getMessage()));
  }
  
  // On any error the errors are saved and null is returned; only a clean run forwards to the
  // "download" page.
  if (!errors.isEmpty()) {
    saveErrors(request, errors);
  } else {
    forward = mapping.findForward("download");
  }
  
  return forward;
}

private ActionForward doDownloadOk(ActionMapping mapping, ActionForm form,
    HttpServletRequest request, HttpServletResponse response)
    throws Exception {
  log.info("MASUK SINI COY");
  ActionMessages errors = new ActionMessages();
  ActionForward forward = null;
  StringBuffer reportFilterSb = new StringBuffer();
  
  NhAppUser loginUser = (NhAppUser)request.getSession().getAttribute("login.user");
  
  ServletContext ctx = getServlet().getServletContext();
  PersistanceServiceInterface psi = ServiceUtil.getDaoClient(ctx);
  Connection xconn = null;
  Statement stmtg = null;
  ResultSet rsg = null;
  String sql = null;
  Connection conn = null;
  // The two notes are sent back from the form as they are, so a failed request can redisplay the
  // page without reading the settings again.
  String deletionNote = request.getParameter("deletionNote");
  String notes = request.getParameter("notes");
  request.setAttribute("deletionNote", deletionNote);
  request.setAttribute("notes", notes);
  
  String as400Schema = "";
  try {
    // The schema value goes between "BW" and "DAT" to form the library name in the SELECT; if no
    // setting exists it stays empty.
    AppSetting appSetting = (AppSetting) psi.queryById("hibernate-mwapp.cfg.xml", "AppSetting", "EPAYMENT_AS400_SCHEMA", null);
    if (appSetting != null) as400Schema = appSetting.getSettingValue();
  } catch (Exception e) {
    log.error(e.getMessage(), e);
    errors.add("error.general",
                    new ActionMessage("error.general", e.getMessage()));
  }
  
  String periode = request.getParameter("periode");
  if (Util.isNullOrEmpty(periode)) {
    errors.add("error.download",
        new ActionMessage("error.download.periode"));
  } else if (!"unhisd".equalsIgnoreCase(periode) && !"unhist".equalsIgnoreCase(periode)) {
    // periode is used as a table alias in the query, so only the known tables are accepted
    errors.add("error.download",
        new ActionMessage("error.download.periode"));
  }
  
  String startDate = request.getParameter("startDate");
  Date start = null;
  if (!isNullOrEmpty(startDate)) {
    // An unparseable date throws ParseException, which is not caught here and leaves the method.
    start = new SimpleDateFormat("dd/MM/yyyy").parse(startDate);
  } else {
    errors.add("error.download",
        new ActionMessage("error.download.startDate"));
  }
  
  request.setAttribute("startDate", startDate);
    
  String endDate = request.getParameter("endDate");
  Date end = null;
  if (!isNullOrEmpty(endDate)) {
    end = new SimpleDateFormat("dd/MM/yyyy").parse(endDate);
    // A start date equal to the end date is accepted; only a start after the end is rejected.
    if (start != null && start.after(end)) {
      errors.add("error.download",
          new ActionMessage("error.download.date.invalid"));
    }
  } else {
    errors.add("error.download",
        new ActionMessage("error.download.endDate"));
  }
  
  request.setAttribute("endDate", endDate);
    
  if(errors.isEmpty()){
    // The period code is used as the table alias, so the filter reads like " AND unhisd.UNTDT IN
    // (...)".
    reportFilterSb.append(" AND ").append(periode).append(".UNTDT IN (");
    
    Calendar sd = Calendar.getInstance();
    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
    sd.setTime(sdf.parse(startDate));
    Calendar ed = Calendar.getInstance();
    ed.setTime(sdf.parse(endDate));
    
    // Each day is written as day without a leading zero followed by a two-digit month and a
    // two-digit year, so day 5 gives five characters and day 15 gives six.
    sdf = new SimpleDateFormat("dMMyy");
    boolean f = true;
    // Both ends are included because the loop runs until sd is after ed; a three-day range adds
    // three comma-separated values and a one-day range adds one.
    while(!sd.after(ed)){
      if(f){ f = false; } 
      else { reportFilterSb.append(","); }
      reportFilterSb.append(sdf.format(sd.getTime()));
      sd.add(Calendar.DATE, 1);
    }
    
    reportFilterSb.append(")");
  }
 
  
  String fname = "";
  if (startDate != null && endDate != null) {
    // The name is built from the raw date text with slashes and backslashes turned into hyphens,
    // so "dd/MM/yyyy" input gives "TARIF_dd-MM-yyyy_dd-MM-yyyy". This name is also the TempStorage
    // key.
    fname = "TARIF" + "_" + (startDate.replaceAll("\\\\", "-").replaceAll("/", "-")) + 
              "_" + (endDate.replaceAll("\\\\", "-").replaceAll("/", "-"));
  } 
  
  String folder = "download/" + loginUser.getBiller().getCode() + "-" + loginUser.getBillerGroup();
  boolean inProcess = false;
  try {
    
    // Filters and the query are added only after all input checks pass; otherwise control goes
    // straight to activity logging and the error path.
    if (errors.isEmpty() && loginUser != null) {
      if (!isNullOrEmpty(loginUser.getBiller().getCode())){
        // The biller code is written into the SQL as a quoted literal on the UNCODE column.
        reportFilterSb.append(" AND ").append(periode).append(".UNCODE = '")
        .append(loginUser.getBiller().getCode())
        .append("' ");
      }
      
      
      Long userBillerGroup = (Long) loginUser.getBillerGroup();
      // A null or zero biller group adds no group filter. A top-level group (no parent) filters on
      // UNFAKU, and a child group filters on UNPSTU, each using the group's code.
      if (userBillerGroup != null && userBillerGroup != 0) {
        NhBillerGroup billerGroup = (NhBillerGroup) psi.queryById("hibernate-mwapp.cfg.xml", "NhBillerGroup", new Long(userBillerGroup), null);
        if (billerGroup != null) {
          if(billerGroup.getParent()==null){
            reportFilterSb.append(" AND ").append(periode).append(".UNFAKU = '")
            .append(billerGroup.getCode())
            .append("' ");
          }else{
            reportFilterSb.append(" AND ").append(periode).append(".UNPSTU = '")
            .append(billerGroup.getCode())
            .append("' ");
          }
        }
      }
      
      
      if (errors.isEmpty()) {
        String maxTransHistInDays = AppSettingUtil.getAppSettingValue(psi, "MAX_TRANS_HIST_IN_DAYS");
        int maxTransHist = 0;
        try {
          // A missing setting makes parseInt throw NumberFormatException and reports the dedicated
          // error. A value of 0 or less turns off the range limit.
          maxTransHist = Integer.parseInt(maxTransHistInDays);
          if (maxTransHist > 0) {
            Calendar periodeStartCal = Calendar.getInstance();
            periodeStartCal.setTime(start);
            periodeStartCal.add(Calendar.DATE, maxTransHist);
            // The end must not be later than start plus the limit: with a limit of 30, an end
            // exactly 30 days after the start passes, and one day later fails.
            if (periodeStartCal.getTime().before(end)) {
              errors.add("error.report",
                  new ActionMessage("error.report.periode.invalid", maxTransHist));
            }
          }
        } catch(NumberFormatException e) {
          log.warn(e.getMessage(), e);
          errors.add("error.report",
              new ActionMessage("error.report.maxTransHist.invalid"));
        } catch (Exception e) {
          log.error(e.getMessage(), e);
          errors.add("error.general",
                          new ActionMessage("error.general", e.getMessage()));
        }
      }
      
      if (errors.isEmpty()) {
        // The deletion date is the current time with its hour, minute, second and millisecond
        // fields set to zero, moved forward by the interval in days.
        Calendar deletionCal = Calendar.getInstance();
        deletionCal.set(Calendar.HOUR, 0);
        deletionCal.set(Calendar.MINUTE, 0);
        deletionCal.set(Calendar.SECOND, 0);
        deletionCal.set(Calendar.MILLISECOND, 0);
        
        String appSettingValue = AppSettingUtil.getAppSettingValue(psi, "DOWNLOAD_DELETION_INTERVAL");
        if (Util.isNullOrEmpty(appSettingValue)) {
          log.warn("APP_SETTING [DOWNLOAD_DELETION_INTERVAL] has not been set");
          appSettingValue = "1";
        }
        
        // A non-numeric interval makes parseInt throw; the outer catch adds a general error, and
        // the error path then deletes the row for this name.
        deletionCal.add(Calendar.DATE, Integer.parseInt(appSettingValue));
        
        TempStorage tempStorage = TempStorageDao.getInstance().queryByFolderAndName("download/" + loginUser.getBiller().getCode() + "-"
            + loginUser.getBillerGroup(), fname);
        // A pending row (status 0) blocks a new run while its timestamp is less than 36000000
        // ms (10 hours) old; an older pending row is overwritten by the save below.
        if (tempStorage != null && tempStorage.getStatus() == 0 
            && tempStorage.getTimestamp().getTime() + 36000000L >= System.currentTimeMillis()) {
          // Setting inProcess before throwing keeps the error path from deleting the other
          // request's pending row.
          inProcess = true;
          throw new Exception("Report already in process");
        }
        
        // A status 0 row is stored before the query runs, so a parallel request for the same name
        // hits the in-process check above.
        tempStorage = new TempStorage();
        
        tempStorage.setFolder(folder);
        tempStorage.setName(fname);
        tempStorage.setDeletionDate(deletionCal.getTime());
        tempStorage.setStatus(0);
        tempStorage.setTimestamp(new Date());
        TempStorageDao.getInstance().saveOrUpdate(tempStorage);
        
        log.info("connecting...");
        // The conn argument is not used for the result; the returned connection is kept in xconn
        // and closed in the outer finally.
        xconn = initialAS400Connection(conn, psi);
        log.info("connected");
        
        OutputStream fout = null;
        File f = null;
        
        try {
              
              long ts = System.currentTimeMillis();
              log.info("start query as400");
              
              stmtg = xconn.createStatement();
              
              // The table and its alias must match the alias used in reportFilterSb, which is why
              // periode picks between the two SELECTs.
              if(periode.equalsIgnoreCase("unhisd")){
                sql = "SELECT * FROM BW" + as400Schema + "DAT.unhisd AS unhisd WHERE 1=1 AND UNPRVF != 'Y' "+reportFilterSb.toString();
              }else{
               
                sql = "SELECT * FROM BW" + as400Schema + "DAT.unhist AS unhist WHERE 1=1 AND UNPRVF != 'Y' "+reportFilterSb.toString();
              }
              
              PrintWriter pw = null;
              int counter=0;
              // Progress is logged when more than five seconds have passed since the last log or
              // on rows 1, 1001, 2001 and so on (counter % 1000 == 1).
              long lastr = System.currentTimeMillis()+5000;
              
              
              log.info("sql ::"+sql);
              rsg = stmtg.executeQuery(sql); 
              log.info("finish query as400 :: "+(System.currentTimeMillis()-ts));
              
              // Headers are set only after the first row is found, so an empty result leaves the
              // response untouched and the error page can still be forwarded.
              if (rsg.next()) {
                if (isNullOrEmpty(loginUser.getBiller().getCode())) {
                  response.setHeader("Content-disposition", "attachment; filename=TARIF.TXT");
                } else {
                  response.setHeader("Content-disposition", "attachment; filename=" + fname + ".TXT");
                }
                response.addHeader("Content-Type", "application/force-download");
                
                // The temp file collects the same bytes sent to the client so they can be stored
                // afterward; deleteOnExit is a backup for the delete in the finally block.
                f = File.createTempFile("download", ".tmp");
                f.deleteOnExit();
                fout = new FileOutputStream(f);
                
                // Writes every byte both to the temp file and to the response
                pw = new PrintWriter(new OutputStreamWriter(new OutputStream() {
                  OutputStream o1;
                  OutputStream o2;
                  
                  // init returns this so the anonymous stream can be built and wired to both
                  // targets in one expression.
                  OutputStream init(OutputStream o1, OutputStream o2) {
                    this.o1 = o1;
                    this.o2 = o2;
                    return this;
                  }
                  
                  public void write(int b) throws IOException {
                    // a failing target must not stop writing to the other one
                    try { o1.write(b); } catch(Exception e){}
                    try { o2.write(b); } catch(Exception e){}
                  }
                  
                  public void flush() throws IOException {
                    try { o1.flush(); } catch(Exception e){}
                    try { o2.flush(); } catch(Exception e){}
                  }
                }.init(fout, response.getOutputStream())));
                
                boolean first = true;
                // A do-while is used because the check above already moved to the first row. A
                // newline is written before every row except the first, so the file has no
                // trailing newline.
                do{
                  if(first){ first = false; } else { pw.println(); }
// Columns are read by position, so a change in the table's column order shifts every field. For
// SQL NULL numeric columns, getLong returns 0.
String UNUSID = rsg.getString(3);
Long UNTCD = rsg.getLong(6);
Long UNTDT = rsg.getLong(7);
Long UNBR = rsg.getLong(9);
Long UNCODE = rsg.getLong(10);
String UNANKT = rsg.getString(11).trim();
String UNCFAK = rsg.getString(12).trim();
String UNFAKU = rsg.getString(13).trim();
String UNNIU = rsg.getString(15).trim();
String UNPSTU = rsg.getString(17).trim();
String UNNPST = rsg.getString(18).trim();
String UNNIM = rsg.getString(19).trim();
String UNIDSM = rsg.getString(20).trim();
String UNSTNM = rsg.getString(21).trim();
String UNPYTP = rsg.getString(24).trim();
Long UNPAM1 = rsg.getLong(27);
Long UNPAM2 = rsg.getLong(28);
Long UNPAM3 = rsg.getLong(29);
Long UNPAM4 = rsg.getLong(30);
Long UNPAM5 = rsg.getLong(31);
Long UNPAM6 = rsg.getLong(32);
Long UNPAM7 = rsg.getLong(33);
Long UNPAM8 = rsg.getLong(34);
Long UNPAM9 = rsg.getLong(35);
Long UNPAMA = rsg.getLong(36);
Long UNPTOT = rsg.getLong(47);
String UNPREM = rsg.getString(48).trim();
Long UNPTIM = rsg.getLong(50);
                  counter++;
                   if(lastr<System.currentTimeMillis() || (counter%1000)==1){
                    log.info("COUNTER::"+counter);
                    lastr = System.currentTimeMillis()+5000;
                  }
//UNIDSM
String idSemester = UNIDSM;
// Text fields are right-padded with spaces to a fixed width (11 here): "AB12345" gets four spaces.
// Longer values are not cut, because the loop then runs zero times.
for (int i = 0; i < (11-UNIDSM.length()); i++){
    idSemester += " ";
}
pw.print(idSemester);

pw.print("|");
//UNNIU
String niu = UNNIU;
for (int i = 0; i < (20-UNNIU.length()); i++){
    niu += " ";
}
pw.print(niu);

pw.print("|");
//UNCFAK
String nif = UNCFAK;
for (int i = 0; i < (20-UNCFAK.length()); i++){
    nif += " ";
}
pw.print(nif);

pw.print("|");
//UNNIM
String nim = UNNIM;
for (int i = 0; i < (20-UNNIM.length()); i++){
    nim += " ";
}
pw.print(nim);

pw.print("|");
//UNSTNM
String nama = UNSTNM;
for (int i = 0; i < (40-UNSTNM.length()); i++){
    nama += " ";
}
pw.print(nama);

pw.print("|");
//UNFAKU
String fakultas = UNFAKU;
for (int i = 0; i < (40-UNFAKU.length()); i++){
    fakultas += " ";
}
pw.print(fakultas);

pw.print("|");
//UNPSTU
String idProdi = UNPSTU;
for (int i = 0; i < (10-UNPSTU.length()); i++){
    idProdi += " ";
}
pw.print(idProdi);

pw.print("|");
//UNNPST
String prodi = UNNPST;
for (int i = 0; i < (40-UNNPST.length()); i++){
    prodi += " ";
}
pw.print(prodi);

pw.print("|");
//UNANKT
String angkatan = UNANKT;
// The year field is left-padded with zeros to four characters, so "98" becomes "0098".
for (int i = 0; i < (4-UNANKT.length()); i++){
    angkatan = "0" + angkatan;
}
pw.print(angkatan);

pw.print("|");
//UNCODE
pw.print(UNCODE.toString());

pw.print("|");
//UNPTOT
String totalTagihan = UNPTOT.toString();
// len is captured once because the string grows inside the loop; 12345 becomes "0000012345", with
// five zeros added to reach ten digits.
for (int i = 0, len = totalTagihan.length(); i < (10-len); i++){
    totalTagihan = "0" + totalTagihan;
}
pw.print(totalTagihan);

pw.print("|");
//UNPYTP
pw.print(UNPYTP);

pw.print("|");
//UNPAM1
String tagihan1 = UNPAM1.toString();
for (int i = 0, len = tagihan1.length(); i < (10-len); i++){
    tagihan1 = "0" + tagihan1;
}
pw.print(tagihan1);

pw.print("|");
//UNPAM2
String tagihan2 = UNPAM2.toString();
for (int i = 0, len = tagihan2.length(); i < (10-len); i++){
    tagihan2 = "0" + tagihan2;
}
pw.print(tagihan2);

pw.print("|");
//UNPAM3
String tagihan3 = UNPAM3.toString();
for (int i = 0, len = tagihan3.length(); i < (10-len); i++){
    tagihan3 = "0" + tagihan3;
}
pw.print(tagihan3);

pw.print("|");
//UNPAM4
String tagihan4 = UNPAM4.toString();
for (int i = 0, len = tagihan4.length(); i < (10-len); i++){
    tagihan4 = "0" + tagihan4;
}
pw.print(tagihan4);

pw.print("|");
//UNPAM5
String tagihan5 = UNPAM5.toString();
for (int i = 0, len = tagihan5.length(); i < (10-len); i++){
    tagihan5 = "0" + tagihan5;
}
pw.print(tagihan5);

pw.print("|");
//UNPAM6
String tagihan6 = UNPAM6.toString();
for (int i = 0, len = tagihan6.length(); i < (10-len); i++){
    tagihan6 = "0" + tagihan6;
}
pw.print(tagihan6);

pw.print("|");
//UNPAM7
String tagihan7 = UNPAM7.toString();
for (int i = 0, len = tagihan7.length(); i < (10-len); i++){
    tagihan7 = "0" + tagihan7;
}
pw.print(tagihan7);

pw.print("|");
//UNPAM8
String tagihan8 = UNPAM8.toString();
for (int i = 0, len = tagihan8.length(); i < (10-len); i++){
    tagihan8 = "0" + tagihan8;
}
pw.print(tagihan8);

pw.print("|");
//UNPAM9
String tagihan9 = UNPAM9.toString();
for (int i = 0, len = tagihan9.length(); i < (10-len); i++){
    tagihan9 = "0" + tagihan9;
}
pw.print(tagihan9);

pw.print("|");
//UNPAMA
String tagihan10 = UNPAMA.toString();
for (int i = 0, len = tagihan10.length(); i < (10-len); i++){
    tagihan10 = "0" + tagihan10;
}
pw.print(tagihan10);

pw.print("|");
//UNTDT
String tglTrans = UNTDT.toString();
// Date and time numbers are right-padded with spaces to six characters, not zero-filled, so a
// five-digit date gets one trailing space.
for (int i = 0, len = tglTrans.length(); i < (6-len); i++){
    tglTrans += " ";
}
pw.print(tglTrans);

pw.print("|");
//UNPTIM
String wktTrans = UNPTIM.toString();
for (int i = 0, len = wktTrans.length(); i < (6-len); i++){
    wktTrans += " ";
}
pw.print(wktTrans);

pw.print("|");
//UNUSID
String idTeller = UNUSID;
for (int i = 0; i < (10-UNUSID.length()); i++){
    idTeller += " ";
}
pw.print(idTeller);

pw.print("|");
//UNTCD
pw.print(UNTCD.toString());

pw.print("|");
//UNBR
String kodeKantor = UNBR.toString();
for (int i = 0, len = kodeKantor.length(); i < (3-len); i++){
    kodeKantor += " ";
}
pw.print(kodeKantor);

pw.print("|");
//UNPREM
String remark = UNPREM;
for (int i = 0; i < (40-UNPREM.length()); i++){
    remark += " ";
}
pw.print(remark);
                  
                }while(rsg.next());
                
                
                log.info("DONE REQUEST...");
                // Flushing pushes the characters buffered in the writer to both targets; fout is
                // closed next, so f.length() reflects the whole file before it is stored.
                pw.flush();
                fout.close();
                
                InputStream fin = null;
                try {
                  fin = new FileInputStream(f);
                  
                  log.info("INPUTSTREAM::"+fname+"::"+f.getCanonicalPath()+"::"+f.length());
                  // The finished row has status 1 and holds the file contents and length. It
                  // replaces the pending row under the same folder and name.
                  tempStorage = new TempStorage();
                  
                  tempStorage.setFolder(folder);
                  tempStorage.setName(fname);
                  tempStorage.setDeletionDate(deletionCal.getTime());
                  tempStorage.setStatus(1);
                  tempStorage.setDatafileLength((int)f.length());
                  tempStorage.setDatafile(fin);
                  tempStorage.setTimestamp(new Date());
                  TempStorageDao.getInstance().saveOrUpdate(tempStorage);
                  
                } finally {
                  fin.close();
                }
              } else {
                errors.add("error.download",
                    new ActionMessage("error.unhis.notExist"));
              }
          } catch (Exception e) {
            log.error(e.getMessage(), e);
            errors.add("error.general",
                            new ActionMessage("error.general", e.getMessage()));
          } finally {
            // Closing fout and deleting the temp file here also runs after a failure in the middle
            // of the write; each JDBC resource is closed in its own try so that one failure does
            // not skip the next close.
            if (fout != null) {
              try {
                fout.close();
                f.delete();
              } catch(Exception ex2) {
                log.error(ex2.getMessage(), ex2);
              }
            }
            if (rsg != null) {
              try {
                rsg.close();
              } catch(Exception e) {
                log.error(e.getMessage(), e);
              }
            }
            if (stmtg != null) {
              try {
                stmtg.close();
              } catch(Exception e) {
                log.error(e.getMessage(), e);
              }
            }
          }
        
      }
    }
    
    // The activity record is written whether the download succeeded or the input was rejected; it
    // is skipped only when an exception reaches the outer catch.
    Util.activityLogging(
        request, 
        ctx, 
        loginUser.getLoginName(), 
        loginUser.getBiller().getCode(), 
        request.getRequestURL().toString() + "?action=" + "download", 
        "", 
        "", 
        "EPAYMENT", 
        null, 
        null);
    
  } catch (Exception e) {
    log.error(e.getMessage(), e);
    errors.add("error.general",
                    new ActionMessage("error.general", e.getMessage()));
  } finally {
    if (conn != null) {
      try {
        conn.close();
      } catch(Exception e) {
        log.error(e.getMessage(), e);
      }
    }
    
    // xconn is closed here instead of in the inner finally, so it is also released when the work
    // before the query fails.
    if (xconn != null) { 
      try {
        xconn.close();
      } catch(Exception e) {
        log.error(e.getMessage(), e);
      }
    }
  }
  
  // Success returns null because the file was already written to the response; errors instead
  // rebuild the listing page model and forward to it.
  if (!errors.isEmpty()) {
    saveErrors(request, errors);
    
    java.util.List periodeList = new LinkedList();
    Map map = new HashMap();
    Map map1 = new HashMap();
    
    map.put("code", "unhisd");
    map.put("name", "Periode Sekarang");
    periodeList.add(map);
    map1.put("code", "unhist");
    map1.put("name", "Periode Yang Lalu");
    periodeList.add(map1);
    
    // On any error other than a run already in process, the stored row with this name is removed,
    // so a failed run leaves no pending entry behind.
    if (!inProcess) {
      TempStorageDao.getInstance().deleteByFolderAndName(folder, fname);
    }
    
    // The list is read after the delete above, so it no longer includes the failed run's pending
    // row.
    java.util.List<TempStorage> tempStorage = TempStorageDao.getInstance().queryByFolder(folder);
    
    request.setAttribute("fileList", tempStorage);
    request.setAttribute("periodeList", periodeList);
    // The chosen period is set again so the form keeps the user's choice.
    request.setAttribute("periode", periode);
    
    // Sorting by timestamp
    Collections.sort(tempStorage, new Comparator() {
      public int compare (Object o1, Object o2) {
        TempStorage p1 = (TempStorage) o1;
        TempStorage p2 = (TempStorage) o2;
        return p1.getTimestamp().compareTo(p2.getTimestamp());
      }
    });
    
    log.info("ERROR "+BeanUtil.dumpBean(errors));
    forward = mapping.findForward("download");
  } else {
    log.info("OK");
  }
  
  return forward;
}

/**
 * The file name comes from the request and is looked up only inside the session user's own folder.
 */
private ActionForward doDownloadFile(ActionMapping mapping, ActionForm form,
    HttpServletRequest request, HttpServletResponse response)
    throws Exception {
  
  NhAppUser loginUser = (NhAppUser)request.getSession().getAttribute("login.user");
  String fileName = request.getParameter("name");
  ActionMessages errors = new ActionMessages();
  
  
  if (!Util.isNullOrEmpty(fileName)) {
    // Slashes and backslashes in the name become hyphens so the suggested file name has no path
    // separators.
    response.setHeader("Content-disposition", "attachment; filename=" + (fileName.replaceAll("\\\\", "-").replaceAll("/", "-")) + ".TXT");
    response.addHeader("Content-Type", "application/force-download");
    try {
      InputStream dataFile = TempStorageDao.getInstance().getDatafile("download/" + loginUser.getBiller().getCode() + "-"
          + loginUser.getBillerGroup(), fileName);
      
        // When no stored data exists, only the headers are sent and the body stays empty.
        if (dataFile != null) {
          OutputStream out = response.getOutputStream();
          InputStream in = null;
          try {
            in = dataFile;
            
            // Transfer bytes from in to out
            byte[] b = new byte[1024];
            int len;
            
            // The loop ends when read returns -1 at end of stream, or 0.
            while ((len = in.read(b)) > 0) {
              if(len>0){out.write(b, 0, len);}
            }
          }finally {
            try { in.close(); } catch(Exception e){;}
          }
        }
    } catch(Exception e) {
      log.error(e.getMessage(), e);
      errors.add("error.general",
                      new ActionMessage("error.general", e.getMessage()));
    }
  }
  
  
  // null is returned because the response body is written directly.
  return null;
}

  
  /**
   * The data source is looked up by its JNDI name on every call, and each call opens a new
   * connection. Any failure is logged and rethrown as a RuntimeException, which the outer catch in
   * doDownloadOk turns into a general error.
   */
  private Connection initialAS400Connection(Connection conn, PersistanceServiceInterface psi) {
    try {
      InitialContext ctx = new InitialContext();
      DataSource ds = (DataSource) ctx.lookup("jdbc/as400/btn_ds");
      conn = ds.getConnection();
      log.info("connected");
      
      return conn;
    } catch (Exception e) {
      log.error(e.getMessage(), e);
      throw new RuntimeException(e.getMessage(), e);
    }
  }
}
