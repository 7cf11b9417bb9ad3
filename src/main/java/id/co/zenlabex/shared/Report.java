/*
 * Produces a downloadable report for a Struts action. generateReport reads the database URL and
 * credentials from report.properties, checks that the named JRXML file exists, and sets the
 * JasperReports compile class path and temp folder as system properties. It then calls
 * returnReportPrint, which loads, compiles and fills the report over a connection from connectDB.
 * The filled print goes to the XLS, PDF or TXT exporter, which writes it to the response stream.
 * The name and format come only from the fields, so setReportName and setReportType must be called
 * before generateReport.
 */
package id.co.zenlabex.shared;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Properties;

import javax.servlet.ServletContext;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.design.JasperDesign;
import net.sf.jasperreports.engine.export.JRPdfExporter;
import net.sf.jasperreports.engine.export.JRTextExporter;
import net.sf.jasperreports.engine.export.JRTextExporterParameter;
import net.sf.jasperreports.engine.export.JRXlsExporter;
import net.sf.jasperreports.engine.export.JRXlsExporterParameter;
import net.sf.jasperreports.engine.xml.JRXmlLoader;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * Compiles a JRXML report from /WEB-INF/reports/jrxml/, fills it from a DB2 connection, and
 * streams it to the response as XLS or PDF. Problems found in the request are added to errors, and
 * runtime failures are printed and rethrown.
 */
public class Report {
    private Logger log=(Logger)Logger.getLogger(this.getClass());
    /**
     * Base name of the JRXML file without its extension; it also begins the download file name.
     */
    private String reportName;
    /**
     * XLS, PDF or TXT; generateReport falls back to TXT when this is null or blank.
     */
    private String reportType;

    public Report() {
        super();
    }

    public void setReportName(String reportName) {
        this.reportName=reportName;
    }

    public String getReportName() {
        return reportName;
    }

    public void setReportType(String reportType) {
        this.reportType=reportType;
    }

    public String getReportType() {
        return reportType;
    }

