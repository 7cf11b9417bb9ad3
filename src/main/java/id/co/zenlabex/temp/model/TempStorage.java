package id.co.zenlabex.temp.model;

import java.io.InputStream;
import java.util.Date;

/** A generated file kept for download: its folder and name, its bytes and when it goes. */
public class TempStorage {

	private String folder;
	private String name;
	/**
	 * Consumed when saved. Null on objects read back by the DAO's queries, whose bytes come from
	 * getDatafile.
	 */
	private InputStream datafile;
	/**
	 * Byte count handed over with the stream when saving.
	 */
	private int datafileLength;
	private Date deletionDate;
	/** 0 while the file is being made, 1 when it is ready. */
	private int status;
	/**
	 * Stored as CREATED. It must not be null when saved, and it gives queryByFolder its
	 * newest-first order.
	 */
	private Date timestamp;

	public String getFolder() {
		return folder;
	}

	public void setFolder(String folder) {
		this.folder = folder;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public InputStream getDatafile() {
		return datafile;
	}

	public void setDatafile(InputStream datafile) {
		this.datafile = datafile;
	}

	public int getDatafileLength() {
		return datafileLength;
	}

	public void setDatafileLength(int datafileLength) {
		this.datafileLength = datafileLength;
	}

	public Date getDeletionDate() {
		return deletionDate;
	}

	public void setDeletionDate(Date deletionDate) {
		this.deletionDate = deletionDate;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public Date getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Date timestamp) {
		this.timestamp = timestamp;
	}
}
