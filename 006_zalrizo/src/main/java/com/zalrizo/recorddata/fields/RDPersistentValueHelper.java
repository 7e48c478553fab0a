package com.zalrizo.recorddata.fields;

import com.zalrizo.recorddata.storage.RDFDBStorage;
import com.zalrizo.util.UtilityFunctions;

/**
 * Record Data field calculation helper, allowing some Record Data field
 * to store intermediate calculation values for a key.
 * This helper provides methods to store
 * persistent calulation values to a data base.
 * The key is the symbol assigned to the helper.
 */
public class RDPersistentValueHelper implements IRDFieldCalculationHelper
{
    ///////////////////////////////////////////////////////////////////////////////////
    // public methods declaration
    ///////////////////////////////////////////////////////////////////////////////////
    public RDPersistentValueHelper(final String dbFieldName)
    {
        // The storage instance is fetched once and shared by all clones.
        dbStorage_ = RDFDBStorage.getInstance();
        dbFieldName_ = dbFieldName;
    }
    // IRDFieldCalculationHelper behavior.
    public Object clone() throws InternalError
    {
        try{
            // Shallow clone: the copy keeps the symbol and the last-saved values, so it skips
            // saving a value the original already saved.
            return super.clone();
        } catch (CloneNotSupportedException ex) {
            throw new InternalError();
        }
    }

    // save current value to DB
    // to reduce amount of DB operations this
    // method checks if the value was never saved
    // or something changed
    public void saveIntToDB(final int value)
    {
        // Nothing is written until a symbol is set. The first save is always written; later saves
        // are written only when the value changes.
        if ((isFirstIntSave_ || (previouslySavedIntValue_ != value))
            && (symbol_ != null) && (dbFieldName_ != null)
        )
        {
            dbStorage_.saveIntToDB(symbol_, dbFieldName_, value);
            isFirstIntSave_ = false;
            previouslySavedIntValue_ = value;
        }
    }

    /**
     * Return the previously saved value from DB
     */
    public int readIntFromDB() {
        return dbStorage_.readIntFromDB(symbol_, dbFieldName_);
    }

    // similar to saveIntToDB
    public void saveStringToDB(final String value)
    {
        if ((isFirstStringSave_ || !UtilityFunctions.eq(previouslySavedStringValue_, value))
            && (symbol_ != null) && (dbFieldName_ != null)
        )
        {
            dbStorage_.saveStringToDB(symbol_, dbFieldName_, value);
            isFirstStringSave_ = false;
            previouslySavedStringValue_ = value;
        }
    }

    // Return the previously saved value from DB
    public String readStringFromDB()
    {
        return dbStorage_.readStringFromDB(symbol_, dbFieldName_);
    }


    // accessors
    // returns current symbol associated to this helper
    // => this symbol is used as DB record key.
    // returns null if DB symbol wasn't initialized yet
    public String getSymbol() {return symbol_;}

    // Set field DB key (symbol)
    // Returns "true" if symbol was assigned to the helper
    // or false if the helper was already assigned to other symbol.
    public boolean setSymbol(String symbol) {
        // The symbol can be assigned only once. Calling with null while unset returns true but
        // leaves the helper unassigned.
        if (symbol_ == null) {
            symbol_ = symbol;
            return true;
        }
        return false;
    }

    ///////////////////////////////////////////////////////////////////////////////////
    // private data declaration
    ///////////////////////////////////////////////////////////////////////////////////
    private RDFDBStorage dbStorage_;
    private String dbFieldName_;	// ~ ID field in DB table
    private String symbol_;			// ~ ID records in DB table

    // Remembers the latest saved value to DB.
    // This may be useful to avoid saving to DB
    // the same value again.
    private boolean isFirstIntSave_ = true;
    private int previouslySavedIntValue_;
    private boolean isFirstStringSave_ = true;
    private String previouslySavedStringValue_;
}
