/*
 * Persists one activity entry under a database-generated id: when it happened, biller,
 * description, source app, ip, name, type and user text, plus before and after bytes as large
 * binary columns. Fields map to columns by their own names except desc and user, which are given
 * explicit column names.
 */
package id.co.zenlabex.service.log;

import java.util.Calendar;
import javax.persistence.*;

@Entity
public class LogActivity implements java.io.Serializable {

	@Id @GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;

	private Calendar activityDate;

	private String biller;

	/**
	 * A column named desc would clash with the SQL keyword, so the column is description while the
	 * Java field keeps the short name.
	 */
	@Column(name = "description")
	private String desc;

	private String fromApp;

	private String ip;

	private String name;

	private String type;

	/**
	 * user is a reserved word in standard SQL, so the column is userName.
	 */
	@Column(name = "userName")
	private String user;

	/**
	 * Both arrays hold whatever bytes the caller supplies; this class neither writes nor reads
	 * their format, and either may be null.
	 */
	@Lob
	private byte[] before;

	@Lob
	private byte[] after;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Calendar getActivityDate() {
		return activityDate;
	}

	public void setActivityDate(Calendar activityDate) {
		this.activityDate = activityDate;
	}

	public String getBiller() {
		return biller;
	}

	public void setBiller(String biller) {
		this.biller = biller;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getFromApp() {
		return fromApp;
	}

	public void setFromApp(String fromApp) {
		this.fromApp = fromApp;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public byte[] getBefore() {
		return before;
	}

	public void setBefore(byte[] before) {
		this.before = before;
	}

	public byte[] getAfter() {
		return after;
	}

	public void setAfter(byte[] after) {
		this.after = after;
	}
}
