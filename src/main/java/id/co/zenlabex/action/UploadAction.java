/*
 * Handles a logged-in biller's upload of a pipe-delimited text file of bills, first checking the
 * session user and the end-of-day status in execute. doUploadOk checks the header and detail lines
 * against the user's biller and writes a backup copy to a configured directory. It then sends the
 * same file to an FTP server through upload. setUp must run before the FTP connect, because it
 * builds the shared ftp client that doUploadOk and upload both use. Every check adds to one
 * ActionMessages collection, and any message sends the user back to the upload page.
 */
package id.co.zenlabex.action;

import com.velvivio.helper.EncryptHelper;

import id.co.zenlabex.form.UploadForm;
import id.co.zenlabex.service.List;
import id.co.zenlabex.service.PersistanceServiceInterface;
import id.co.zenlabex.service.ServiceUtil;
import id.co.zenlabex.service.ePayment.NhAppUser;
import id.co.zenlabex.service.ePayment.NhBiller;
import id.co.zenlabex.service.mwapp.EodConfig;
import id.co.zenlabex.shared.AppSettingUtil;
import id.co.zenlabex.shared.Constant;
import id.co.zenlabex.shared.IZFtp;
import id.co.zenlabex.shared.Util;
import id.co.zenlabex.shared.ZFtp;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.util.LinkedList;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.upload.FormFile;

public class UploadAction extends Action {
  protected Log log = LogFactory.getLog(getClass());
	/**
	 * Assigned by setUp and read by doUploadOk and upload; Struts reuses one Action instance
	 * across requests, so this field is shared, which is why doUploadOk is synchronized.
	 */
	IZFtp ftp;
	
	/**
	 * Routes the request by the end-of-day status and the action parameter; only upload_ok does
	 * any work, every other value just shows the upload page.
	 */
	public ActionForward execute(ActionMapping mapping,ActionForm form,HttpServletRequest request,HttpServletResponse response) throws Exception {

		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		String action = request.getParameter("action");
		
		response.setHeader("Pragma","no-cache");
		
		
		NhAppUser appUser = (NhAppUser) request.getSession().getAttribute("login.user");
		// With no user in the session, the response redirects to the login page, and returning
		// null tells Struts not to forward.
		if(null == appUser){
	    response.sendRedirect("./login.jsp");
	    return null;
	  }
		
		ServletContext ctx = getServlet().getServletContext();
		PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
		// When no EodConfig row exists, eodStatus stays 0, and routing falls through to the action
		// checks below.
		int eodStatus = 0;
		List eodList = psiConfig.query("hibernate-mwapp-config.cfg.xml", "From EodConfig", null, 0, 0);
		if( eodList != null && eodList.getItems().length > 0 ) {
			// Only the first EodConfig row is consulted.
			EodConfig eodConfig = (EodConfig) eodList.getItems(0);
			eodStatus = eodConfig.getEodStatus();
    } else {
    	errors.add("error.biller", new ActionMessage("error.biller.eod.notExist"));
    }
    // An end-of-day run in progress takes priority over any requested action.
    if( eodStatus == Constant.EOD_STATUS_START ) { forward = mapping.findForward("eod_notification"); } 
    
    else if ("upload".equalsIgnoreCase(action)) {
    	forward = mapping.findForward("upload");
		} 
        
		else if ("upload_ok".equalsIgnoreCase(action)) {
			forward = doUploadOk(mapping, form, request, response);
		} 
		
		else {
			
			// A missing or unknown action, including null, shows the upload form.
			forward = mapping.findForward("upload");
		}
		return forward;
	}
	
