package com.zalrizo.eltrader.engine.filedb;

/**
 * A walker that receives the records of a file database message table.
 * 
 * Subclasses process each record in processRecordImpl(), which should return
 * false to stop the walk.
 */
public abstract class ELTFdbMessageTableWalker {

    /**
     * error_ is filled by processError, while processRecordError_ holds a throwable from
     * processRecordImpl. Either one makes every later processRecord call return false without
     * processing.
     */
    private String error_ = null;

    private Throwable processRecordError_ = null;

    /**
     * Passes a record of the message table to processRecordImpl().
     * 
     * Returns false without processing once an error has been recorded. A
     * throwable raised by processRecordImpl() is stored and stops the walk.
     * 
     * @return false to stop the walk
     */
    public final boolean processRecord(IELTFdbMessageTable table, long timestamp, String message, String nonMetaDataFields) {
        if (getErrorMessage() != null || processRecordError_ != null) {
            return false;
        }

        // Catching Throwable, Errors included, keeps the walk from unwinding. The throwable is
        // held until validateError rethrows it.
        try {
            return processRecordImpl(table, timestamp, message, nonMetaDataFields);
        } catch (Throwable ex) {
            processRecordError_ = ex;
            return false;
        }
    }

    /**
     * Processes a single record of the message table.
     * 
     * @return false to stop the walk
     * @throws Exception thrown by the subclass if something goes wrong while
     *         processing the record
     */
    protected abstract boolean processRecordImpl(IELTFdbMessageTable table, long timestamp, String message, String nonMetaDataFields) throws Exception;

    /**
     * Receives an error found during the walk through.
     */
    public void processError(IELTFdbMessageTable table, String errorMsg) {
        // A later report overwrites an earlier one, so only the last message is kept.
        setErrorMessage(errorMsg);
    }

    /**
     * @return the error message reported, or null if there was no error.
     */
    public String getErrorMessage() {
        return error_;
    }

    /**
     * @return the error thrown while processing a record, or null if there was no error.
     */
    public final Throwable getProcessRecordError() {
        return processRecordError_;
    }

    protected void setErrorMessage(String errorMsg) {
        error_ = errorMsg;
    }

    /**
     * Throws an exception if an error occured during the walk through.
     * 
     * @throws ELTFdbException if an error occured during the walk through
     */
    public final void validateError() throws ELTFdbException {
        // A reported message takes precedence when both kinds of error are present.
        // ELTFdbException is rethrown as is, other Exceptions are wrapped, and anything else is
        // cast to Error.
        if (getErrorMessage() != null) {
            throw new ELTFdbException(getErrorMessage(), null);
        } else if (getProcessRecordError() != null) {
            if (getProcessRecordError() instanceof ELTFdbException) {
                throw (ELTFdbException) getProcessRecordError();
            } else if (getProcessRecordError() instanceof Exception) {
                throw new ELTFdbException((Exception) getProcessRecordError());
            } else {
                throw (Error) getProcessRecordError();
            }
        }
    }

}
