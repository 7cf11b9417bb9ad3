/*
 * Stores one biller's settings under its id: a name, a file name, a type, the details for reaching
 * a database, sync settings, a status, and who last changed it and when. Two parallel groups, one
 * with Pem in the names and one with Tag, each pair a thread status string with a lastSyn
 * Calendar.
 */
package id.co.zenlabex.service.ePayment;

import java.util.Calendar;
import javax.persistence.*;

@Entity
public class NhBillerConfig implements java.io.Serializable {

	@Id
	private String id;

	private String name;

	/**
	 * JPA by default takes the column name from this field name as written, all in capitals.
	 */
	private String AS400FILE;

	private String billerType;

	/**
	 * The fields from dbms through defaultSchema are all strings, the port included, so the port
	 * is held as text, not as a number.
	 */
	private String dbms;

	private String datasourceProvider;

	private String databaseHost;

	private String databasePort;

	private String databaseName;

	private String databaseUser;

	private String databasePassword;

	private String defaultSchema;

	/**
	 * synchronizeType and maxTagihan are Integers and so may be null when unset; nothing here
	 * gives their values a meaning or a range.
	 */
	private Integer synchronizeType;

	private Integer maxTagihan;

	private String status;

	/**
	 * threadStatPem and threadStatTag are separate strings, each set on its own, like their
	 * lastSynPem and lastSynTag Calendars; no setter here changes two of them at once.
	 */
	private String threadStatPem;

	private String threadStatTag;

	private Calendar lastSynPem;

	private Calendar lastSynTag;

	private String modifiedBy;

	private Calendar modifiedDate;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAS400FILE() {
		return AS400FILE;
	}

	public void setAS400FILE(String AS400FILE) {
		this.AS400FILE = AS400FILE;
	}

	public String getBillerType() {
		return billerType;
	}

	public void setBillerType(String billerType) {
		this.billerType = billerType;
	}

	public String getDbms() {
		return dbms;
	}

	public void setDbms(String dbms) {
		this.dbms = dbms;
	}

	public String getDatasourceProvider() {
		return datasourceProvider;
	}

	public void setDatasourceProvider(String datasourceProvider) {
		this.datasourceProvider = datasourceProvider;
	}

	public String getDatabaseHost() {
		return databaseHost;
	}

	public void setDatabaseHost(String databaseHost) {
		this.databaseHost = databaseHost;
	}

	public String getDatabasePort() {
		return databasePort;
	}

	public void setDatabasePort(String databasePort) {
		this.databasePort = databasePort;
	}

	public String getDatabaseName() {
		return databaseName;
	}

	public void setDatabaseName(String databaseName) {
		this.databaseName = databaseName;
	}

	public String getDatabaseUser() {
		return databaseUser;
	}

	public void setDatabaseUser(String databaseUser) {
		this.databaseUser = databaseUser;
	}

	public String getDatabasePassword() {
		return databasePassword;
	}

	public void setDatabasePassword(String databasePassword) {
		this.databasePassword = databasePassword;
	}

	public String getDefaultSchema() {
		return defaultSchema;
	}

	public void setDefaultSchema(String defaultSchema) {
		this.defaultSchema = defaultSchema;
	}

	public Integer getSynchronizeType() {
		return synchronizeType;
	}

	public void setSynchronizeType(Integer synchronizeType) {
		this.synchronizeType = synchronizeType;
	}

	public Integer getMaxTagihan() {
		return maxTagihan;
	}

	public void setMaxTagihan(Integer maxTagihan) {
		this.maxTagihan = maxTagihan;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getThreadStatPem() {
		return threadStatPem;
	}

	public void setThreadStatPem(String threadStatPem) {
		this.threadStatPem = threadStatPem;
	}

	public String getThreadStatTag() {
		return threadStatTag;
	}

	public void setThreadStatTag(String threadStatTag) {
		this.threadStatTag = threadStatTag;
	}

	public Calendar getLastSynPem() {
		return lastSynPem;
	}

	public void setLastSynPem(Calendar lastSynPem) {
		this.lastSynPem = lastSynPem;
	}

	public Calendar getLastSynTag() {
		return lastSynTag;
	}

	public void setLastSynTag(Calendar lastSynTag) {
		this.lastSynTag = lastSynTag;
	}

	public String getModifiedBy() {
		return modifiedBy;
	}

	public void setModifiedBy(String modifiedBy) {
		this.modifiedBy = modifiedBy;
	}

	public Calendar getModifiedDate() {
		return modifiedDate;
	}

	public void setModifiedDate(Calendar modifiedDate) {
		this.modifiedDate = modifiedDate;
	}
}