	/**
	 * Validates the uploaded file, backs it up, uploads it by FTP and picks the next page; it is
	 * synchronized because it replaces and uses the shared ftp field.
	 */
	private synchronized ActionForward doUploadOk(ActionMapping mapping
			,ActionForm form,HttpServletRequest request,HttpServletResponse response) throws Exception {
		
		ActionForward forward = null;
	    ActionMessages errors = new ActionMessages();
	    ServletContext ctx = getServlet().getServletContext();
	    PersistanceServiceInterface psi = ServiceUtil.getDaoClient(ctx);
	    
	    NhAppUser loginUser = (NhAppUser) request.getSession().getAttribute("login.user");
	    UploadForm uploadForm = (UploadForm)form;
	    String header = "";
	    String line = "";
	    String billerName = null;
	    String billerCategoryCode = null;
		NhBiller biller = null;
	    // Holds the record count that the header declares; it is compared later with the number of
	    // detail lines read.
	    BigDecimal record = new BigDecimal(0);
	    java.util.List list = new LinkedList();
	    
	    try {
			// Missing FTP settings only add messages inside setUp, so the connect below is still
			// attempted with whatever client setUp built.
			setUp(errors);
			ftp.connect();
			System.out.println("FTP CONNECTED ??? " + ftp.isConnected());
			FormFile formFile = uploadForm.getUploadFile();
			String dir = AppSettingUtil.getAppSettingValue(psi, "config.upload.bak_path");
			// A missing backup directory adds an error, and both the backup write and the FTP
			// upload are skipped because they require an empty error list.
			if( dir == null || "".equals(dir) ) {
				errors.add("error.appSetting", new ActionMessage("error.appSetting.value" +
						".notExist"));
			}
			System.out.println("UploadAction:doUploadOk[4]");
			
	    if(null != loginUser) {
	    	// Loads the full biller by the session user's biller code; its name and category code
	    	// are used in the line checks and in the logs.
	    	String code = loginUser.getBiller().getCode();
				String biller_filterStr = "code=" + code;
				biller = (NhBiller)psi.queryUnique("hibernate-mwapp.cfg.xml",
						"FROM NhBiller biller " + "WHERE code = :code", biller_filterStr);
				
				if(biller != null) {
					billerName = biller.getName();
					billerCategoryCode = biller.getBillerCategory().getCode();
				}
	    	
	    	System.out.println("UploadAction:doUploadOk[5] " + formFile.getContentType());
	    	// The file must have a name and a content type of text/plain (any case) before it is
	    	// parsed.
	    	if(Util.isNullOrEmpty(formFile.getFileName())) {
	    		errors.add("error.upload", new ActionMessage("error.upload.file"));
	    	} else if(!formFile.getContentType().equalsIgnoreCase("text/plain")) {
	    		errors.add("error.upload", new ActionMessage("error.upload.file.format"));
	    	} else {
	    		boolean isError = false;
	    		InputStream inputStream = formFile.getInputStream();
	    		DataInputStream dis = new DataInputStream (inputStream);
	    		BufferedReader br = new BufferedReader(new InputStreamReader(dis));
	    		String kodeInstitusi = null;
	    		String kodeBayar = null;
	    		try{
	    			// The header's pipe-separated fields are: [0] kodeInstitusi, [1] kodeBayar and
	    			// [3] the detail record count. An empty file, a header with fewer than four
	    			// fields or a non-numeric count throws and is caught below as a format error.
	    			line = br.readLine();
	    			header = line;
		    		String [] splitHeader = header.split("\\|");
		    		kodeInstitusi = splitHeader[0];
		    		kodeBayar = splitHeader[1];
		    		record = new BigDecimal(splitHeader[3]);
		    		
		    		// The biller code is zero-padded to four characters, so code 12 must match a
		    		// header value of 0012.
		    		String billerCode = StringUtils.leftPad(loginUser.getBiller().getCode(), 4,'0');
		    		
		    		// A mismatch adds an error but reading continues, so the line checks still
		    		// run.
		    		if(!billerCode.equalsIgnoreCase(kodeInstitusi)) {
		    			errors.add("error.upload", new ActionMessage("error.upload.file.kodeInstitusi.invalid"));
		    		}
		    		
					System.out.println("UploadAction:doUploadOk[6]");
	    			// Each detail line is added to list before it is checked, so the count
	    			// includes every line read up to a failing one.
	    			while ((line = br.readLine()) != null) {
	    				header = line;
	    				String [] readLine = header.split("\\|");
	    				list.add(line);
	    				
	    				log.info("BILLER CATEGORY CODE:: " + billerCategoryCode); 
	    				log.info("KODE BAYAR:: " + kodeBayar);
	    				// The line checks run only when the biller has a category code; PDAM files
	    				// carry the payment code in column 23 and the operator code in column 21,
	    				// and other files carry them one column earlier.
	    				if(!Util.isNullOrEmpty(billerCategoryCode))
	    				{
	    					if(billerCategoryCode.equalsIgnoreCase("PDAM"))
	    					{
	    						if(!readLine[23].trim().equalsIgnoreCase(kodeBayar)) 
	    			    		{
	    							log.info("kode bayar line:: "+readLine[23]);
	    			    			errors.add("error.upload", new ActionMessage("error.upload.file.kodePembayaran.invalid"));
	    			    			isError = true;
	    			    			break;
	    			    		} else if(!readLine[21].trim().equalsIgnoreCase("01") && 
	    			    				(!readLine[21].equalsIgnoreCase("02") && !readLine[21].equalsIgnoreCase("03")))
	    			    		{
	    			    			errors.add("error.upload", new ActionMessage("error.upload.file.kodeOperator.invalid"));
	    			    			isError = true;
	    			    			break;
	    			    		}
	    					}
	    					else
	    					{
	    						if(!readLine[22].trim().equalsIgnoreCase(kodeBayar)) 
			    		    	{
	    							log.info("kode bayar line2:: "+readLine[22]);
			    		    		errors.add("error.upload", new ActionMessage("error.upload.file.kodePembayaran.invalid"));
			    		    		isError = true;
			    		    		break;
			    		    	} else if(!readLine[20].trim().equalsIgnoreCase("01") && 
			    		    			(!readLine[20].equalsIgnoreCase("02") && !readLine[20].equalsIgnoreCase("03")))
			    		    	{
			    		    		errors.add("error.upload", new ActionMessage("error.upload.file.kodeOperator.invalid"));
			    		    		isError = true;
			    		    		break;
			    		    	}
	    					}
	    				}
	    				
	    			}
	    		} catch(Exception e) {
	    			errors.add("error.upload", new ActionMessage("error.upload.format"));
	    		}
	    		
	    		if(!isError) {
	    			
	    			// The header line is not counted: a header count of 3 with 3 detail lines
	    			// passes, and the same header with 4 detail lines fails.
	    			if(record.compareTo(new BigDecimal(list.size())) != 0) {
	    	    		errors.add("error.upload", new ActionMessage("error.upload.file.record.invalid"));
	    	    	}
	    			
	    			String line2 = "";
	    			// Opens a fresh stream from the FormFile so the backup copy is read from the
	    			// start of the file.
	    			InputStream inputStream2 = formFile.getInputStream();
	    	    		DataInputStream dis2 = new DataInputStream (inputStream2);
	    	    		BufferedReader br2 = new BufferedReader(new InputStreamReader(dis2));
	    	    		
	    	    		if(errors.isEmpty())
	    	    		{
	  			       // The backup is named UN plus kodeInstitusi in the backup directory;
	  			       // PrintWriter truncates any existing file with that name.
	  			       PrintWriter out = new PrintWriter(dir+"/UN"+kodeInstitusi);
	  					while ((line2 = br2.readLine()) != null) {
	  						out.println(line2);
	  					}		   
	  				    out.close();
	    	    		}
				
				if(errors.isEmpty()) {
		    		// upload reports failures by adding messages, so the activity log and the
		    		// notification page are reached only after a successful transfer.
		    		upload(request, formFile, errors, kodeInstitusi, billerName);
		    		if(errors.isEmpty()) {
		    	    // biller comes from the lookup above; a null lookup result would throw here
		    	    // and be reported through the general handler below.
		    	    Util.activityLogging(request, ctx, loginUser.getLoginName(), biller.getName(), request.getRequestURL().toString() + "?action=" + "upload" , "upload_tagihan", 
		 			   "Upload File " + "UN" + kodeInstitusi+ "has been Success", "EPAYMENT", null, null);
		 				
			    	forward = mapping.findForward("upload_notifikasi");
		    		}
				
				}
				
	    		}
				
	    	}
	    }
	    
	    } catch (Exception e) {
			// Any failure not caught earlier becomes a general error carrying the exception
			// message.
			log.error(e.getMessage(),e);
			errors.add("error.general", new ActionMessage("error.general",e.getMessage()));			
		}	finally {
			// Runs on success and on failure alike; a failed disconnect is only logged so it
			// cannot replace the page chosen above.
			if (ftp != null && ftp.isConnected()) {
				try {
					ftp.disconnect();
				} catch (Exception e) {
					log.warn(e.getMessage(),e);
				}
			}
		}

		// Any collected message overrides the chosen page and returns the user to the upload form
		// with the errors saved.
		if (!errors.isEmpty()) {
			this.saveErrors(request, errors);
			forward = mapping.findForward("upload");
		}
	    return forward;
	}
	
