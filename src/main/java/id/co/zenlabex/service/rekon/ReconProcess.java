/*
 * JPA entity for a reconciliation process and the ReconAction steps it owns, both loaded eagerly.
 * The list is the stored form. The array accessors copy it to and from an array, and the getter
 * turns an empty list into null.
 */
package id.co.zenlabex.service.rekon;

import java.util.ArrayList;
import java.util.List;
import javax.persistence.*;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

@Entity
public class ReconProcess implements java.io.Serializable {

	@Id @GeneratedValue(generator = "uuid") @org.hibernate.annotations.GenericGenerator(name = "uuid", strategy = "uuid2")
	private String reconProcessPk;

	private String channelFk;

	private String reconProcess;

	private String startRecon;

	private String formType;

	/**
	 * The join column is read-only from this side, so each action's reconprocessFk must hold this
	 * process's key for the link to be stored. CascadeType.ALL saves and deletes the actions with
	 * the process. SUBSELECT loads the actions of every fetched process in one second query.
	 */
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.EAGER) @JoinColumn(name = "reconprocessFk", insertable = false, updatable = false) @Fetch(FetchMode.SUBSELECT)
	private List<ReconAction> reconActions = new ArrayList<ReconAction>();

	public String getReconProcessPk() {
		return reconProcessPk;
	}

	public void setReconProcessPk(String reconProcessPk) {
		this.reconProcessPk = reconProcessPk;
	}

	public String getChannelFk() {
		return channelFk;
	}

	public void setChannelFk(String channelFk) {
		this.channelFk = channelFk;
	}

	public String getReconProcess() {
		return reconProcess;
	}

	public void setReconProcess(String reconProcess) {
		this.reconProcess = reconProcess;
	}

	public String getStartRecon() {
		return startRecon;
	}

	public void setStartRecon(String startRecon) {
		this.startRecon = startRecon;
	}

	public String getFormType() {
		return formType;
	}

	public void setFormType(String formType) {
		this.formType = formType;
	}

	public List<ReconAction> getReconActions() {
		return reconActions;
	}

	public void setReconActions(List<ReconAction> reconActions) {
		this.reconActions = reconActions;
	}

	/** Null while there are none, as the callers expect. */
	public ReconAction[] getReconActionsArr() {
		// Returns a new array, so changes made to it do not reach the stored list.
		return reconActions.isEmpty() ? null : reconActions.toArray(new ReconAction[reconActions.size()]);
	}

	public void setReconActionsArr(ReconAction[] reconActions) {
		// Copies into a new ArrayList because Arrays.asList is fixed-size. A null array gives an
		// empty list, not null, and getReconActionsArr then returns null again.
		this.reconActions = new ArrayList<ReconAction>(reconActions == null ? java.util.Collections.<ReconAction>emptyList() : java.util.Arrays.asList(reconActions));
	}
}
