/*
 * Serves the report screen for the user held in the session under "login.user". It lists the
 * active reports of that user's biller and the files generated earlier, builds a Jasper report as
 * PDF, XLS or CSV on request and keeps a copy in temp storage, streams stored copies back, and
 * returns HTML form fragments for each filter code. execute checks the session and the end-of-day
 * status, then dispatches on the "action" parameter. Generation runs doGenerateReport, which gets
 * the Jasper parameter map, including a SQL condition under "reportfilter", from generateParams
 * with addPeriodeParam and isUserAccount, then hands it to returnReportPrint to compile and fill
 * over a JNDI data source. Handlers share one ActionMessages with their helpers: helpers add
 * messages instead of throwing, and callers test isEmpty to decide whether to go on, clean up or
 * redisplay the page.
 */
package id.co.zenlabex.report.action;

import com.solvano.util.BeanUtil;

import id.co.zenlabex.service.List;
import id.co.zenlabex.service.PersistanceServiceInterface;
import id.co.zenlabex.service.ServiceUtil;
import id.co.zenlabex.service.as400.AS400ServiceInterface;
import id.co.zenlabex.service.as400.Branch;
import id.co.zenlabex.service.as400.KeperluanBayar;
import id.co.zenlabex.service.ePayment.NhAppUser;
import id.co.zenlabex.service.ePayment.NhAppUserAccount;
import id.co.zenlabex.service.ePayment.NhBiller;
import id.co.zenlabex.service.ePayment.NhBillerGroup;
import id.co.zenlabex.service.ePayment.NhFilter;
import id.co.zenlabex.service.ePayment.NhReport;
import id.co.zenlabex.service.mwapp.EodConfig;
import id.co.zenlabex.shared.AppSettingUtil;
import id.co.zenlabex.shared.Constant;
import id.co.zenlabex.shared.PropertyUtil;
import id.co.zenlabex.shared.Util;
import id.co.zenlabex.temp.dao.TempStorageDao;
import id.co.zenlabex.temp.model.TempStorage;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Properties;

import javax.naming.InitialContext;
import javax.servlet.ServletContext;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.sql.DataSource;

import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JRQuery;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.design.JasperDesign;
import net.sf.jasperreports.engine.export.JRCsvExporter;
import net.sf.jasperreports.engine.export.JRPdfExporter;
import net.sf.jasperreports.engine.export.JRXlsExporter;
import net.sf.jasperreports.engine.export.JRXlsExporterParameter;
import net.sf.jasperreports.engine.xml.JRXmlLoader;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * Holds no per-request state in fields; everything for a request lives in locals and request
 * attributes, which matters because Struts 1 shares one Action instance among concurrent requests.
 */
public class ReportAction extends Action
{
	/**
	 * Logger named after the runtime class, so a subclass logs under its own name.
	 */
	protected Log log = LogFactory.getLog(getClass());