    public void generateReport(Map params, HttpServletRequest request,
                               HttpServletResponse response,  
                               ServletContext ctx, ActionMessages errors) throws Exception {
        try {
        	Properties prop=PropertyUtil.getPropertyFile(ctx, "report.properties");
        	// prop is null when report.properties is missing, so this line throws
        	// NullPointerException. That is caught below, printed and rethrown.
        	String databaseName=prop.getProperty("databaseName");
        	// The databaseName value is passed to connectDB as the JDBC URL, together with these
        	// credentials.
        	String userName=prop.getProperty("username");
        	String password=prop.getProperty("password");
        	// Real file-system path of /WEB-INF/, the root for the report files, libraries and
        	// temp folder used below.
        	String workingFolder=ctx.getRealPath("/WEB-INF/");
        	
        	// Stamps the download name with day, month and two-digit year, so a report named sales
        	// becomes sales_ followed by six digits.
        	SimpleDateFormat sdf=new SimpleDateFormat("ddMMyy");
        	
    		String report = null; //Report's File Path
    		
        	 String reportType = getReportType();
        	 log.info("TYPE::"+reportType);
        	 // A non-empty type other than XLS, PDF or TXT matches no branch below, so the stream
        	 // is flushed and closed with nothing written and no content type set.
        	 if(Util.isNullOrEmpty(reportType)){
        		 reportType = "TXT";
        	 }
        	     		
    		
    		 String redirect = request.getParameter("redirect");
    		 if (Util.isNullOrEmpty(redirect)) {
    			 redirect = "./";
    		 }
    		 
    		 String reportName = getReportName();
    		 
    		 log.info("report name::"+reportName);
    		 // A missing name only adds an error: nothing is written to the response, the method
    		 // returns normally, and the caller reads errors.
    		 if (Util.isNullOrEmpty(reportName)) {
    			 errors.add("generateReport", 
                 new ActionMessage("error.generateReport.unknownReport"));
    		 }else {
        		 // For the name sales this is workingFolder followed by reports/jrxml/sales.jrxml.
        		 report = workingFolder+ "reports/jrxml/" + reportName + ".jrxml";
    			 
    			 boolean isFileExist = Util.isFileExist(report);
    			 if( isFileExist ) {
    				 // System properties are JVM-wide, so this rewrite on every call applies to
    				 // each report compiled in the process; the value lists WEB-INF/classes and
    				 // jars under WEB-INF/lib, joined by the platform path separator.
    				 System.setProperty("jasper.reports.compile.class.path", 
    					    workingFolder+ "/lib/jasperreports-3.6.0.jar"
    					    + System.getProperty("path.separator")
    					    + workingFolder
    					    + "/classes/"
    						+ System.getProperty("path.separator")
    						+ workingFolder
    						+ "/lib/db2jcc.jar"
						        + System.getProperty("path.separator")
    						    + workingFolder
    						    + "/lib/commons-beanutils-1.8.0.jar"						        
						        + System.getProperty("path.separator")
						        + workingFolder						        
						        + "/lib/commons-collections-2.1.1.jar"
						        + System.getProperty("path.separator")
						        + workingFolder						        
						        + "/lib/commons-digester-1.7.jar"
						        + System.getProperty("path.separator")
						        + workingFolder						        
						        + "/lib/commons-io-1.2.jar"
						        + System.getProperty("path.separator")
						        + workingFolder						        
						        + "/lib/commons-fileupload.jar"
						        + System.getProperty("path.separator")
						        + workingFolder						        
						        + "/lib/commons-logging-1.0.4.jar"						        	
						        + System.getProperty("path.separator")
						         + workingFolder
						         +"/lib/commons-javaflow-20060411.jar"
    					       );
    				    // workingFolder already ends at /WEB-INF/, so this resolves to the tmp
    				    // folder inside WEB-INF.
    				    System.setProperty("jasper.reports.compile.temp", 
    				    		workingFolder + "/tmp/"
    			                            );
    				    // Checks every message in errors, including any the caller added before
    				    // this call, so one earlier error stops the report.
    				    if (errors.isEmpty()) {
    				    	// returnReportPrint catches its own failures, a failed database
    				    	// connection included, and returns null instead of throwing.
    				    	JasperPrint jasperPrint = returnReportPrint( 
    				    			databaseName,
   				    				userName,
   				    				password,
   				    				report, 
    	                            params);
    				    	
    				    	// One output stream serves whichever exporter runs, and it is closed
    				    	// after the branch.
    				    	ServletOutputStream outStream=response.getOutputStream();
    				    	log.info(reportType);
    				    	if ("XLS".equals(reportType)) {
    				    		String reportNameFile=reportName+"_"+sdf.format(new Date());
    				    		// reset drops headers and buffered output set earlier, so only the
    				    		// content type and attachment header below are sent; it throws
    				    		// IllegalStateException if the response is already committed.
    				    		response.reset();
    	    					response.setContentType("application/xls");
    	    					// attachment makes the browser save the file, for example as
    	    					// sales_ followed by the six date digits and .xls.
    	    					response.setHeader("Content-Disposition",
    	    							"attachment;" + "filename=\"" + reportNameFile + ".xls" + "\"");
    		    				
    		    		        
    		    			         JRXlsExporter xlsExporter = new JRXlsExporter();
    		    			         xlsExporter.setParameter(
    		    			                    JRXlsExporterParameter.JASPER_PRINT,
    		    			                    jasperPrint);
    		    			         
    		    			         xlsExporter.setParameter(JRXlsExporterParameter.JASPER_PRINT, jasperPrint);
    		    				     xlsExporter.setParameter(JRExporterParameter.OUTPUT_STREAM, outStream);
    		    				     
    		    				     xlsExporter.exportReport();
    				    	}else if ("PDF".equals(reportType)) {
    				    		String reportNameFile=reportName+"_"+sdf.format(new Date());
    				    		
    				    		
        				    	response.reset();
        				    	response.setContentType("application/pdf");
		    					response.setHeader("Content-Disposition",
		    							"attachment;" + "filename=\"" + reportNameFile + ".pdf" + "\"");
    				    			
    				    		JRPdfExporter pdfExporter = new JRPdfExporter();
		    			         pdfExporter.setParameter(
		    			                    JRExporterParameter.JASPER_PRINT,
		    			                    jasperPrint);
		    			         
		    			         pdfExporter.setParameter(JRExporterParameter.JASPER_PRINT, jasperPrint);
		    				     pdfExporter.setParameter(JRExporterParameter.OUTPUT_STREAM, outStream);
		    				     
		    				     pdfExporter.exportReport();
		    				     
    				    	}else if ("TXT".equals(reportType)) {
    				    		String reportNameFile=reportName+"_"+sdf.format(new Date());
    				    		
    				    		
        				    	response.reset();
        				    	response.setContentType("application/txt");
		    					response.setHeader("Content-Disposition",
		    							"attachment;" + "filename=\"" + reportNameFile + ".txt" + "\"");
    				    			
    				    		// The text exporter lays the page out in characters of 7 by 14 pixels.
    				    		JRTextExporter textExporter = new JRTextExporter();
		    			         textExporter.setParameter(
		    			                    JRExporterParameter.JASPER_PRINT,
		    			                    jasperPrint);
		    			         
		    			         textExporter.setParameter(JRExporterParameter.JASPER_PRINT, jasperPrint);
		    				     textExporter.setParameter(JRTextExporterParameter.CHARACTER_WIDTH, 7f);
		    				     textExporter.setParameter(JRTextExporterParameter.CHARACTER_HEIGHT, 14f);
		    				     textExporter.setParameter(JRExporterParameter.OUTPUT_STREAM, outStream);
		    				     
		    				     textExporter.exportReport();
    				    	}
    				    	 // Closing the stream finishes the response body once the exporter has
    				    	 // written it.
    				    	 outStream.flush();
    				    	 outStream.close();
    				    	 outStream=null;
    				    	
    				    }
    				    
    			 }else {
    				 errors.add("generateReport", 
    		                 new ActionMessage("error.generateReport.fileNotFound"));
    			 }
    		 }
    		    
        } 
        catch (Exception e) { 
           // The stack trace is printed and the same exception is rethrown, so the calling action
           // still decides how to respond.
           e.printStackTrace();  
           throw e;
           
        }
    }
    
