/*
 * Stores a login user with names, password, status, first-login and retry counters, a biller, a
 * biller group, roles and account numbers. Roles and accounts are null until set, and they load
 * eagerly with the user. The array accessors convert them for callers, and on the way in they keep
 * null apart from an empty array.
 */
package id.co.zenlabex.service.ePayment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import javax.persistence.*;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

@Entity
public class NhAppUser implements java.io.Serializable {

	@Id
	private String loginName;

	private String firstName;

	private String lastName;

	private String password;

	private String status;

	private Integer firstLogin;

	private Integer loginRetry;

	/**
	 * The biller is loaded eagerly with the user; billerGroup is only a number and is not linked
	 * to any entity.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
	private NhBiller biller;

	private Long billerGroup;

	/**
	 * Roles go through a join table; SUBSELECT loads the roles of all users fetched by one query
	 * in a second query.
	 */
	@ManyToMany(fetch = FetchType.EAGER) @Fetch(FetchMode.SUBSELECT)
	/** Null while unset: a save then keeps the stored roles. */
	private Set<NhRole> roles;

	/**
	 * Each account number is an embedded NhAppUserAccount value held in a collection table, with
	 * no id of its own.
	 */
	@ElementCollection(fetch = FetchType.EAGER) @Fetch(FetchMode.SUBSELECT)
	/** Null while unset: a save then keeps the stored accounts. */
	private List<NhAppUserAccount> accountNumbers;

	private String modifiedBy;

	private Calendar modifiedDate;

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Integer getFirstLogin() {
		return firstLogin;
	}

	public void setFirstLogin(Integer firstLogin) {
		this.firstLogin = firstLogin;
	}

	public Integer getLoginRetry() {
		return loginRetry;
	}

	public void setLoginRetry(Integer loginRetry) {
		this.loginRetry = loginRetry;
	}

	public NhBiller getBiller() {
		return biller;
	}

	public void setBiller(NhBiller biller) {
		this.biller = biller;
	}

	public Long getBillerGroup() {
		return billerGroup;
	}

	public void setBillerGroup(Long billerGroup) {
		this.billerGroup = billerGroup;
	}

	public Set<NhRole> getRoles() {
		return roles;
	}

	public void setRoles(Set<NhRole> roles) {
		this.roles = roles;
	}

	public List<NhAppUserAccount> getAccountNumbers() {
		return accountNumbers;
	}

	public void setAccountNumbers(List<NhAppUserAccount> accountNumbers) {
		this.accountNumbers = accountNumbers;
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

	/** Null while there are none, as the callers expect. */
	public NhRole[] getRolesArr() {
		return roles == null || roles.isEmpty() ? null : roles.toArray(new NhRole[roles.size()]);
	}

	/**
	 * A null array keeps roles null, while an empty array gives an empty set. Since getRolesArr
	 * returns null for an empty set, reading and then writing back turns an empty set into null.
	 * Duplicate roles collapse as NhRole's equals decides.
	 */
	public void setRolesArr(NhRole[] roles) {
		this.roles = roles == null ? null : new HashSet<NhRole>(java.util.Arrays.asList(roles));
	}

	/** Null while there are none, as the callers expect. */
	public NhAppUserAccount[] getAccountNumbersArr() {
		return accountNumbers == null || accountNumbers.isEmpty() ? null : accountNumbers.toArray(new NhAppUserAccount[accountNumbers.size()]);
	}

	/**
	 * Follows the same rule as setRolesArr: null stays null, an empty array gives an empty list,
	 * and the array is copied, so later writes to it do not show here.
	 */
	public void setAccountNumbersArr(NhAppUserAccount[] accountNumbers) {
		this.accountNumbers = accountNumbers == null ? null : new ArrayList<NhAppUserAccount>(java.util.Arrays.asList(accountNumbers));
	}
}
