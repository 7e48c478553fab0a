package com.zalrizo.marketdata;

import com.zalrizo.recorddata.IRDRecord;
import com.zalrizo.recorddata.IRDRecordContext;
import com.zalrizo.recorddata.RDException;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UtilityFunctions;

/**
 * This class encapsulates utility functions that are primarily intended for
 * classes within this package.
 */
public class MDUtilityFunctions
{
    /**
     * Any flag other than CALL or UPPER_CALL is priced as a put, so PUT and UPPER_PUT are never
     * compared against.
     */
    public static char CALL = 'c';
    public static char UPPER_CALL = 'C';

    public static char PUT = 'p';
    public static char UPPER_PUT = 'P';
    
    /**
     * Slot indexes into the array returned by getOptionValues.
     */
    public static int BLSCH_PRICE = 0;
    public static int BLSCH_DELTA = 1;
    public static int BLSCH_GAMMA = 2;
    public static int BLSCH_VEGA = 3;
    public static int BLSCH_THETA = 4;
    public static int BLSCH_RHO = 5;

    /**
     * Quick way to get access to record context.
     * 
     * @return      The record context
     * 
     * @throws  RDException 
     *              Should not be thrown in real life
     */
    public static IRDRecordContext getRecordContext()
        throws  RDException
    {
        return GlobalSystem.getRecordFacilityProxy().getRecordContext();
    }
    
    /**
     * Quick way to get field type.
     * 
     * @param   tag
     *              Tag to be looked up
     *            
     * @return      Field type of given tag
     * 
     * @throws  RDException 
     *              If tag is not defined
     */
    public static int getFieldType(int tag)
        throws  RDException
    {
        return GlobalSystem.getRecordFacilityProxy().getRecordContext().getFieldType(tag);
    }

    /**
     * Quick way to get field name given tag.
     * 
     * @param   tag
     *              Tag to be looked up
     *            
     * @return      Field name 
     * 
     * @throws  RDException 
     *              If tag is not defined
     */
    public static String getFieldName(int tag)
        throws  RDException
    {
        return GlobalSystem.getRecordFacilityProxy().getRecordContext().getFieldName(tag);
    }

    
    /**
     * Quick way to get field tag given field name
     * 
     * @param   name
     *              Field name to be looked up
     *            
     * @return      Corresponding tag
     * 
     * @throws  RDException 
     *              If name is not defined
     */
    public static int getFieldTag(Object name)
        throws  RDException
    {
        // The name must be a String; any other type fails the cast with ClassCastException before
        // the lookup.
        return GlobalSystem.getRecordFacilityProxy().getRecordContext().getFieldTag((String)name);
    }

    /**
     * Rounds price to the nearest multiple of the record's price increment; ties go to the even
     * multiple (Math.rint). E.g. NICKEL with 1.23: 1.23 / 0.05 = 24.6, rint 25, giving 1.25. The
     * result is a double, so it may not be an exact decimal.
     */
    public static double decimalizationRound(
        IRDRecord   record,
        double      price)
    {
        double decimalizationwidth = getDecimalPrecision(record);
        // -1 means no increment is known, so the price is returned unrounded.
        if (decimalizationwidth == -1) {
            return price;
        }
        return Math.rint(price / decimalizationwidth) * decimalizationwidth;
    }

    public static double getDecimalPrecision(
        IRDRecord record)
    {
        // the decimalization field holds the price increment
        return getDecimalPrecision(record.getStringFieldValue(MDDefs.RDFIELD_DECIMALIZATION));
    }
    
    /**
     * Matching is exact and case-sensitive; null or any other text yields -1, the "no rounding"
     * marker.
     */
    public static double getDecimalPrecision(
        String  decimalization)
    {
        if (decimalization == null) {
            return -1;
        }
        else if (decimalization.equals("DIME")) {
            return 0.1;
        }
        else if (decimalization.equals("NICKEL")) {
            return 0.05;
        }
        else if (decimalization.equals("PENNY")) {
            return 0.01;
        }
        return -1;
    }

    public static MDInstrumentInfoProvider createInstrumentInfoProvider(
        String  adminFileName)
    {
        return new MDInstrumentInfoProvider(adminFileName);
    }

    /**
     * private constructor so this class cannot be instantiated
     */
    private MDUtilityFunctions()
    {
    }
    