  //return report print
    private JasperPrint returnReportPrint(
    								String databaseName,
    							   String userName,
    							   String password,
    							   String reportFile, 
                               Map params) {
       // Returns null when loading, compiling or filling fails; the failure is only logged and
       // printed, never thrown.
       JasperPrint jasperPrint = null;
       try {
         InputStream input = 
           new FileInputStream(new File(reportFile));
         
         log.info(databaseName);
     	 log.info(userName);

        
         // The JRXML is parsed and compiled on every request, after generateReport has set the
         // compile properties.
         JasperDesign jasperDesign = JRXmlLoader.load(input);
         JasperReport jasperReport = 
           JasperCompileManager.compileReport(jasperDesign);  
         
         // The JDBC connection is closed once the report is filled.
         Connection jdbcConnection = connectDB(databaseName,userName,password); 
         try {
     	 // params becomes the report's parameter map, and the report's query runs on this
     	 // connection.
     	 jasperPrint = JasperFillManager.fillReport(jasperReport, 
                          							params, jdbcConnection);
         } finally {
           jdbcConnection.close();
         }
       } catch (Exception ex) {
         String connectMsg =
           "Could not create the report "+ ex.getMessage() + " " + ex.getLocalizedMessage()  ;
           
           log.info("CONNECT MESSAGE REPORT::"+connectMsg);
           ex.printStackTrace();
       }
       return jasperPrint;
    }
    
    /**
     * Loads the DB2 JCC driver and opens a connection. databaseName is used as the JDBC URL. It
     * throws IllegalStateException if the driver or the connection fails.
     */
    private Connection connectDB(String databaseName,String userName,String password) {
	    String connectMsg = "" ;
	    Connection jdbcConnection = null ;
	    try {
	       
	     
          // Loading the class registers the DB2 driver with DriverManager, so the URL below can be
          // resolved to it.
          Class.forName("com.ibm.db2.jcc.DB2Driver");
          
          jdbcConnection = DriverManager.getConnection(databaseName, userName, password);
	  
	  
	    } catch( Exception ex ) {
	    	connectMsg =
	             "Could not connect to the database: " + ex.getMessage();
	    	
	    	  log.info("CONNECT MESSAGE::"+connectMsg);
	    	  throw new IllegalStateException(connectMsg, ex);
	    }
	    return jdbcConnection ;
	    
	}
    
    
}
