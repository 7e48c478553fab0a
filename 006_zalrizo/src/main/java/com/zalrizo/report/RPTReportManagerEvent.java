/*
 * Event describing one change to a report manager's registry: which report, which action constant,
 * and optionally the user tickets involved. Every constructor marks it as a system event.
 * writeExternal and readExternal extend the superclass stream with the report name, the action as
 * a short and the ticket array, and the two must keep that order to round-trip.
 */
package com.zalrizo.report;

import com.zalrizo.util.UserTicket;
import com.zalrizo.util.UtilityFunctions;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Event that signifies change in the registry of a {@link IRPTReportManager},
 * when {@link RPTReport}s are added to or removed from the {@link RPTReportManager}.
 */
public class RPTReportManagerEvent extends RPTEvent {
	static final long serialVersionUID = -3196315762085084426L;

	public final static int ACTION_REPORT_REGISTERED = 0;
	public final static int ACTION_REPORT_UNREGISTERED = 1;
	public final static int ACTION_REPORT_INFORMATION_UPDATED = 2;
	
	/**
	 * Name of report that was subject of operation.
	 */
	private String reportName_;
	
	/**
	 * One of the action constants provided as a marker on the purpose 
	 * event was created.
	 */
	private int action_;
	private UserTicket[] users_;

	/**
	 * The no-argument form leaves the fields empty for readExternal to fill.
	 */
	public RPTReportManagerEvent() { 
		systemEvent_ = true;
	}

	public RPTReportManagerEvent(IRPTReportManager sourceManager,
			String reportName,
			int action) {
		super(sourceManager, false);
		
		systemEvent_ = true;

		reportName_ = reportName;
		action_ = action;
	}

	public RPTReportManagerEvent(IRPTReportManager sourceManager,
			String reportName, 
			UserTicket[] users,
			int action) {
		super(sourceManager, false);
		
		systemEvent_ = true;

		reportName_ = reportName;
		action_ = action;
		users_ = users;
	}

	public String getReportName() {
		return reportName_;
	}

	public int getAction() {
		return action_;
	}
	
	public UserTicket[] getUsers() {
		return users_;
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);
		UtilityFunctions.writeString(out, reportName_);
		// Written as a short, so only action values within the short range survive; the constants
		// 0 to 2 do.
		out.writeShort(action_);
		// Length -1 stands for a null array; otherwise each slot gets a presence flag before its
		// ticket, written from the last index down. Reading fills slots in the same descending
		// order, so [a, null] is written as 2, false, true, a and read back as [a, null].
		if(null != users_) {
			out.writeInt(users_.length);
			for(int u = users_.length - 1; 0 <= u; u --) {
				if(null != users_[u]) {
					out.writeBoolean(true);
					users_[u].writeExternal(out);
				}
				else {
					out.writeBoolean(false);
				}
			}
		}
		else {
			out.writeInt(-1);
		}
	}

	public void readExternal(ObjectInput in, StringBuilder reusableBuffer) throws IOException, ClassNotFoundException {
		super.readExternal(in, reusableBuffer);
		this.reportName_ = UtilityFunctions.readString(in, reusableBuffer);
		this.action_ = in.readShort();
		int length = in.readInt();
		if(-1 < length) {
			this.users_ = new UserTicket[length];
			for (int u = length-1; 0 <= u; u--) {
				if(in.readBoolean()) {
					this.users_[u] = new UserTicket(); 
					this.users_[u].readExternal(in, reusableBuffer);
				}
			}
		}
	}

	/**
	 * The requested level is not consulted, and session ids are appended with no separator between
	 * them.
	 */
	public String toString(int requestedDetailsLevel) {
		StringBuilder result = new StringBuilder();
		result.append(UtilityFunctions.getObjectClassName(this));
		result.append(" [action=");
		result.append(getAction());
		result.append("; reportName=");
		result.append(getReportName());
		if (users_ != null) {
			result.append("; users=");
			for (int i=0; i<users_.length; i++) {
				result.append(users_[i].getSessionId());
			}
		}
		result.append("]");
		return result.toString();
	}
	
	public String toString() {
		return this.toString(MAX_DETAILS_LEVEL);
	}
}
