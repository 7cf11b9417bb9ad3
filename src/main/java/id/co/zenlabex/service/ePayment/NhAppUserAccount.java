/*
 * Holds one account number as an embedded value in a user's account list.
 */
package id.co.zenlabex.service.ePayment;

import javax.persistence.*;

@Embeddable
public class NhAppUserAccount implements java.io.Serializable {

	private String acctno;

	public String getAcctno() {
		return acctno;
	}

	public void setAcctno(String acctno) {
		this.acctno = acctno;
	}
}
