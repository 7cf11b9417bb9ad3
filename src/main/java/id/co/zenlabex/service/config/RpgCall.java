/*
 * Stores a call with its command, the Host it runs against, a timeout and its RpgCallArg
 * arguments, all loaded together. Each argument points back to its call through the rpgCallId part
 * of its own key. setRpgCallArgsArr fills that link for arguments that lack it, so they save with
 * this call.
 */
package id.co.zenlabex.service.config;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import javax.persistence.*;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

@Entity
public class RpgCall implements java.io.Serializable {

	@Id
	private String id;

	private String cmd;

	@ManyToOne(fetch = FetchType.EAGER)
	private Host host;

	private Integer timeout;

	/**
	 * The arguments own the link. With cascade ALL and orphan removal, saving the call saves its
	 * arguments, and one dropped from the list is deleted on flush.
	 */
	@OneToMany(mappedBy = "id.rpgCallId", cascade = CascadeType.ALL, orphanRemoval = true, fetch = FetchType.EAGER) @Fetch(FetchMode.SUBSELECT)
	private List<RpgCallArg> rpgCallArgs = new ArrayList<RpgCallArg>();

	private String modifiedBy;

	private Calendar timestamp;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCmd() {
		return cmd;
	}

	public void setCmd(String cmd) {
		this.cmd = cmd;
	}

	public Host getHost() {
		return host;
	}

	public void setHost(Host host) {
		this.host = host;
	}

	public Integer getTimeout() {
		return timeout;
	}

	public void setTimeout(Integer timeout) {
		this.timeout = timeout;
	}

	public List<RpgCallArg> getRpgCallArgs() {
		return rpgCallArgs;
	}

	public void setRpgCallArgs(List<RpgCallArg> rpgCallArgs) {
		this.rpgCallArgs = rpgCallArgs;
	}

	public String getModifiedBy() {
		return modifiedBy;
	}

	public void setModifiedBy(String modifiedBy) {
		this.modifiedBy = modifiedBy;
	}

	public Calendar getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Calendar timestamp) {
		this.timestamp = timestamp;
	}

	/** Null while there are none, as the callers expect. */
	public RpgCallArg[] getRpgCallArgsArr() {
		return rpgCallArgs.isEmpty() ? null : rpgCallArgs.toArray(new RpgCallArg[rpgCallArgs.size()]);
	}

	/**
	 * Null gives an empty list. An argument whose key already names a call keeps it, and one with
	 * no key is skipped.
	 */
	public void setRpgCallArgsArr(RpgCallArg[] rpgCallArgs) {
		this.rpgCallArgs = new ArrayList<RpgCallArg>(rpgCallArgs == null ? java.util.Collections.<RpgCallArg>emptyList() : java.util.Arrays.asList(rpgCallArgs));
		// an entry added on the screen belongs to this call
		for (RpgCallArg entry : this.rpgCallArgs) {
			if (entry.getId() != null && entry.getId().getRpgCallId() == null) {
				entry.getId().setRpgCallId(this);
			}
		}
	}
}
