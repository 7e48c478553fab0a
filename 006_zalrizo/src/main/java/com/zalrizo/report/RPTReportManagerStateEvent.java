/*
 * State event listing, for each report, its name and the user tickets associated with it. The
 * nested RPTReportUsersInfo entries serialize themselves. The event writes its own array after the
 * superclass data using the same scheme: -1 for a null array, otherwise the length and a presence
 * flag per slot, visited from the last index down.
 */
package com.zalrizo.report;

import com.zalrizo.util.IExternalizable;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.UtilityFunctions;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Event carrying information about report manager state.
 */
public class RPTReportManagerStateEvent extends RPTStateEvent {
	static final long serialVersionUID = 399149622536766646L;

	private RPTReportUsersInfo[] reportInfos_;

    public RPTReportManagerStateEvent() {
    }

	/**
	 * The constructor and readExternal set the public fields directly; readExternal uses the
	 * protected no-argument constructor to create empty entries.
	 */
	public static class RPTReportUsersInfo implements IExternalizable {
		public String reportName_;
		public UserTicket[] users_;
		public RPTReportUsersInfo(String reportName, UserTicket[] users) {
			super();
			reportName_ = reportName;
			users_ = users;
		}
		
		protected RPTReportUsersInfo() {}
		
		public void writeExternal(ObjectOutput out) throws IOException {
			UtilityFunctions.writeString(out, reportName_);
			if(null != users_) {
				out.writeInt(users_.length);
				for(int u = users_.length - 1; 0 <= u; u--) {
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

		public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
			readExternal(in, new StringBuilder());
		}

		public void readExternal(ObjectInput in, StringBuilder reusableBuffer) throws IOException, ClassNotFoundException {
			this.reportName_ = UtilityFunctions.readString(in, reusableBuffer);
			int length = in.readInt();
			// Any non-negative length builds an array, so 0 gives an empty array while -1 keeps
			// users_ null; slots whose flag is false stay null.
			if(-1 < length) {
				this.users_ = new UserTicket[length];
				for(int u = length - 1; 0 <= u; u--) {
					if(in.readBoolean()) {
						this.users_[u] = new UserTicket(); 
						this.users_[u].readExternal(in, reusableBuffer);
					}
				}
			}
		}
		
	}

	public RPTReportManagerStateEvent(Object source, IRPTStateQuery query, RPTReportUsersInfo[] reportInfos) {
		// The cast types the null argument as RPTEvent[] for the superclass constructor; the
		// boolean flags are passed as fixed values.
		super(source, (RPTEvent[])null, query, true, true, false);
		reportInfos_ = reportInfos;
	}

	public RPTReportUsersInfo[] getReportInfos() {
		return this.reportInfos_;
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);
		if(null != reportInfos_) {
			out.writeInt(reportInfos_.length);
			for(int i = reportInfos_.length - 1; 0 <= i; i--) {
				if(null != reportInfos_[i]) {
					out.writeBoolean(true);
					reportInfos_[i].writeExternal(out);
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
		int length = in.readInt();
		if(-1 < length) {
			this.reportInfos_ = new RPTReportUsersInfo[length];
			// The descending index order matches writeExternal, so each entry returns to the slot
			// it was written from.
			for(int i = length - 1; 0 <= i; i--) {
				if(in.readBoolean()) {
					this.reportInfos_[i] = new RPTReportUsersInfo(); 
					this.reportInfos_[i].readExternal(in, reusableBuffer);
				}
			}
		}
	}
	
}