	/**
	 * Returns null after the login redirect and for the download and filter-fragment actions,
	 * because those write the response themselves and Struts must not forward afterwards.
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
			throws Exception
	{
		ActionForward forward = null;

		ActionMessages errors = new ActionMessages();

		String action = request.getParameter("action");
		// Asks HTTP/1.0 caches not to keep the page; the generation path later calls
		// response.reset, which drops this header for downloaded files.
		response.setHeader("Pragma", "no-cache");

		// A missing session user means no login; the redirect target is relative to the current
		// request path.
		NhAppUser loginUser = (NhAppUser) request.getSession().getAttribute("login.user");
		if (loginUser == null)
		{
			response.sendRedirect("./login.jsp"); // kirim ke login page
			return null;
		}
		else
		{
			ServletContext ctx = this.getServlet().getServletContext();
			PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);

			// Default status used when the query below returns no list.
			int eodStatus = 0;

			// Reads the end-of-day configuration through the separate mwapp-config Hibernate
			// configuration; the first item's status decides whether any action runs, since this
			// check comes before the dispatch below.
			List eodList = psiConfig.query("hibernate-mwapp-config.cfg.xml", "From EodConfig", null, 0, 0);

			if (eodList != null)
			{
				EodConfig eodConfig = (EodConfig) eodList.getItems(0);
				eodStatus = eodConfig.getEodStatus();
			} else
			{
				errors.add("error.biller", new ActionMessage("error.biller.eod.notExist"));
			}

			// Kalau GUI masih dimatikan krn EOD ==> EOD notification screen
			if (eodStatus == Constant.EOD_STATUS_START)
			{
				// While end of day is in progress every action, downloads included, is answered
				// with the notification page.
				forward = mapping.findForward("eod_notification");
			} else if ("report".equalsIgnoreCase(action))
			{
				forward = doReport(mapping, form, request, response);
			} else if ("generate_report".equalsIgnoreCase(action))
			{
				forward = doGenerateReport(mapping, form, request, response);
			} else if ("download_file".equalsIgnoreCase(action))
			{
				// No forward is set, so execute returns null once the file has been written to the
				// response.
				doDownloadFile(mapping, form, request, response);
			} else if ("get_report_filter_html".equalsIgnoreCase(action))
			{
				doGetReportFilterHtml(request, response);
			} else
			{
				// A missing or unrecognised action value shows the report page, the same as
				// action=report.
				forward = doReport(mapping, form, request, response);
			}
		}
		return forward;
	}

	/**
	 * Prepares the report page: setReportPageList puts the active reports and the user's stored
	 * files into request attributes, and two app settings give the day limits shown as notes. Both
	 * settings go through Integer.parseInt, so a non-numeric value throws and ends as a general
	 * error from the catch below, while an empty one adds its own error and leaves 0 in the note
	 * text.
	 */
	private ActionForward doReport(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
			throws Exception
	{
		ActionMessages errors = new ActionMessages();
		try
		{
			ServletContext ctx = this.getServlet().getServletContext();
			PersistanceServiceInterface psi = ServiceUtil.getDaoClient(ctx);

			NhAppUser appUserLogin = (NhAppUser) request.getSession().getAttribute("login.user");

			setReportPageList(request, psi, appUserLogin, errors);

			int maxDate = 0;
			String appSettingDate = AppSettingUtil.getAppSettingValue(psi, "MAX_TRANS_HIST_IN_DAYS");
			if (appSettingDate == null || "".equals(appSettingDate))
			{
				errors.add("error.appSetting", new ActionMessage("error.appSetting.appSettingDate"));
			} else
			{
				// With MAX_TRANS_HIST_IN_DAYS set to 30 the note below reads 30; addPeriodeParam
				// enforces the same setting during generation.
				maxDate = Integer.parseInt(appSettingDate);
			}

			int deletionDate = 0;
			String appSettingDeletionDate = AppSettingUtil.getAppSettingValue(psi, "REPORT_DELETION_INTERVAL");
			if (appSettingDeletionDate == null || "".equals(appSettingDeletionDate))
			{
				errors.add("error.appSetting", new ActionMessage("error.appSetting.appSettingDelDate"));
			} else
			{
				deletionDate = Integer.parseInt(appSettingDeletionDate);
			}

			// The note says the file will be deleted N days after it is generated, N being
			// REPORT_DELETION_INTERVAL, the same setting doGenerateReport uses for the deletion
			// date.
			request.setAttribute("deletionNote", "File akan dihapus setelah " + deletionDate + " hari sejak file di-generate");
			request.setAttribute("notes", "Report hanya bisa di cetak maksimal " + maxDate + " hari");

		} catch (Exception e)
		{
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}

		// The focus script is set only when no error was collected; with errors the page shows the
		// messages instead.
		if (!errors.isEmpty())
		{
			saveErrors(request, errors);
		} else if (request.getParameter("itemFocus") != null && request.getParameter("itemFocus").matches("\\w+"))
		{
			// The parameter is used only when it consists of word characters, so a value like
			// account_filter focuses that field while anything holding dots, spaces or quotes
			// falls through to the next branches.
			request.setAttribute("focus",
					"<script type='text/javascript' language='javascript'>document.forms.billerGroup." + request.getParameter("itemFocus")
							+ ".focus();</script>");
		} else if (request.getAttribute("itemFocus") != null)
		{
			// A request attribute comes from server code and is used without the pattern check.
			request.setAttribute("focus",
					"<script type='text/javascript' language='javascript'>document.forms.billerGroup."
							+ (String) request.getAttribute("itemFocus") + ".focus();</script>");
		} else
		{
			// Default focus goes to the field named parent on the billerGroup form.
			request.setAttribute("focus",
					"<script type='text/javascript' language='javascript'>document.forms.billerGroup.parent.focus();</script>");
		}

		// Forwards to "report" in every case, with or without errors.
		return mapping.findForward("report");
	}

	/**
	 * Generates one report, sends it as a download and keeps a copy in temp storage. The steps
	 * are: read settings, resolve report type and code, build params with generateParams, save a
	 * placeholder TempStorage row, compile and fill the report, export through a stream that
	 * writes to a temp file and the response at once, then save the file bytes as a second
	 * TempStorage row. Returns null once an exporter has run, since the response then holds the
	 * file; otherwise, with errors, it reloads the page lists and forwards back to "report".
	 */
	private ActionForward doGenerateReport(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
	{
		ActionMessages errors = new ActionMessages();

		PersistanceServiceInterface psi = null;
		TempStorage tempStorage = null;
		// Set right after the placeholder row is saved, so the cleanup at the end knows it must
		// delete that row by folder and name.
		boolean isSave = false;
		// Set once an exporter has written to the response; from then on the method must not
		// forward to a page, even if a later step fails.
		boolean isExport = false;

		// The notes computed by doReport come back as request parameters and are put back as
		// attributes, so a redisplay after an error shows them without reading the settings again.
		String deletionNote = request.getParameter("deletionNote");
		String notes = request.getParameter("notes");

		request.setAttribute("deletionNote", deletionNote);
		request.setAttribute("notes", notes);

		try
		{
			ServletContext ctx = this.getServlet().getServletContext();
			psi = ServiceUtil.getDaoClient(ctx);

			String fileNameDateFormat = AppSettingUtil.getAppSettingValue(psi, "REPORT_DATE_FORMAT");
			if (fileNameDateFormat == null || "".equals(fileNameDateFormat))
			{
				errors.add("error.appSetting", new ActionMessage("error.appSetting.fileNameDateFormat"));
			}

			String defaultType = AppSettingUtil.getAppSettingValue(psi, "REPORT_DEFAULT_TYPE");
			if (defaultType == null || "".equals(defaultType))
			{
				errors.add("error.appSetting", new ActionMessage("error.appSetting.defaultType"));
			}

			// getRealPath can return null when the web application is not deployed as an expanded
			// directory, which is reported here as a settings error.
			String workingFolder = this.getServlet().getServletContext().getRealPath("/WEB-INF/");
			if (workingFolder == null || "".equals(workingFolder))
			{
				errors.add("error.appSetting", new ActionMessage("error.appSetting.workingFolder"));
			}

			// A missing REPORT_DATE_FORMAT reaches this constructor as null, which throws
			// NullPointerException; the outer catch then adds a general error next to the settings
			// error above.
			SimpleDateFormat sdf = new SimpleDateFormat(fileNameDateFormat);

			String reportType = request.getParameter("reportType");

			// The literal "undefined" is handled like an absent value and replaced by
			// REPORT_DEFAULT_TYPE.
			if (Util.isNullOrEmpty(reportType) || "undefined".equalsIgnoreCase(reportType))
			{
				reportType = defaultType;
			}

			// Without a code nothing else happens and the method goes straight to the error
			// handling at the end.
			String reportCode = request.getParameter("code");
			if (Util.isNullOrEmpty(reportCode))
			{
				errors.add("error.general", new ActionMessage("error.report.code"));
			} else
			{
				request.setAttribute("reportCode", reportCode);

				// If this lookup yields null, generateParams fails on report.getFilter() inside
				// its own try and records a general error, so generation stops at the isEmpty
				// check below.
				NhReport report = (NhReport) psi.queryById("hibernate-mwapp.cfg.xml", "NhReport", reportCode, null);

				Map params = generateParams(psi, request, errors, report);

				// This check also sees the settings errors collected above, so any missing setting
				// stops generation before a storage row is written.
				if (errors.isEmpty())
				{
					if (report.getJasper() == null)
					{
						errors.add("error.general", new ActionMessage("error.report.jasper"));
					} else
					{
						File f = null;
						OutputStream fout = null;
						ServletOutputStream sout = null;
						InputStream reportInputStream = null;
						try
						{
							// For the NOREK filter the file is named after the chosen account,
							// otherwise after the report code; both get the current time formatted
							// with REPORT_DATE_FORMAT and the lowercased type. For code R01, type
							// PDF and pattern yyyyMMdd the name is R01_ followed by eight
							// formatted digits and ".pdf".
							String filterCode = report.getFilter().getCode();
							String noRek = (request.getParameter("account_filter"));
							NhAppUser loginUser = (NhAppUser) request.getSession().getAttribute("login.user");
							String reportNameFile = "";
							if (filterCode.equals("NOREK"))
							{
								reportNameFile = noRek + "_" + sdf.format(new Date()) + "." + reportType.toLowerCase();
							} else
							{
								reportNameFile = reportCode + "_" + sdf.format(new Date()) + "." + reportType.toLowerCase();
							}

							log.info("===========================================");
							log.info("filtercode choy ==> " + filterCode);
							log.info("noRek choy ==>" + noRek);
							log.info("ReportFileName choy ==>" + reportNameFile);
							log.info("===========================================");

							// Clears the hour, minute, second and millisecond fields, then adds
							// REPORT_DELETION_INTERVAL days, falling back to 1 day when the
							// setting is empty; a non-numeric value makes parseInt throw and ends
							// in the general error below.
							Calendar deletionCal = Calendar.getInstance();
							deletionCal.set(Calendar.HOUR, 0);
							deletionCal.set(Calendar.MINUTE, 0);
							deletionCal.set(Calendar.SECOND, 0);
							deletionCal.set(Calendar.MILLISECOND, 0);

							String appSettingValue = AppSettingUtil.getAppSettingValue(psi, "REPORT_DELETION_INTERVAL");
							if (Util.isNullOrEmpty(appSettingValue))
							{
								log.warn("APP_SETTING [REPORT_DELETION_INTERVAL] has not been set");
								appSettingValue = "1";
							}

							deletionCal.add(Calendar.DATE, Integer.parseInt(appSettingValue));

							// Placeholder row with status 0 and no data, saved before the report
							// is filled; the error path at the end deletes it again by folder and
							// name. The folder string must stay identical to the one built in
							// setReportPageList and doDownloadFile, or listed files cannot be
							// fetched.
							tempStorage = new TempStorage();
							tempStorage.setFolder("report/" + loginUser.getBiller().getCode() + "/" + loginUser.getLoginName());
							tempStorage.setName(reportNameFile);
							tempStorage.setDeletionDate(deletionCal.getTime());
							tempStorage.setDatafileLength(0);
							tempStorage.setDatafile(null);
							tempStorage.setStatus(0);
							tempStorage.setTimestamp(new Date());
							TempStorageDao.getInstance().save(tempStorage);
							isSave = true;

							// The stored bytes are read as JRXML source by returnReportPrint, so
							// the report is compiled again on every request.
							reportInputStream = new ByteArrayInputStream(report.getJasper());
							JasperPrint jasperPrint = returnReportPrint(reportInputStream, params);

							// The export is captured in a temp file so its length and bytes can be
							// stored afterwards; deleteOnExit only backs up the explicit delete in
							// the finally block.
							f = java.io.File.createTempFile("report", null);
							f.deleteOnExit();

							fout = new FileOutputStream(f);

							sout = response.getOutputStream();
							response.reset();

							// Gives application/pdf, application/xls or application/csv, and the
							// attachment disposition makes the browser save the body under
							// reportNameFile.
							response.setContentType("application/" + reportType.toLowerCase());
							response.setHeader("Content-Disposition", "attachment;filename=\"" + reportNameFile + "\"");

							// writes the report to the temp file and the response at the same time
							OutputStream out = new OutputStream()
							{
								// First target passed to init: the temp file stream.
								OutputStream o1;
								// Second target passed to init: the servlet response stream.
								OutputStream o2;

								// An anonymous class cannot declare a constructor with arguments,
								// so init takes both targets and returns this, allowing the call
								// to chain directly after new.
								OutputStream init(OutputStream o1, OutputStream o2)
								{
									this.o1 = o1;
									this.o2 = o2;
									return this;
								}

								// Writes each byte to both targets and swallows a failure on each
								// side separately, so a broken client connection does not stop the
								// temp file copy and the other way round. The bulk write(byte[],
								// int, int) is not overridden, so the inherited OutputStream
								// version feeds every array through this method one byte at a
								// time.
								@Override
								public void write(int b) throws IOException
								{
									try
									{
										o1.write(b);
									} catch (Exception e)
									{
									}
									try
									{
										o2.write(b);
									} catch (Exception e)
									{
									}
								}

								// close is not overridden and the inherited close does nothing,
								// which is why both underlying streams are closed explicitly
								// further down.
								public void flush() throws IOException
								{
									try
									{
										o1.flush();
									} catch (Exception e)
									{
									}
									try
									{
										o2.flush();
									} catch (Exception e)
									{
									}
								}
							}.init(fout, sout);

							// Type names are compared case-sensitively, so reportType=pdf reaches
							// the unknown-type error below even though the file name lowercases
							// the type anyway.
							if ("XLS".equals(reportType))
							{
								JRXlsExporter xlsExporter = new JRXlsExporter();
								xlsExporter.setParameter(JRXlsExporterParameter.JASPER_PRINT, jasperPrint);
								xlsExporter.setParameter(JRExporterParameter.OUTPUT_STREAM, out);
								xlsExporter.exportReport();
								isExport = true;
							} else if ("PDF".equals(reportType))
							{
								JRPdfExporter pdfExporter = new JRPdfExporter();
								pdfExporter.setParameter(JRExporterParameter.JASPER_PRINT, jasperPrint);
								pdfExporter.setParameter(JRExporterParameter.OUTPUT_STREAM, out);
								pdfExporter.exportReport();
								isExport = true;
							} else if ("CSV".equals(reportType))
							{
								JRCsvExporter csvExporter = new JRCsvExporter();
								csvExporter.setParameter(JRExporterParameter.JASPER_PRINT, jasperPrint);
								csvExporter.setParameter(JRExporterParameter.OUTPUT_STREAM, out);
								csvExporter.exportReport();
								isExport = true;
							} else
							{
								// No exporter ran, so isExport stays false and the page is shown
								// again with this error after the placeholder row is deleted.
								errors.add("error.general", new ActionMessage("error.report.unknownReportType", reportType));
							}

							// Closing the file stream fixes its length before it is read back, and
							// closing the response stream ends the download before storage is
							// updated.
							fout.close();
							sout.close();
							reportInputStream.close();

							// Storage is updated only when no error was collected, so not after an
							// unknown type.
							if (errors.isEmpty())
							{
								InputStream fin = null;
								try
								{
									fin = new FileInputStream(f);

									log.info("INPUTSTREAM::" + reportNameFile + "::" + f.getCanonicalPath() + "::" + f.length());

									// Repeats the deletion date calculation from above with a
									// fresh reading of the setting.
									deletionCal = Calendar.getInstance();
									deletionCal.set(Calendar.HOUR, 0);
									deletionCal.set(Calendar.MINUTE, 0);
									deletionCal.set(Calendar.SECOND, 0);
									deletionCal.set(Calendar.MILLISECOND, 0);

									appSettingValue = AppSettingUtil.getAppSettingValue(psi, "REPORT_DELETION_INTERVAL");
									if (Util.isNullOrEmpty(appSettingValue))
									{
										log.warn("APP_SETTING [REPORT_DELETION_INTERVAL] has not been set");
										appSettingValue = "1";
									}

									deletionCal.add(Calendar.DATE, Integer.parseInt(appSettingValue));

									// A second TempStorage object with the same folder and name,
									// status 1 and the file bytes goes to saveOrUpdate; how it
									// relates to the status-0 placeholder is left to
									// TempStorageDao. A failure in this block is only logged, so
									// the download still counts as a success.
									tempStorage = new TempStorage();
									tempStorage.setFolder("report/" + loginUser.getBiller().getCode() + "/" + loginUser.getLoginName());
									tempStorage.setName(reportNameFile);
									tempStorage.setDeletionDate(deletionCal.getTime());
									// The cast to int holds only for files smaller than 2 GiB.
									tempStorage.setDatafileLength((int) f.length());
									// The open file stream is handed to the storage row and is
									// closed in the finally block after saveOrUpdate returns.
									tempStorage.setDatafile(fin);
									tempStorage.setStatus(1);
									tempStorage.setTimestamp(new Date());
									TempStorageDao.getInstance().saveOrUpdate(tempStorage);

								} catch (Exception e)
								{
									log.error(e.getMessage(), e);
								} finally
								{
									fin.close();
								}
							}
						} catch (Exception e)
						{
							// Any failure during generation lands here; if it came after an
							// exporter ran, isExport is already true and the method still returns
							// null instead of showing the page.
							log.error(e.getMessage(), e);
							errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
						} finally
						{
							// Each resource is closed in its own try so one failing close does not
							// skip the others; streams closed above are closed again here.
							try
							{
								if (fout != null)
									fout.close();
							} catch (Exception e)
							{
								log.warn("ERROR CLOSING :: " + e.getMessage(), e);
							}
							try
							{
								if (sout != null)
									sout.close();
							} catch (Exception e)
							{
								log.warn("ERROR CLOSING :: " + e.getMessage(), e);
							}
							try
							{
								if (reportInputStream != null)
									reportInputStream.close();
							} catch (Exception e)
							{
								log.warn("ERROR CLOSING :: " + e.getMessage(), e);
							}
							try
							{
								// The temp file is removed here whatever the outcome, after its
								// bytes were handed to storage.
								if (f != null)
									f.delete();
							} catch (Exception ex)
							{
								log.error("ERROR DELETING '" + f.getCanonicalPath() + "' " + ex.getMessage(), ex);
							}
						}
					}
				}
			}
		} catch (Exception e)
		{
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}

		try
		{
			// Cleanup runs only on error and only when the persistence client was obtained.
			if (!errors.isEmpty() && psi != null)
			{
				if (isSave)
				{
					// Removes the placeholder row so a failed run leaves no entry in the user's
					// file list.
					TempStorageDao.getInstance().deleteByFolderAndName(tempStorage.getFolder(), tempStorage.getName());
				}
				// Page data is reloaded only when the page will be rendered, that is when no
				// export went to the response.
				if (!isExport)
				{
					NhAppUser appUserLogin = (NhAppUser) request.getSession().getAttribute("login.user");
					setReportPageList(request, psi, appUserLogin, errors);
				}
			}
		} catch (Exception e)
		{
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}

		// With errors and no export the page is shown again; in every other case null is returned,
		// because the response then already carries the file.
		if (!errors.isEmpty() && !isExport)
		{
			saveErrors(request, errors);
			return mapping.findForward("report");
		} else
		{
			return null;
		}
	}

	/**
	 * Sets two request attributes for the page: the biller's reports whose status is exactly
	 * "ACTIVE", sorted by report name, and the TempStorage entries in the user's folder. Failures
	 * are logged and added to errors rather than thrown, so callers carry on and decide by
	 * errors.isEmpty.
	 */
	private void setReportPageList(HttpServletRequest request, PersistanceServiceInterface psi, NhAppUser loginUser, ActionMessages errors)
	{
		try
		{
			// Passed unchanged as the last queryById argument when the biller is loaded.
			String biller_filterStr = "$INCLUDE=billerReports/*";
			NhBiller biller = (NhBiller) psi.queryById("hibernate-mwapp.cfg.xml", "NhBiller", loginUser.getBiller().getCode(),
					biller_filterStr);
			NhReport[] billerReports = biller.getBillerReportsArr();
			java.util.List<NhReport> billerReportList = new LinkedList<NhReport>();
			// A null or empty report array leaves an empty list, which is still set as the
			// attribute.
			if (billerReports != null && billerReports.length > 0)
			{
				for (int i = 0; i < billerReports.length; i++)
				{
					NhReport report = billerReports[i];
					if ("ACTIVE".equals(report.getStatus()))
					{
						billerReportList.add(report);
					}
				}
			}
			// Sorts ascending by getReport; Collections.sort is stable, so reports with equal
			// names keep their array order.
			Collections.sort(billerReportList, new Comparator<Object>()
			{
				public int compare(Object o1, Object o2)
				{
					NhReport p1 = (NhReport) o1;
					NhReport p2 = (NhReport) o2;

					return p1.getReport().compareTo(p2.getReport());
				}
			});

			request.setAttribute("billerReports", billerReportList);
			// Same folder string as in doGenerateReport, so the list holds the files saved for
			// this biller and login.
			java.util.List<TempStorage> tempStorageList = TempStorageDao.getInstance()
					.queryByFolder("report/" + loginUser.getBiller().getCode() + "/" + loginUser.getLoginName());
			request.setAttribute("tempStorageList", tempStorageList);

		} catch (Exception e)
		{
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}
	}

	/**
	 * Loads the stream as JRXML, compiles it, then fills it with params over a connection from the
	 * JNDI name jdbc/as400/btn_ds. The connection is closed in finally whether filling succeeds or
	 * not. Any failure is logged and rethrown as RuntimeException, and a failing close also
	 * throws, discarding a print that was already filled.
	 */
	private JasperPrint returnReportPrint(InputStream reportInputStream, Map params) throws Exception
	{
		JasperPrint jasperPrint = null;

		Connection jdbcConnection = null;
		try
		{
			JasperDesign jasperDesign = JRXmlLoader.load(reportInputStream);
			JasperReport jasperReport = JasperCompileManager.compileReport(jasperDesign);

			log.info("connecting");
			InitialContext ctx = new InitialContext();
			DataSource ds = (DataSource) ctx.lookup("jdbc/as400/btn_ds");
			jdbcConnection = ds.getConnection();
			log.info("connected");
			jasperPrint = JasperFillManager.fillReport(jasperReport, params, jdbcConnection);
			// Prints the report's main query text to standard output rather than to the logger.
			JRQuery query = jasperReport.getQuery();
			System.out.println("query.getText()---------------------------------------------------------------------");
			System.out.println(query.getText());
			System.out.println("query.getText()---------------------------------------------------------------------");
		} catch (Exception e)
		{
			log.error(e.getMessage(), e);
			throw new RuntimeException(e.getMessage(), e);
		} finally
		{
			if (jdbcConnection != null)
			{
				try
				{
					jdbcConnection.close();
				} catch (Exception e2)
				{
					log.error(e2.getMessage(), e2);
					throw new RuntimeException(e2.getMessage(), e2);
				}
			}
		}

		return jasperPrint;
	}

	/**
	 * Sends a stored file to the user. The requested folder must equal the user's own folder
	 * string, so a request naming another biller's or user's folder gets no data; the name is only
	 * checked for being non-empty. Bytes are copied from the stored stream in 1024-byte chunks,
	 * every failure is only logged, and null is returned in all cases so Struts does not forward.
	 */
	private ActionForward doDownloadFile(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
			throws Exception
	{
		try
		{
			String tempStorageFolder = request.getParameter("tempStorageFolder");

			String tempStorageName = request.getParameter("tempStorageName");

			NhAppUser loginUser = (NhAppUser) request.getSession().getAttribute("login.user");
			String userFolder = "report/" + loginUser.getBiller().getCode() + "/" + loginUser.getLoginName();

			// All three conditions are required; a folder with a trailing slash or different case
			// fails the equality.
			if (!Util.isNullOrEmpty(tempStorageFolder) && !Util.isNullOrEmpty(tempStorageName) && userFolder.equals(tempStorageFolder))
			{
				// A null stream from storage means nothing is written, not even the headers.
				InputStream dataFile = TempStorageDao.getInstance().getDatafile(tempStorageFolder, tempStorageName);

				if (dataFile != null)
				{
					response.setHeader("Content-disposition", "attachment; filename=" + tempStorageName);
					// application/force-download is not a registered media type, so browsers
					// download the body instead of displaying it.
					response.addHeader("Content-Type", "application/force-download");
					java.io.OutputStream out = response.getOutputStream();
					java.io.InputStream in = null;
					try
					{
						in = dataFile;
						byte[] b = new byte[1024];
						int len;
						// read returns -1 at end of stream, which ends the loop; a return of 0
						// ends it too.
						while ((len = in.read(b)) > 0)
						{
							if (len > 0)
							{
								out.write(b, 0, len);
							}
						}
					} finally
					{
						try
						{
							// Only the input is closed here.
							in.close();
						} catch (Exception e)
						{
						}
					}

				}
			}
		} catch (Exception e)
		{
			log.error(e.getMessage(), e);
		}
		return null;
	}

	/**
	 * Answers with an HTML fragment holding the input rows for the chosen report's filter, sent
	 * with content type text/xml. A missing reportCode, an unknown report, a report without filter
	 * or an unlisted filter code gives an empty body. Field names in the fragment must match the
	 * parameter names generateParams reads, such as id_pelanggan_filter or account_filter. On
	 * failure the exception message becomes the body.
	 */
	public void doGetReportFilterHtml(HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		PrintWriter pw = null;

		try
		{
			ServletContext ctx = this.getServlet().getServletContext();
			PersistanceServiceInterface psi = ServiceUtil.getDaoClient(ctx);

			response.setContentType("text/xml");

			pw = response.getWriter();
			if (Util.isNullOrEmpty(request.getParameter("reportCode")))
			{
				pw.write("");
			} else
			{
				String reportCode = request.getParameter("reportCode").trim();

				NhReport report = (NhReport) psi.queryById("hibernate-mwapp.cfg.xml", "NhReport", reportCode, null);

				if (report != null && report.getFilter() != null)
				{
					NhFilter filter = report.getFilter();

					StringBuffer sb = new StringBuffer();
					// Row labels come from ApplicationResources.properties; a missing key puts the
					// text "null" into the cell.
					Properties props = PropertyUtil.getPropertyFile(ctx, "ApplicationResources.properties");
					// Codes are matched ignoring case here but with equals in generateParams, so
					// the stored filter code must have the exact case for generation to work.
					if ("ALLPL".equalsIgnoreCase(filter.getCode()))
					{
						sb.append("<hr style=\"height:1px color:#CDCDCD\">");
						sb.append("<table width=\"98%\" border=\"0\" cellpadding=\"2\" cellspacing=\"1\">");
						appendPeriodeFilter(props, sb);
						sb.append("</table>");
					} else if ("IDPLGNPL".equalsIgnoreCase(filter.getCode()))
					{
						sb.append("<hr style=\"height:1px color:#CDCDCD\">");
						sb.append("<table width=\"98%\" border=\"0\" cellpadding=\"2\" cellspacing=\"1\">");
						sb.append("<tr>");
						sb.append("<td width=\"20%\">" + (props.getProperty("report.filter.idPelanggan.key")) + "</td>");
						sb.append("<td width=\"2%\">:</td>");
						sb.append("<td width=\"78%\"><input type=\"text\" name=\"id_pelanggan_filter\"></td>");
						sb.append("</tr>");
						sb.append("</table>");
					} else if ("THNAGKTPL".equalsIgnoreCase(filter.getCode()))
					{
						sb.append("<hr style=\"height:1px color:#CDCDCD\">");
						sb.append("<table width=\"98%\" border=\"0\" cellpadding=\"2\" cellspacing=\"1\">");
						appendPeriodeFilter(props, sb);
						sb.append("<tr>");
						sb.append("<td width=\"20%\">" + (props.getProperty("report.filter.tahunAngkatan.key")) + "</td>");
						sb.append("<td width=\"2%\">:</td>");
						sb.append("<td width=\"78%\"><input type=\"text\" name=\"tahun_angkatan_filter\"></td>");
						sb.append("</tr>");
						sb.append("</table>");
					} else if ("SMSTRPL".equalsIgnoreCase(filter.getCode()))
					{
						sb.append("<hr style=\"height:1px color:#CDCDCD\">");
						sb.append("<table width=\"98%\" border=\"0\" cellpadding=\"2\" cellspacing=\"1\">");
						appendPeriodeFilter(props, sb);
						sb.append("<tr>");
						sb.append("<td width=\"20%\">" + (props.getProperty("report.filter.semester.key")) + "</td>");
						sb.append("<td width=\"2%\">:</td>");
						sb.append("<td width=\"78%\"><input type=\"text\" name=\"semester_filter\"></td>");
						sb.append("</tr>");
						sb.append("</table>");
					} else if ("KPRLBYRPL".equalsIgnoreCase(filter.getCode()))
					{
						NhAppUser loginUser = (NhAppUser) request.getSession().getAttribute("login.user");

						// Fetches the payment purposes for the user's biller from the AS400
						// service; each becomes an option showing code and name, with the code as
						// the posted value.
						AS400ServiceInterface asi = ServiceUtil.getAS400Client(ctx);
						KeperluanBayar[] keperluanBayarArray = asi.getKeperluanBayar("hibernate-mwapp.cfg.xml",
								loginUser.getBiller().getCode());

						sb.append("<hr style=\"height:1px color:#CDCDCD\">");
						sb.append("<table width=\"98%\" border=\"0\" cellpadding=\"2\" cellspacing=\"1\">");

						appendPeriodeFilter(props, sb);

						sb.append("<tr>");
						sb.append("<td width=\"20%\">" + (props.getProperty("report.filter.keperluanBayar.key")) + "</td>");
						sb.append("<td width=\"2%\">:</td>");
						sb.append("<td width=\"78%\">");
						sb.append("<select name=\"keperluan_bayar_filter\" style=\"width:200\">");
						sb.append("<option value=\"\">-- Select Keperluan Bayar --</option>");
						for (int i = 0; i < keperluanBayarArray.length; i++)
						{
							KeperluanBayar keperluanBayar = keperluanBayarArray[i];
							sb.append("<option value=\"" + keperluanBayar.getCode() + "\">" + keperluanBayar.getCode() + " - "
									+ keperluanBayar.getName() + "</option>");
						}
						sb.append("</td>");
						sb.append("</tr>");
						sb.append("</table>");
					} else if ("CBGPL".equalsIgnoreCase(filter.getCode()))
					{
						// The branch list runs from code 0 up to EPAYMENT_BRANCH_LIST_CODE_END; a
						// non-numeric setting becomes a RuntimeException whose message the final
						// catch writes back as the body.
						BigDecimal branchCodeStart = BigDecimal.ZERO;
						BigDecimal branchCodeEnd = BigDecimal.ZERO;
						try
						{
							String branchCodeEndStr = AppSettingUtil.getAppSettingValue(psi, "EPAYMENT_BRANCH_LIST_CODE_END");
							branchCodeEnd = new BigDecimal(branchCodeEndStr);
						} catch (NumberFormatException e)
						{
							throw new RuntimeException("AppSetting.code[EPAYMENT_BRANCH_LIST_CODE_END] has non numeric value");
						}

						AS400ServiceInterface asi = ServiceUtil.getAS400Client(ctx);
						Branch[] branchArray = asi.getBranchList("hibernate-mwapp.cfg.xml", branchCodeStart, branchCodeEnd);

						sb.append("<hr style=\"height:1px color:#CDCDCD\">");
						sb.append("<table width=\"98%\" border=\"0\" cellpadding=\"2\" cellspacing=\"1\">");

						appendPeriodeFilter(props, sb);

						sb.append("<tr>");
						sb.append("<td width=\"20%\">" + (props.getProperty("report.filter.branch.key")) + "</td>");
						sb.append("<td width=\"2%\">:</td>");
						sb.append("<td width=\"78%\">");
						sb.append("<select name=\"branch_filter\" style=\"width:200\">");
						sb.append("<option value=\"\">-- Select Branch --</option>");
						for (int i = 0; i < branchArray.length; i++)
						{
							Branch branch = branchArray[i];
							sb.append("<option value=\"" + branch.getCode() + "\">" + branch.getCode() + " - " + branch.getName()
									+ "</option>");
						}
						sb.append("</td>");
						sb.append("</tr>");
						sb.append("</table>");
					} else if ("NOREK".equalsIgnoreCase(filter.getCode()))
					{
						// Options come from the session user's own accounts, and generateParams
						// checks the posted account against the same array through isUserAccount.
						NhAppUser loginUser = (NhAppUser) request.getSession().getAttribute("login.user");

						NhAppUserAccount[] accountArray = loginUser.getAccountNumbersArr();

						sb.append("<hr style=\"height:1px color:#CDCDCD\">");
						sb.append("<table width=\"98%\" border=\"0\" cellpadding=\"2\" cellspacing=\"1\">");

						appendPeriodeFilter(props, sb);

						sb.append("<tr>");
						sb.append("<td width=\"20%\">" + (props.getProperty("report.filter.norek.key")) + "</td>");
						sb.append("<td width=\"2%\">:</td>");
						sb.append("<td width=\"78%\">");
						sb.append("<select name=\"account_filter\" style=\"width:200\">");
						sb.append("<option value=\"\">-- Select No Rekening --</option>");
						for (int i = 0; i < accountArray.length; i++)
						{
							NhAppUserAccount appUserAccount = accountArray[i];
							sb.append("<option value=\"" + appUserAccount.getAcctno() + "\">" + appUserAccount.getAcctno() + "</option>");
							log.info("APP USER ACCOUNT NUMBERS:: " + BeanUtil.dumpBean(appUserAccount.getAcctno()));
						}
						sb.append("</td>");
						sb.append("</tr>");
						sb.append("</table>");
					} else if ("ALLPS".equalsIgnoreCase(filter.getCode()))
					{
						// Writes nothing, and the empty buffer written below adds nothing, so the
						// body stays empty; generateParams uses only the base condition for this
						// code.
						pw.print("");
					} else if ("IDPLGNPS".equalsIgnoreCase(filter.getCode()))
					{
						// The codes from here on repeat the earlier fields without period rows,
						// matching generateParams, where none of them calls addPeriodeParam.
						sb.append("<hr style=\"height:1px color:#CDCDCD\">");
						sb.append("<table width=\"98%\" border=\"0\" cellpadding=\"2\" cellspacing=\"1\">");
						sb.append("<tr>");
						sb.append("<td width=\"20%\">" + (props.getProperty("report.filter.idPelanggan.key")) + "</td>");
						sb.append("<td width=\"2%\">:</td>");
						sb.append("<td width=\"78%\"><input type=\"text\" name=\"id_pelanggan_filter\"></td>");
						sb.append("</tr>");
						sb.append("</table>");
					} else if ("THNAGKTPS".equalsIgnoreCase(filter.getCode()))
					{
						sb.append("<hr style=\"height:1px color:#CDCDCD\">");
						sb.append("<table width=\"98%\" border=\"0\" cellpadding=\"2\" cellspacing=\"1\">");
						sb.append("<tr>");
						sb.append("<td width=\"20%\">" + (props.getProperty("report.filter.tahunAngkatan.key")) + "</td>");
						sb.append("<td width=\"2%\">:</td>");
						sb.append("<td width=\"78%\"><input type=\"text\" name=\"tahun_angkatan_filter\"></td>");
						sb.append("</tr>");
						sb.append("</table>");
					} else if ("SMSTRPS".equalsIgnoreCase(filter.getCode()))
					{
						sb.append("<hr style=\"height:1px color:#CDCDCD\">");
						sb.append("<table width=\"98%\" border=\"0\" cellpadding=\"2\" cellspacing=\"1\">");
						sb.append("<tr>");
						sb.append("<td width=\"20%\">" + (props.getProperty("report.filter.semester.key")) + "</td>");
						sb.append("<td width=\"2%\">:</td>");
						sb.append("<td width=\"78%\"><input type=\"text\" name=\"semester_filter\"></td>");
						sb.append("</tr>");
						sb.append("</table>");
					} else if ("KPRLBYRPS".equalsIgnoreCase(filter.getCode()))
					{
						NhAppUser loginUser = (NhAppUser) request.getSession().getAttribute("login.user");

						AS400ServiceInterface asi = ServiceUtil.getAS400Client(ctx);
						KeperluanBayar[] keperluanBayarArray = asi.getKeperluanBayar("hibernate-mwapp.cfg.xml",
								loginUser.getBiller().getCode());

						sb.append("<hr style=\"height:1px color:#CDCDCD\">");
						sb.append("<table width=\"98%\" border=\"0\" cellpadding=\"2\" cellspacing=\"1\">");

						sb.append("<tr>");
						sb.append("<td width=\"20%\">" + (props.getProperty("report.filter.keperluanBayar.key")) + "</td>");
						sb.append("<td width=\"2%\">:</td>");
						sb.append("<td width=\"78%\">");
						sb.append("<select name=\"keperluan_bayar_filter\" style=\"width:200\">");
						sb.append("<option value=\"\">-- Select Keperluan Bayar --</option>");
						for (int i = 0; i < keperluanBayarArray.length; i++)
						{
							KeperluanBayar keperluanBayar = keperluanBayarArray[i];
							sb.append("<option value=\"" + keperluanBayar.getCode() + "\">" + keperluanBayar.getCode() + " - "
									+ keperluanBayar.getName() + "</option>");
						}
						sb.append("</td>");
						sb.append("</tr>");
						sb.append("</table>");
					} else if ("CBGPS".equalsIgnoreCase(filter.getCode()))
					{
						BigDecimal branchCodeStart = BigDecimal.ZERO;
						BigDecimal branchCodeEnd = BigDecimal.ZERO;
						try
						{
							String branchCodeEndStr = AppSettingUtil.getAppSettingValue(psi, "EPAYMENT_BRANCH_LIST_CODE_END");
							branchCodeEnd = new BigDecimal(branchCodeEndStr);
						} catch (NumberFormatException e)
						{
							throw new RuntimeException("AppSetting.code[EPAYMENT_BRANCH_LIST_CODE_END] has non numeric value");
						}

						AS400ServiceInterface asi = ServiceUtil.getAS400Client(ctx);
						Branch[] branchArray = asi.getBranchList("hibernate-mwapp.cfg.xml", branchCodeStart, branchCodeEnd);

						sb.append("<hr style=\"height:1px color:#CDCDCD\">");
						sb.append("<table width=\"98%\" border=\"0\" cellpadding=\"2\" cellspacing=\"1\">");
						sb.append("<tr>");
						sb.append("<td width=\"20%\">" + (props.getProperty("report.filter.branch.key")) + "</td>");
						sb.append("<td width=\"2%\">:</td>");
						sb.append("<td width=\"78%\">");
						sb.append("<select name=\"branch_filter\" style=\"width:200\">");
						sb.append("<option value=\"\">-- Select Branch --</option>");
						for (int i = 0; i < branchArray.length; i++)
						{
							Branch branch = branchArray[i];
							sb.append("<option value=\"" + branch.getCode() + "\">" + branch.getCode() + " - " + branch.getName()
									+ "</option>");
						}
						sb.append("</td>");
						sb.append("</tr>");
						sb.append("</table>");
					}

					// An unlisted filter code leaves the buffer empty and gives an empty body.
					pw.write(sb.toString());
				} else
				{
					pw.write("");
				}
			}
		} catch (Exception e)
		{
			log.error(e.getMessage(), e);
			// The raw exception message goes to the client as the body.
			pw.write(e.getMessage());
		} finally
		{
			pw.close();
		}
	}

	/**
	 * Adds the two period rows, start and end, each with a text field and a calendar popup link
	 * for the form named report; the dd/MM/yyyy hint matches the pattern addPeriodeParam parses.
	 */
	private void appendPeriodeFilter(Properties props, StringBuffer sb) throws Exception
	{
		sb.append("<tr>");
		sb.append("<td width=\"20%\">" + (props.getProperty("report.filter.periodeStart.key")) + "</td>");
		sb.append("<td width=\"2%\">:</td>");
		sb.append("<td width=\"78%\"><input type=\"text\" name=\"periode_start_filter\">");
		sb.append("<a href=\"javascript:calPopup('report', 'periode_start_filter');\"><img alt=\"cal\" src=\"./images/cal.gif\" width=\"16\" height=\"16\" border=\"0\"></a>");
		sb.append("&nbsp;&nbsp;(dd/MM/yyyy)</td>");
		sb.append("</tr>");
		sb.append("<tr>");
		sb.append("<td width=\"20%\">" + (props.getProperty("report.filter.periodeEnd.key")) + "</td>");
		sb.append("<td width=\"2%\">:</td>");
		sb.append("<td width=\"78%\"><input type=\"text\" name=\"periode_end_filter\">");
		sb.append("<a href=\"javascript:calPopup('report', 'periode_end_filter');\"><img alt=\"cal\" src=\"./images/cal.gif\" width=\"16\" height=\"16\" border=\"0\"></a>");
		sb.append("&nbsp;&nbsp;(dd/MM/yyyy)</td>");
		sb.append("</tr>");
	}

	/**
	 * Builds the parameter map for the Jasper fill and validates the filter inputs, adding
	 * messages to errors instead of throwing. "reportfilter" holds a SQL condition built from the
	 * session user and request parameters; user-entered values have single quotes doubled before
	 * they are placed between quotes. Common entries for logo path, printing user, print time,
	 * schema and title follow. The map is returned even when errors were added, so the caller must
	 * check errors before using it.
	 */
	private Map generateParams(PersistanceServiceInterface psi, HttpServletRequest request, ActionMessages errors, NhReport report)
			throws Exception
	{
		Map params = new HashMap();

		// The ts parameter is echoed into a request attribute for a redisplayed page.
		String ts = request.getParameter("ts");
		request.setAttribute("ts", ts);

		try
		{
			NhAppUser loginUser = (NhAppUser) request.getSession().getAttribute("login.user");

			String filterCode = report.getFilter().getCode();
			String billerCode = loginUser.getBiller().getCode();
			String account = request.getParameter("account_filter");
			Long userBillerGroup = loginUser.getBillerGroup();

			log.info("login user biller code ==> " + billerCode + " dan filter code ==>" + filterCode);
			log.info("filter nya ==> " + account);
			log.info("biller group :" + userBillerGroup);

			// The account filter builds its condition from scratch, without the biller-code base
			// used by the other codes.
			if (filterCode.equals("NOREK"))
			{
				StringBuffer reportFilterAcc = new StringBuffer("");

				// TARO FILTER REPORT
				String account_filter = request.getParameter("account_filter");
				// An empty account and an account the user does not own give the same message.
				if (Util.isNullOrEmpty(account_filter))
				{
					errors.add("error.report", new ActionMessage("error.report.account"));
				} else if (!isUserAccount(loginUser, account_filter))
				{
					errors.add("error.report", new ActionMessage("error.report.account"));
				} else
				{
					// Quote doubling turns AB'C into 'AB''C' inside the condition.
					reportFilterAcc = reportFilterAcc.append(" DDBHIS.TRACCT = '" + account_filter.replace("'", "''") + "' ");
				}

				// TRANSACTION PERIOD
				addPeriodeParam(request, null, reportFilterAcc, params, psi, errors, report);

				// Put even when the account or period checks failed; the caller checks errors
				// before filling.
				params.put("reportfilter", reportFilterAcc.toString());
				log.info("reportFilterAcc :: " + reportFilterAcc.toString());
			} else
			{
				// Base condition for all other codes: rows of the user's biller whose UNPRVF
				// column is not 'Y'. The biller code comes from the session, not from the request.
				StringBuffer reportFilterSb = new StringBuffer(
						" UNHIST.UNCODE = '" + loginUser.getBiller().getCode() + "' " + " AND UNHIST.UNPRVF != 'Y' ");

				// Both null and 0 mean the user belongs to no biller group.
				if (userBillerGroup != null && userBillerGroup != 0)
				{
					// check dl apa apakah biller group / sub biller group
					NhBillerGroup billerGroup = (NhBillerGroup) psi.queryById("hibernate-mwapp.cfg.xml", "NhBillerGroup",
							new Long(userBillerGroup), null);

					// A group with no parent narrows on UNFAKU, a group with a parent on UNPSTU.
					// Example: biller B1, top-level group G1 and filter IDPLGNPL with customer id
					// AB'C give " UNHIST.UNCODE = 'B1'  AND UNHIST.UNPRVF != 'Y'  AND
					// UNHIST.UNFAKU = 'G1'  AND UNHIST.UNNIM = 'AB''C' ".
					if (billerGroup != null)
					{
						// biller group
						if (billerGroup.getParent() == null)
						{
							reportFilterSb.append(" AND UNHIST.UNFAKU = '" + billerGroup.getCode() + "' ");
						}
						// sub biller group
						else
						{
							reportFilterSb.append(" AND UNHIST.UNPSTU = '" + billerGroup.getCode() + "' ");
						}
					}
				}

				// TARO FILTER REPORT
				if ("ALLPL".equals(filterCode))
				{
					// For this code the period is the only narrowing; addPeriodeParam receives
					// reportFilterSb and null for the account buffer.
					addPeriodeParam(request, reportFilterSb, null, params, psi, errors, report);
					params.put("reportfilter", reportFilterSb.toString());
				} else if ("IDPLGNPL".equals(filterCode))
				{
					// TARO FILTER REPORT
					String id_pelanggan_filter = request.getParameter("id_pelanggan_filter");
					if (Util.isNullOrEmpty(id_pelanggan_filter))
					{
						errors.add("error.report", new ActionMessage("error.report.idPelanggan"));
					} else
					{
						reportFilterSb = reportFilterSb.append(" AND UNHIST.UNNIM = '" + id_pelanggan_filter.replace("'", "''") + "' ");
					}
					params.put("reportfilter", reportFilterSb.toString());
				} else if ("THNAGKTPL".equals(filterCode))
				{
					// TARO FILTER REPORT
					addPeriodeParam(request, reportFilterSb, null, params, psi, errors, report);

					String tahun_angkatan_filter = request.getParameter("tahun_angkatan_filter");
					if (Util.isNullOrEmpty(tahun_angkatan_filter))
					{
						errors.add("error.report", new ActionMessage("error.report.tahunAngkatan"));
					} else
					{
						reportFilterSb = reportFilterSb.append(" AND UNHIST.UNANKT = '" + tahun_angkatan_filter.replace("'", "''") + "' ");
					}
					params.put("reportfilter", reportFilterSb.toString());
				} else if ("SMSTRPL".equals(filterCode))
				{
					// TARO FILTER REPORT
					addPeriodeParam(request, reportFilterSb, null, params, psi, errors, report);

					String semester_filter = request.getParameter("semester_filter");
					if (Util.isNullOrEmpty(semester_filter))
					{
						errors.add("error.report", new ActionMessage("error.report.semester"));
					} else
					{
						reportFilterSb = reportFilterSb.append(" AND UNHIST.UNSMST = '" + semester_filter.replace("'", "''") + "' ");
					}
					params.put("reportfilter", reportFilterSb.toString());
				} else if ("KPRLBYRPL".equals(filterCode))
				{
					// TARO FILTER REPORT
					addPeriodeParam(request, reportFilterSb, null, params, psi, errors, report);

					String keperluan_bayar_filter = request.getParameter("keperluan_bayar_filter");
					if (Util.isNullOrEmpty(keperluan_bayar_filter))
					{
						errors.add("error.report", new ActionMessage("error.report.keperluanBayar"));
					} else
					{
						reportFilterSb = reportFilterSb.append(" AND UNHIST.UNPYTP = '" + keperluan_bayar_filter.replace("'", "''") + "' ");
					}
					params.put("reportfilter", reportFilterSb.toString());
				} else if ("CBGPL".equals(filterCode))
				{
					// TARO FILTER REPORT
					addPeriodeParam(request, reportFilterSb, null, params, psi, errors, report);

					String branch_filter = request.getParameter("branch_filter");
					if (Util.isNullOrEmpty(branch_filter))
					{
						errors.add("error.report", new ActionMessage("error.report.branch"));
					} else
					{
						reportFilterSb = reportFilterSb.append(" AND JHDATA.JDBR = '" + branch_filter.replace("'", "''") + "' ");
					}

					// The branch codes also read the report's biller category and fetch the
					// COLUMN1_ and COLUMN2_ settings for it; category C1 gives keys COLUMN1_C1 and
					// COLUMN2_C1.
					String billerCategoryCode = report.getBillerCategory().getCode();

					params.put("reportfilter", reportFilterSb.toString());
					params.put("column1", AppSettingUtil.getAppSettingValue(psi, "COLUMN1_" + billerCategoryCode));
					params.put("column2", AppSettingUtil.getAppSettingValue(psi, "COLUMN2_" + billerCategoryCode));
				} else if ("ALLPS".equals(filterCode))
				{
					params.put("reportfilter", reportFilterSb.toString());
				} else if ("IDPLGNPS".equals(filterCode))
				{
					// TARO FILTER REPORT
					String id_pelanggan_filter = request.getParameter("id_pelanggan_filter");
					if (Util.isNullOrEmpty(id_pelanggan_filter))
					{
						errors.add("error.report", new ActionMessage("error.report.idPelanggan"));
					} else
					{
						reportFilterSb = reportFilterSb.append(" AND UNHIST.UNNIM = '" + id_pelanggan_filter.replace("'", "''") + "' ");
					}
					params.put("reportfilter", reportFilterSb.toString());
				} else if ("THNAGKTPS".equals(filterCode))
				{
					// TARO FILTER REPORT
					String tahun_angkatan_filter = request.getParameter("tahun_angkatan_filter");
					if (Util.isNullOrEmpty(tahun_angkatan_filter))
					{
						errors.add("error.report", new ActionMessage("error.report.tahunAngkatan"));
					} else
					{
						reportFilterSb = reportFilterSb.append(" AND UNHIST.UNANKT = '" + tahun_angkatan_filter.replace("'", "''") + "' ");
					}
					params.put("reportfilter", reportFilterSb.toString());
				} else if ("SMSTRPS".equals(filterCode))
				{
					// TARO FILTER REPORT
					String semester_filter = request.getParameter("semester_filter");
					if (Util.isNullOrEmpty(semester_filter))
					{
						errors.add("error.report", new ActionMessage("error.report.semester"));
					} else
					{
						reportFilterSb = reportFilterSb.append(" AND UNHIST.UNSMST = '" + semester_filter.replace("'", "''") + "' ");
					}
					params.put("reportfilter", reportFilterSb.toString());
				} else if ("KPRLBYRPS".equals(filterCode))
				{
					// TARO FILTER REPORT
					String keperluan_bayar_filter = request.getParameter("keperluan_bayar_filter");
					if (Util.isNullOrEmpty(keperluan_bayar_filter))
					{
						errors.add("error.report", new ActionMessage("error.report.keperluanBayar"));
					} else
					{
						reportFilterSb = reportFilterSb.append(" AND UNHIST.UNPYTP = '" + keperluan_bayar_filter.replace("'", "''") + "' ");
					}
					params.put("reportfilter", reportFilterSb.toString());
				} else if ("CBGPS".equals(filterCode))
				{
					String branch_filter = request.getParameter("branch_filter");
					if (Util.isNullOrEmpty(branch_filter))
					{
						errors.add("error.report", new ActionMessage("error.report.branch"));
					} else
					{
						reportFilterSb = reportFilterSb.append(" AND JHDATA.JDBR = '" + branch_filter.replace("'", "''") + "' ");
					}

					String billerCategoryCode = report.getBillerCategory().getCode();

					params.put("reportfilter", reportFilterSb.toString());
					params.put("column1", AppSettingUtil.getAppSettingValue(psi, "COLUMN1_" + billerCategoryCode));
					params.put("column2", AppSettingUtil.getAppSettingValue(psi, "COLUMN2_" + billerCategoryCode));
				} else if ("UNMAST_UNCODE".equals(filterCode))
				{
					// Discards the base condition, including any biller-group narrowing, and
					// filters on UNMAST.UNCODE alone.
					reportFilterSb = new StringBuffer();
					reportFilterSb = reportFilterSb.append(" UNMAST.UNCODE = '" + loginUser.getBiller().getCode() + "' ");
					params.put("reportfilter", reportFilterSb.toString());
				} else if ("NO_DYNAMIC_FILTER".equals(filterCode))
				{
					// An empty condition string is passed for this code.
					reportFilterSb = new StringBuffer();
					params.put("reportfilter", reportFilterSb.toString());
				}

				// Also reached for an unmatched filter code, in which case no reportfilter entry
				// was put into the map.
				log.info("reportFilterSb :: " + reportFilterSb.toString());
			}

			// Added for every filter code as long as nothing above threw; pathimage is a relative
			// path passed as written.
			params.put("pathimage", "./images/btn_logo_report.jpg");
			params.put("printby", loginUser.getLoginName());
			params.put("printdate", new Timestamp(new Date().getTime()));
			params.put("schema", AppSettingUtil.getAppSettingValue(psi, "REPORT_SCHEMA"));
			params.put("reporttitle", report.getReport());

		} catch (Exception e)
		{
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}

		return params;
	}

	/**
	 * Tells whether the posted number equals, after trimming, the string form of one of the user's
	 * accounts; null entries are skipped and a null array gives false. acctno must be non-null,
	 * which generateParams ensures with its emptiness check before calling.
	 */
	private boolean isUserAccount(NhAppUser user, String acctno)
	{
		NhAppUserAccount[] accounts = user.getAccountNumbersArr();
		if (accounts != null)
		{
			for (int i = 0; i < accounts.length; i++)
			{
				if (accounts[i] != null && acctno.trim().equals(String.valueOf(accounts[i].getAcctno()).trim()))
				{
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Parses the period, rejects a start after the end, hands the date condition to
	 * Util.generateFilterDatedMMyy and stores periodestart and periodeend, then enforces
	 * MAX_TRANS_HIST_IN_DAYS. The caller passes exactly one buffer and null for the other: the
	 * account buffer for NOREK, the general buffer otherwise, chosen again here from the report's
	 * filter code.
	 */
	private void addPeriodeParam(HttpServletRequest request, StringBuffer reportFilterSb, StringBuffer reportFilterAcc, Map params,
			PersistanceServiceInterface psi, ActionMessages errors, NhReport report) throws Exception
	{
		String periode_start_filter = request.getParameter("periode_start_filter");
		String periode_end_filter = request.getParameter("periode_end_filter");

		Date periodeStartDate = null;
		Date periodeEndDate = null;

		// get filter code
		String filterCode = report.getFilter().getCode();

		if (!Util.isNullOrEmpty(periode_start_filter) && !Util.isNullOrEmpty(periode_end_filter))
		{
			try
			{

				// SimpleDateFormat is lenient by default, so an input such as 31/02 rolls over
				// into March instead of failing to parse.
				periodeStartDate = new SimpleDateFormat("dd/MM/yyyy").parse(periode_start_filter);
				periodeEndDate = new SimpleDateFormat("dd/MM/yyyy").parse(periode_end_filter);

				// Equal dates pass, allowing a single-day period.
				if (periodeStartDate.after(periodeEndDate))
				{
					errors.add("error.report", new ActionMessage("error.report.periode.startAfterEnd"));
				} else
				{
					if (filterCode.equals("NOREK"))
					{
						// NOREK puts the range on DDBHIS.TRDAT6 in the account buffer; all other
						// codes use UNHIST.UNTDT in the general buffer.
						Util.generateFilterDatedMMyy(reportFilterAcc, "DDBHIS.TRDAT6", periodeStartDate, periodeEndDate);
						params.put("periodestart", new Timestamp(periodeStartDate.getTime()));
						params.put("periodeend", new Timestamp(periodeEndDate.getTime()));
						log.info("ngarrrr :" + reportFilterAcc);
						log.info("start " + periodeStartDate + " until" + periodeEndDate);
					} else
					{
						Util.generateFilterDatedMMyy(reportFilterSb, "UNHIST.UNTDT", periodeStartDate, periodeEndDate);
						params.put("periodestart", new Timestamp(periodeStartDate.getTime()));
						params.put("periodeend", new Timestamp(periodeEndDate.getTime()));
					}
				}
			} catch (ParseException e)
			{
				log.error(e.getMessage(), e);
				errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
			}
		} else
		{
			// Each missing side gets its own message, so both may show together.
			if (Util.isNullOrEmpty(periode_start_filter))
			{
				errors.add("error.report", new ActionMessage("error.report.periodeStartFilter"));
			}

			if (Util.isNullOrEmpty(periode_end_filter))
			{
				errors.add("error.report", new ActionMessage("error.report.periodeEndFilter"));
			}
		}

		// Skipped when earlier checks in generateParams already failed; when it runs, both dates
		// are set, because every path above that leaves one unset adds an error.
		if (errors.isEmpty())
		{
			String maxTransHistInDays = AppSettingUtil.getAppSettingValue(psi, "MAX_TRANS_HIST_IN_DAYS");
			int maxTransHist = 0;
			try
			{
				// A missing setting makes parseInt throw NumberFormatException, reported below as
				// an invalid setting.
				maxTransHist = Integer.parseInt(maxTransHistInDays);
				// A limit of 0 or less turns the range check off. Example: a limit of 30 and a
				// start on day 1 of a 31-day month give day 31; an end on day 31 is not before it
				// and passes, an end one day later fails.
				if (maxTransHist > 0)
				{
					Calendar periodeStartCal = Calendar.getInstance();
					periodeStartCal.setTime(periodeStartDate);
					periodeStartCal.add(Calendar.DATE, maxTransHist);

					if (periodeStartCal.getTime().before(periodeEndDate))
					{
						// The limit in days is passed as the message argument.
						errors.add("error.report", new ActionMessage("error.report.periode.invalid", maxTransHist));
					}
				}

			} catch (NumberFormatException e)
			{
				log.warn(e.getMessage(), e);

				errors.add("error.report", new ActionMessage("error.report.maxTransHist.invalid"));
			} catch (Exception e)
			{
				log.error(e.getMessage(), e);
				errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
			}
		}
	}

	/**
	 * Returns the caller's stack as text, one frame per line, by throwing and catching an
	 * exception and printing its trace. Frames from id.co.zenlabex.config.Util and from the sun.,
	 * java. and javax. packages are dropped, and kept lines retain their original indentation.
	 * Returns an empty string if reading the trace fails.
	 */
	public static String getLocationTrace()
	{
		try
		{
			throw new Exception("TRACK");
		} catch (Exception ex)
		{
			try
			{
				StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw);
				ex.printStackTrace(pw);
				pw.close();
				BufferedReader in = new BufferedReader(new StringReader(sw.toString()));
				StringBuffer sb = new StringBuffer();
				// This first read discards the header line with the exception class and message,
				// so only frame lines are examined.
				String s = in.readLine();
				while ((s = in.readLine()) != null)
				{
					String st = s.trim();
					if (st.startsWith("at id.co.zenlabex.config.Util") || st.startsWith("at sun.") || st.startsWith("at java.")
							|| st.startsWith("at javax."))
						continue;
					if (sb.length() != 0)
						sb.append("\n");
					sb.append(s);
				}
				return sb.toString();
			} catch (Exception e)
			{
				return "";
			}
		}
	}
}
