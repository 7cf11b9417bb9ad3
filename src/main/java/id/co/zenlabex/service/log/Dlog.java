package id.co.zenlabex.service.log;

import javax.persistence.*;

/** A logged message: its metadata, its values v_1 to v_40 and its raw bytes. */
@Entity
public class Dlog extends DlogColumns {

	/**
	 * A large object holding the whole message as bytes. All other columns come from DlogColumns.
	 */
	@Lob
	private byte[] raw;

	public byte[] getRaw() {
		return raw;
	}

	public void setRaw(byte[] raw) {
		this.raw = raw;
	}
}
