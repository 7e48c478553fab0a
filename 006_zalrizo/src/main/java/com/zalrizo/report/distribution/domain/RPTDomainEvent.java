/*
 * Describes one domain request or change as an externalizable event: a numeric code, a resource
 * name and, for user updates, an array of user tickets. Codes 0 to 5 come through the
 * code-and-name constructor, while USERS_INFORMATION_UPDATED is only set by the constructor taking
 * tickets. writeExternal and readExternal must stay mirror images, since the reader consumes
 * fields in exactly the order the writer produced them.
 */
package com.zalrizo.report.distribution.domain;

import com.zalrizo.report.RPTEvent;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.UtilityFunctions;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class RPTDomainEvent extends RPTEvent {

    static final long serialVersionUID = 6014472177059348269L;

    /**
     * Each code's value is its index in stringCodeArray, so a new code needs its text appended
     * there at the same position.
     */
    public static final int GET_REPORT        = 0;
    public static final int CREATE_REPORT     = 1;
    public static final int REGISTER_ASSISTANT  = 2;
    public static final int REGISTER_REPORT   = 3;
    public static final int UNREGISTER_ASSISTANT  = 4;
    public static final int UNREGISTER_REPORT   = 5;
    public static final int USERS_INFORMATION_UPDATED = 6;
    
    private int   code_;

	private String name_;

	private UserTicket[] users_;

    public String getName() {
        return name_;
    }

	public int getCode() {
		return code_;
	}

    // Constructor for Externalization purpose
    public RPTDomainEvent() {
	}

    /**
     * USERS_INFORMATION_UPDATED falls to the default branch and throws, so that code needs the
     * ticket constructor.
     */
    public RPTDomainEvent( final int code, final String requestedResourceName ) {
    	super( requestedResourceName, false );
		switch ( code ) {
            case GET_REPORT:
            case CREATE_REPORT:
            case REGISTER_ASSISTANT:
            case REGISTER_REPORT:
            case UNREGISTER_ASSISTANT:
            case UNREGISTER_REPORT:
                break;
            default:
                throw new IllegalArgumentException( "Wrong code of domain event = " + code );
        }
        code_ = code;
        name_ = requestedResourceName;
    }

    public RPTDomainEvent(String reportName, UserTicket[] users){
        super( reportName, false );
        name_ = reportName;
        code_   = USERS_INFORMATION_UPDATED;
        users_ = users;
    }

    static private final String[]   stringCodeArray = new String[] {
       "get report", "create report", "register assistant", "register report", "unregister assistant", "unregister report", "users information updated"
    };

	/**
	 * An out-of-range index, e.g. code_ 9 or -1, is caught and gives "no string format for code =
	 * 9".
	 */
	public String getStringCode() {
       try {
           return stringCodeArray[code_];
       } catch ( Exception ex ) {}
       return "no string format for code = " + code_;
   }

    public UserTicket[] getUsers() {
        return users_;
    }

    /**
	 * Implement the java.io.Externalizable interface.
	 * @see java.io.Externalizable#writeExternal(java.io.ObjectOutput)
	 */
	public void writeExternal( ObjectOutput out ) throws IOException {
        super.writeExternal(out);

        // Written as a short, which holds codes 0 to 6; readExternal reads it back with readShort.
        out.writeShort( code_ );
        UtilityFunctions.writeString( out, name_ );

        // A null array is written as length -1; otherwise each slot, walked from the last index
        // down, gets a presence flag and, when the flag is true, the ticket.
        if(null != users_){
            out.writeInt(users_.length);
            for(int i = users_.length - 1; 0 <= i; i--){
                if(null != users_[i]){
                    out.writeBoolean(true);
                    users_[i].writeExternal(out);
                } else{
                    out.writeBoolean(false);
                }
            }
        } else{
            out.writeInt(-1);
        }
	}

	/**
	 * Reads the fields written by writeExternal.
	 */
	public void readExternal( ObjectInput in, StringBuilder reusableBuffer )
		throws IOException, ClassNotFoundException {
        super.readExternal( in, reusableBuffer );

		code_ = in.readShort();
		name_ = UtilityFunctions.readString( in, reusableBuffer );

        // Reads slots in the same last-to-first order as writeExternal, so each ticket returns to
        // its index; on a negative length users_ is not assigned and stays null in a freshly built
        // event.
        int length = in.readInt();
        if( - 1 < length ){
            users_ = new UserTicket[ length ];
            for(int i = length - 1; 0 <= i; i--){
               if(in.readBoolean()){
                   users_[i] = new UserTicket();
                   users_[i].readExternal( in, reusableBuffer );
               }
            }
        } 
	}

	public String toString ( int requestedDetailsLevel ) {
		// Gives the name, a tab, then the code text, e.g. "r1\tcreate report".
		StringBuilder buf = new StringBuilder( name_ );
		buf.append( "\t" );
		buf.append( getStringCode() );
		return buf.toString();
	}

	public String toString() {
		return toString ( MAX_DETAILS_LEVEL );
	}

}