    /**
     * Returns Black-Scholes price and Greeks in the BLSCH_* slots. Prices, years and volatility
     * must be positive: a zero in years or volatility divides by zero and makes d1 infinite or
     * NaN. Vega and rho are divided by 100, so they are per 1 percentage point. Theta is divided
     * by 365, so it is per calendar day.
     */
    public static double[] getOptionValues(
        char    callPutFlag,
        double  underlyingPrice,
        double  strikePrice,
        double  yearsToExpiration,    // e.g. 5 weeks would be .1
        double  riskFreeInterestRate, // annualized (1%=.01)
        double  volatilty)            // annualized (1%=.01)
    {
        double optionValues[] = new double[6];
        // d1 = (ln(S/K) + (r + v^2/2)T) / (v * sqrt(T)); d2 below is d1 - v * sqrt(T).
        double d1 = (Math.log(underlyingPrice / strikePrice) + (riskFreeInterestRate+volatilty*volatilty / 2) * yearsToExpiration)
                  / (volatilty * Math.sqrt(yearsToExpiration));
        double d2 = d1 - volatilty * Math.sqrt(yearsToExpiration);

        /* Common Calculations*/
        double thetaDecayTerm = -1 * underlyingPrice * UtilityFunctions.CNDprime(d1) * volatilty / (2 * Math.sqrt(yearsToExpiration));
        // r * K * e^(-rT) is shared by call theta (times N(d2), subtracted) and put theta (times
        // N(-d2), added).
        double thetaRateTerm = riskFreeInterestRate * strikePrice * Math.exp(-1 * riskFreeInterestRate * yearsToExpiration);

        // Result slots: 0 price, 1 delta, 2 gamma, 3 vega, 4 theta, 5 rho
        /* Calls */
        if (callPutFlag == CALL || callPutFlag == UPPER_CALL) 
        {
            optionValues[0] = underlyingPrice * UtilityFunctions.CND(d1) - strikePrice * Math.exp(-riskFreeInterestRate * yearsToExpiration) * UtilityFunctions.CND(d2);
            optionValues[1] = UtilityFunctions.CND(d1);
            optionValues[2] = UtilityFunctions.CNDprime(d1) / (underlyingPrice * volatilty * Math.sqrt(yearsToExpiration));
            optionValues[3] = underlyingPrice * Math.sqrt(yearsToExpiration) * UtilityFunctions.CNDprime(d1) / 100;
            optionValues[4] = (thetaDecayTerm - thetaRateTerm * UtilityFunctions.CND(d2)) / 365;
            optionValues[5] = strikePrice * yearsToExpiration * Math.exp(-1 * riskFreeInterestRate * yearsToExpiration) * UtilityFunctions.CND(d2) / 100;
        }
        else 
        {
            optionValues[0] = strikePrice * Math.exp(-riskFreeInterestRate * yearsToExpiration) * UtilityFunctions.CND(-d2) - underlyingPrice * UtilityFunctions.CND(-d1);
            // Put delta is the call delta minus one, so it lies between -1 and 0.
            optionValues[1] = UtilityFunctions.CND(d1) - 1;
            optionValues[2] = UtilityFunctions.CNDprime(d1) / (underlyingPrice * volatilty * Math.sqrt(yearsToExpiration));
            optionValues[3] = underlyingPrice * Math.sqrt(yearsToExpiration) * UtilityFunctions.CNDprime(d1) / 100;
            optionValues[4] = (thetaDecayTerm + thetaRateTerm * UtilityFunctions.CND(-1 * d2)) / 365;
            optionValues[5] = -1 * strikePrice * yearsToExpiration * Math.exp(-1 * riskFreeInterestRate * yearsToExpiration) * UtilityFunctions.CND(-1 * d2) / 100;
        }

        // Only the price is floored at 0.01; the Greeks in slots 1-5 are kept as computed.
        if (optionValues[0] < .01)
        {
            optionValues[0] = .01;
        }
        
        return optionValues;
    }

    /**
     * Black Scholes formula to compute option price
     * 
     * @param callPutFlag
     *           call or put
     * @param underlyingPrice
     *           current stock price
     * @param strikePrice
     *           strike price
     * @param yearsToExpiration
     *           years to expiration
     * @param riskFreeInterestRate
     *           annualized interest
     * @param volatilty
     *           annulized
     */
    public static double BlackScholes(
        char    callPutFlag,
        double  underlyingPrice,
        double  strikePrice,
        double  yearsToExpiration,    // e.g. 5 weeks would be .1
        double  riskFreeInterestRate, // annualized (1%=.01)
        double  volatilty)            // annualized (1%=.01)
    {
        // Same price as slot 0 of getOptionValues, but without the 0.01 floor.
        double d1 = (Math.log(underlyingPrice / strikePrice) + (riskFreeInterestRate+volatilty*volatilty / 2) * yearsToExpiration)
                  / (volatilty * Math.sqrt(yearsToExpiration));
        double d2 = d1 - volatilty * Math.sqrt(yearsToExpiration);

        /* Calls */
        if (callPutFlag == CALL || callPutFlag == UPPER_CALL) 
        {
            return underlyingPrice * UtilityFunctions.CND(d1) - strikePrice * Math.exp(-riskFreeInterestRate * yearsToExpiration) * UtilityFunctions.CND(d2);
        }
        else
        {
            return strikePrice * Math.exp(-riskFreeInterestRate * yearsToExpiration) * UtilityFunctions.CND(-d2) - underlyingPrice * UtilityFunctions.CND(-d1);
        }
    }