	/**
	 * Builds a new FTP client from the host, username, encrypted password and port settings. Each
	 * missing setting adds a message, but the client is still created with null values or port 0.
	 * A non-numeric port throws and is caught below, which leaves ftp unchanged.
	 */
	public void setUp(ActionMessages errors) throws Exception {
		ServletContext ctx = getServlet().getServletContext();
	    PersistanceServiceInterface psi = ServiceUtil.getDaoClient(ctx);
	   
	    try {
		String host = AppSettingUtil.getAppSettingValue(psi, "config.ftp.host");
		if( host == null || "".equals(host) ) {
			errors.add("error.appSetting", new ActionMessage("error.upload.host" +
					".notExist"));
		}
		String username = AppSettingUtil.getAppSettingValue(psi, "config.ftp.username");
		if( username == null || "".equals(username) ) {
			errors.add("error.appSetting", new ActionMessage("error.upload.username" +
					".notExist"));
		}
		String password = AppSettingUtil.getAppSettingValue(psi, "config.ftp.password");
		String dbPassword = null;
		if( password == null || "".equals(password) ) {
			errors.add("error.appSetting", new ActionMessage("error.upload.password" +
					".notExist"));
		} else {
			EncryptHelper passEncrypt = new EncryptHelper();
			// The stored setting is encrypted, and only the decrypted value is passed to the
			// client.
			dbPassword = passEncrypt.decrypt(password);
		}
		String portStr = AppSettingUtil.getAppSettingValue(psi, "config.ftp.port");
		int port = 0;
		if( portStr == null || "".equals(portStr) ) {
			errors.add("error.appSetting", new ActionMessage("error.upload.port" +
					".notExist"));
		} else {
			port = Integer.parseInt(portStr);
		}
		
		System.out.println("--------------------------------------- DEBUG FTP CONNECTION ----------------------------------- ");
		System.out.println("host : " + host);
		System.out.println("port : " + port);
		System.out.println("username : " + username);
		System.out.println("dbPassword : ******");
		ftp = new ZFtp(host, port, username, dbPassword);
		System.out.println(" ------ FTP OBJ -----");
		System.out.println(ftp);
		System.out.println(" ------ FTP OBJ -----");
		System.out.println("--------------------------------------- DEBUG FTP CONNECTION ----------------------------------- ");
	    } catch (Exception e) {
		log.error(e.getMessage(),e);
		errors.add("error.general", new ActionMessage("error.general",e.getMessage()));
	    }
	}

