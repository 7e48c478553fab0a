package com.zalrizo.util;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;

/**
 * Class State represents multiple-state object for synchronized access.
 */
public class State implements IExternalizable, Cloneable
{
	/**
	 * Default ctor.
	 */
	public State()
    {
	}

	/**
	 * Ctor.
	 * 
	 * @param initialState initial state of multiple-state object
	 */
	public State(int initialState)
    {
		state_ = initialState;
	}

	/**
	 * Returns a copy of this object.
	 * 
	 * @return a copy of this object
	 */
	public Object clone()
    {
		try
        {
			// This class implements Cloneable, so super.clone() does not throw here. The copy gets
			// the same mask value.
			return super.clone();
		}
        catch (CloneNotSupportedException ex)
        {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Returns whether the state mask is active or not.
	 * 
	 * @param stateMask a state mask
	 * @return true if state is active, false otherwise
	 */
	public final synchronized boolean isStateActive(int stateMask) 
    {
		// True if any bit of the mask is set. For example, with state 0b0101 and mask 0b0110 the
		// result is true.
		return 0 != (state_ & stateMask);
	}

	/**
	 * Set the state mask active.
	 * 
	 * @param stateMask a state mask
	 */
	public synchronized void enterState(int stateMask)
    {
		state_ |= stateMask;
	}

	/**
	 * Set the state mask unactive.
	 * 
	 * @param stateMask a state mask
	 */
	public synchronized void leaveState(int stateMask)
    {
		state_ &= ~stateMask;
	}

	/**
	 * Active state mask or unactive.
	 * 
	 * @param stateMask a state mask
	 * @param stateValue if stateValue is true then activating state,
	 * otherwise deactivating state
	 */
	public final synchronized void changeState(int stateMask, boolean stateValue)
    {
		// Both branches re-enter this object's lock. Because enterState and leaveState are not
		// final, overrides of them also take effect here.
		if (stateValue)
        {
            enterState(stateMask);
		}
        else
        {
            leaveState(stateMask);
		}
	}

	/**
	 * Returns integer value of states mask>
	 * 
	 * @return integer value of states mask
	 */
	public final int getIntValue()
    {
		return state_;
	}

	/**
	 * Sets integer value of states mask
	 * 
	 * @param newValue integer value of the states mask
	 */
	public final void setIntValue(int newValue)
    {
		// Unlike the mask methods, this and getIntValue do not take the object lock.
		state_ = newValue;
	}

	// IExternalizable
    
    public void writeExternal(ObjectOutput objectOut) throws java.io.IOException
    {
        // The whole state is stored as a single int. readExternal must read exactly one int back.
        objectOut.writeInt(state_);
    }
    
    public void readExternal(ObjectInput in) throws java.io.IOException, ClassNotFoundException
    {
        this.readExternal(in, new StringBuilder());
    }
    
    public void readExternal(ObjectInput inStream, StringBuilder reusableBuffer) 
        throws java.io.IOException, ClassNotFoundException
    {
        this.state_ = inStream.readInt();
    }
    
    /**
     * Java serialization hooks that use the same single-int format as externalization.
     */
    private void readObject(ObjectInputStream in) throws java.io.IOException, ClassNotFoundException
    {
        this.readExternal(in, new StringBuilder());
    }
    
    private void writeObject(ObjectOutputStream out) throws java.io.IOException
    {
        this.writeExternal(out);
    }
    
	// FIELDS

	/** State mask. */
	protected int state_;

} // class State
