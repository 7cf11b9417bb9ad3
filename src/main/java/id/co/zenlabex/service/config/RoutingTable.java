/*
 * Stores one routing row: a channel, a code start and end, a queue and subcodex, a span from
 * startDate to endDate, a status, and who created and last changed the row and when. The class
 * holds these values and nothing more.
 */
package id.co.zenlabex.service.config;

import java.util.Calendar;
import javax.persistence.*;

@Entity
public class RoutingTable implements java.io.Serializable {

	/**
	 * The database assigns the id through an identity column on insert, so a new row holds null
	 * here until it has been persisted.
	 */
	@Id @GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;

	private String channel;

	private String codeStart;

	private String codeEnd;

	private String queue;

	private String subcodex;

	private Calendar startDate;

	private Calendar endDate;

	private String status;

	/**
	 * Creation and last change are kept apart in createBy/createDate and modifiedBy/modifiedDate,
	 * where the other config entities keep a single modifiedBy and timestamp.
	 */
	private String createBy;

	private Calendar createDate;

	private String modifiedBy;

	private Calendar modifiedDate;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getCodeStart() {
		return codeStart;
	}

	public void setCodeStart(String codeStart) {
		this.codeStart = codeStart;
	}

	public String getCodeEnd() {
		return codeEnd;
	}

	public void setCodeEnd(String codeEnd) {
		this.codeEnd = codeEnd;
	}

	public String getQueue() {
		return queue;
	}

	public void setQueue(String queue) {
		this.queue = queue;
	}

	public String getSubcodex() {
		return subcodex;
	}

	public void setSubcodex(String subcodex) {
		this.subcodex = subcodex;
	}

	public Calendar getStartDate() {
		return startDate;
	}

	public void setStartDate(Calendar startDate) {
		this.startDate = startDate;
	}

	public Calendar getEndDate() {
		return endDate;
	}

	public void setEndDate(Calendar endDate) {
		this.endDate = endDate;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCreateBy() {
		return createBy;
	}

	public void setCreateBy(String createBy) {
		this.createBy = createBy;
	}

	public Calendar getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Calendar createDate) {
		this.createDate = createDate;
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