	/**
	 * Loads the AppSetting rows named ftpType and exposes them to the page as uploadTypeList; a
	 * query failure becomes a general error.
	 */
	public void setPageList(HttpServletRequest request,ActionMessages errors) throws Exception {
		ServletContext ctx = getServlet().getServletContext();
	    PersistanceServiceInterface psi = ServiceUtil.getDaoClient(ctx);
	    try {
		List uploadTypeList = psi.query("hibernate-mwapp.cfg.xml",
						   "FROM AppSetting appSetting " +
						   "WHERE appSetting.name = 'ftpType' " +
						   "ORDER BY appSetting.name ASC",
						   null, 0, 0);
		    Object [] uploadTypes = uploadTypeList.getItems();
		    request.setAttribute("uploadTypeList",uploadTypes);
	    } catch (Exception e) {
		log.error(e.getMessage(),e);
		errors.add("error.general", new ActionMessage("error.general",e.getMessage()));			
	    }
	}

	/**
	 * Reads the uploaded file into a buffer sized from getFileSize, then sends it as UN plus
	 * kodeInstitusi into the configured remote directory. The server's result text is stored in
	 * the request as resultUpload.
	 */
	private void upload(HttpServletRequest request, FormFile formFile,
			ActionMessages errors, String kodeInstitusi, String billerName) throws Exception  {
		ServletContext ctx = getServlet().getServletContext();
	    PersistanceServiceInterface psi = ServiceUtil.getDaoClient(ctx);
	    NhAppUser loginUser = (NhAppUser) request.getSession().getAttribute("login.user");
		
		try {
			String directory = AppSettingUtil.getAppSettingValue(psi, "config.ftp.upload_dir");
		  String filename = "UN" + kodeInstitusi;
		  
		  InputStream inputStream = formFile.getInputStream();
		  byte[] buf = new byte[formFile.getFileSize()];
		  inputStream.read(buf);
		  System.out.println("DIRECTORY :::: "+directory);
		  
		  ftp.setRemoteDir(directory);
		  StringBuffer sbResultFTP = new StringBuffer();
		  ftp.upload(buf, filename,sbResultFTP);
		  request.setAttribute("resultUpload",sbResultFTP);
		} catch (IOException e) {
			log.info("masuk error IO");
			errors.add("error.upload", new ActionMessage("error.general",e.getMessage()));
		} catch (Exception e) {
			log.info("masuk error Exception");
			errors.add("error.general", new ActionMessage("error.general",e.getMessage()));
			Util.activityLogging(request, ctx, loginUser.getLoginName(), billerName, request.getRequestURL().toString() + "?action=" + "upload" , "upload_tagihan", 
      			   "error Upload File " + e.getMessage(), "EPAYMENT", null, null);
		}
	}

}