    /**
     * This method is used to update the list of child records within the parent record when
     * a new child record is created, or the child record is removed from its parent.
     *
     * @param   parentRecord
     *              The parent record where to update the child record list
     * @param   childRecordName
     *              The name of the newly created or removed child record
     * @param   addToList
     *              A Flag that indicates if this is adding a child to a parent's list or if
     *              this is removing a child from the parent's list.
     *
     * @return      True if the parent record's child list has been altered, false otherwise.
     *              It will not be altered in the following cases: 1. parentRecord is null.
     *              2. The child list field is not in the parent record's context.
     *              3. childRecordName is the parent record's own name.
     *              4. The addToList flag is not set and childRecordName is not in the list.
     *              (note: if the addToList flag is set, the name is appended even if it is
     *              already in the list).
     */
    public static boolean updateRecordChildList(
        IRDRecord   parentRecord,
        String      childRecordName,
        boolean     addToList)
    {
        // Stays null unless the list is actually changed; the return value is derived from it.
        String newChildRecordsList = null;

        // Make sure record is in context and childRecordName is valid
        if ((parentRecord != null) && parentRecord.isFieldInContext(MDDefs.RDFIELD_CHILD_RECORD_ID_LIST) &&
            !childRecordName.equals(parentRecord.getName()))
        {
            String initialList = parentRecord.getStringFieldValue(MDDefs.RDFIELD_CHILD_RECORD_ID_LIST);

            if (initialList == null)
            {
                // A missing list is handled as an empty one.
                initialList = new String();
            }

            if (addToList)
            {
                StringBuilder childList = new StringBuilder(initialList);

                // Commas only separate entries, so the first name has none. E.g. "A" plus "B"
                // gives "A,B".
                if (childList.length() > 0)
                {
                    childList.append(",");
                }

                childList.append(childRecordName);

                newChildRecordsList = childList.toString();
            }
            else
            {
                int startIndex = ("," + initialList + ",").indexOf("," + childRecordName + ",");

                if (startIndex >= 0)
                {
                    // The match covers the whole list only when the lengths are equal, so the list
                    // becomes empty.
                    if (initialList.length() > childRecordName.length())
                    {
                        // Stepping back one also removes the comma before the name; the first
                        // entry instead loses the comma after it. E.g. "A,B,C" minus "B": index 2
                        // becomes 1, keep "A", append from 3 (",C"), giving "A,C". "A,B,C" minus
                        // "A": keep "", append from 2, giving "B,C".
                        if (startIndex > 0) {
                            startIndex--;
                        }

                        StringBuilder childList =
                            new StringBuilder(initialList.substring(0, startIndex));

                        childList.append(initialList.substring(startIndex + childRecordName.length() + 1));

                        newChildRecordsList = childList.toString();
                    }
                    else
                    {
                        // Only need to clear the fields related to the child records
                        newChildRecordsList = new String();
                    }
                }
            }

            if (newChildRecordsList != null)
            {
                parentRecord.setStringFieldValue(MDDefs.RDFIELD_CHILD_RECORD_ID_LIST, newChildRecordsList);
            }
        }

        return (newChildRecordsList != null);
    }

    /**
     * Demo that prints one call and one put computed by getOptionValues.
     */
    public static void main(
        String[]  argc)
    {
           
        double[] optionValues = MDUtilityFunctions.getOptionValues('C',
                                                                   61.64, // price of underlying
                                                                   43.00, // strike price of option
                                                                   .232,  // years to expiration
                                                                   .03,   // risk free interest rate
                                                                   .41);
        
        System.out.println("\n\nCall Price: " + optionValues[0] +
                           "\nDelta:      " + optionValues[1] +
                           "\nGamma:      " + optionValues[2] +
                           "\nVega:       " + optionValues[3] +
                           "\nTheta:      " + optionValues[4]+
                           "\nRho:        " + optionValues[5]); 
        
        optionValues = MDUtilityFunctions.getOptionValues('P',
                                                          61.20, // price of underlying
                                                          34.00, // strike price of option
                                                          .25, // just a guesstimate
                                                          .08,
                                                          .37);

        System.out.println("\n\nPut Price: " + optionValues[0] +
                           "\nDelta:      " + optionValues[1] +
                           "\nGamma:      " + optionValues[2] +
                           "\nVega:       " + optionValues[3] +
                           "\nTheta:      " + optionValues[4] +
                           "\nRho:        " + optionValues[5]); 
    }
}
