package com.zalrizo.recorddata;

import com.zalrizo.directory.DirectoryException;
import com.zalrizo.directory.IDirectoryResource;
import com.zalrizo.directory.SimpleDirectoryAccess;
import com.zalrizo.marketdata.MDDefs;
import com.zalrizo.marketdata.MDUtilityFunctions;
import com.zalrizo.util.Configurator;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.PrimeNumbers;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.map.IntToObjectHashMap;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.TreeSet;

/**
 * This class implements a Record Data Provider for simulation. 
 * The simulator will provide simulated updates for the subscribed 
 * records after each configured heartbeat. 
 * The initial stock price for each instrument is a random value assigned on subscribe.
 * The simulator will provide simulated changes to the price by using the last price
 * changed with some random value. 
 * The simulator maintains one single thread of control which, on each tick, updates
 * a random number of randomly selected (simulated) instruments. 
 * The price changes to instruments per tick are generated randomly up to some maximum
 * change parameter. 
 */
public class SimulatorProvider extends RDProvider {

    // Initial capacity hint for the instrument collections
    private static final int ACCUM_SIZE = 1000;

    /**
     * Property keys read by setPropertiesResource; a missing key leaves the matching field's
     * default below, so for example heartbeat stays 2000 ms.
     */
    public static final String CFG_AVG_STOCK_PRICE = "avgStockPrice";
    public static final String CFG_AVG_STOCK_PRICE_DEVIATION = "avgStockPriceDeviation";
    public static final String CFG_MAX_PERCENTAGE_CHANGE = "maxPercentageChange";
    public static final String CFG_DIRECTION_SWITCH_PERCENTAGE = "directionSwitchProbability";
    public static final String CFG_HEARTBEAT = "heartbeat";
    public static final String CFG_INITIAL_PRICES_RESOURCE = "initialPricesResource";
    public static final String CFG_LAST_PX_TICK_PROBABILITY = "lastPxTickProbability";
    public static final String CFG_PROVIDE_SIZES_IN_LOTS = "provideSizesInLots";

    /**
     * Venue lists per security type; the tick thread and setLevel2InitialFields choose a list by
     * the record's type and draw entries with nextInt(length), and the master-record check treats
     * entries 0 and 1 of the chosen list differently from the rest.
     */
    public static final String stockExchanges_[] = 
        {"ARCA", "INET", "NYSE", "AMEX", "PSE", "PHLX", "NASDAQ"};
    public static final String optionExchanges_[] = 
        {"CBOE", "PHOE", "AMEX"};
    public static final String futureExchanges_[] = 
        {"CME", "NYMEX", "NYBOT"};
    /**
     * These names refer to the same arrays as the lists above, so either name reaches the same
     * entries.
     */
    public static final String providers[] = stockExchanges_;
    public static final String optionProviders[] = optionExchanges_;
    public static final String futureProviders[] = futureExchanges_;
    /**
     * One generator shared by the tick thread and subscribe-time initialization, seeded once in
     * the constructor.
     */
    protected Random random_;
    /**
     * Subscribed instruments in subscription order; the tick thread picks them by index, and this
     * list object is also the monitor guarding it, nameToInstrumentMap_ and each whole tick cycle.
     */
    protected ArrayList instrumentList_;
    /**
     * Name to SimulatedInstrument over the same entries as instrumentList_; subscribe checks it so
     * a second subscription of a name is ignored.
     */
    protected HashMap nameToInstrumentMap_;
    /**
     * Name to Double prices loaded from the configured resource; getLastPriceForInstrument
     * consults it only when no subscribed instrument supplies a price.
     */
    protected HashMap initialPrices_;
    
    /**
     * Mean and spread of the random starting ask in setInitialValues: with these defaults a
     * gaussian draw of 0.5 gives |0.5 × 20 + 70| + 2 = 82.00.
     */
    private double avgStockPrice_ = 70d;
    private double avgStockPriceDeviation_ = 20d;
    /**
     * Upper bound, in percent, of one tick's stock move; the tick scales a clipped gaussian
     * magnitude by it.
     */
    private double maxPercentageChange_ = 3d;
    /**
     * Percent chance per tick that a trend flips; the test is nextInt(100) > this value, so 30
     * keeps the trend for draws 31 to 99, a 69% stay rate.
     */
    private double directionSwitchProbability_ = 30d;
    /**
     * Base wait between cycles in milliseconds; the thread adds up to 999 ms of random jitter on
     * top.
     */
    private long heartbeat_ = 2000;
    /**
     * Read and written only while holding pauseLock_; when true the tick thread blocks in an
     * untimed wait until resume.
     */
    private boolean isPaused_ = false;
    /**
     * When false, updates skip the ten bid and ask levels and initialization fills those level
     * fields with zeros and N/A.
     */
    private boolean sendLevel2_ = true;
    
    //Remember the index of the last subscribed instrument
    //it will serve as a determinant if the last instrument has been subscribed
    //but not ticked 
    private int lastSubscribedInstrumentIndex_ = 0;
    /**
     * Annual rate passed to getOptionValues and used for the futures price underlying × exp(rate ×
     * years).
     */
    private double rate_ = 0.03d;    
    /**
     * Null when no resource was given or building the Configurator failed; the fields then keep
     * their defaults.
     */
    private Configurator properties_;
    /**
     * Monitor for isPaused_ and the timed wait between ticks; notifyAll on it wakes the thread
     * early.
     */
    private Object pauseLock_ = new Object();
    // Probability that if an instrument will tick, its last price will tick
    private int lastPxTickProbability_ = 100;
    /**
     * When true, size fields are stored divided by the lot size and multiplied back on read.
     */
    private boolean sizesInLots_ = false;
    /**
     * Tags whose numeric writes are rounded to whole units and lot-converted; isNormalizedField
     * also covers the ten bid and ask level sizes.
     */
    private int[] normalizedFieldTags_ =
        new int[] {MDDefs.RDFIELD_ASK_SIZE, MDDefs.RDFIELD_BID_SIZE, MDDefs.RDFIELD_LAST_SIZE, MDDefs.RDFIELD_ACUM_SIZE};
    /**
     * When false, needsToSimulate answers false for every tag and the side map below is never
     * touched.
     */
    private boolean simulateValues_ = true;
    /**
     * Tags whose written values are mirrored into simulatedValues_ and read back from there first.
     */
    private int[] simulatedFieldTags_ = 
        new int[] {MDDefs.RDFIELD_ASK_SIZE, MDDefs.RDFIELD_BID_SIZE};
    /**
     * Record name to a tag-to-value map holding the last written value of each simulated tag, in
     * the units the caller passed before any lot conversion.
     */
    private HashMap<String, IntToObjectHashMap> simulatedValues_;
    
    
    /**
     * Enables console and info-log tracing of wake-ups, records and change sizes.
     */
    private static boolean DEBUG = false;
        
    /**
     * Set by initInstance to the most recently constructed provider.
     */
    public static SimulatorProvider simulatorProviderInstance_;
    
    /**
     * Loads the configuration and overrides the simulation defaults; a failure to build the
     * Configurator is logged and leaves properties_ null, so every field keeps its default and no
     * initial prices are loaded.
     */
    @Override
    protected void setPropertiesResource(String propertiesResource)
    {
        try {
            if (propertiesResource != null)
                properties_ = new Configurator(propertiesResource);
        }
        catch (Exception e) {
            GlobalSystem.getLogFacility().error().write(e);
            properties_ = null;
        }        
        // Data Source initial parameters
        if (properties_ != null) {
            avgStockPrice_ = 
                properties_.getPropertyDoubleValue(CFG_AVG_STOCK_PRICE, avgStockPrice_);
            avgStockPriceDeviation_ = 
                properties_.getPropertyDoubleValue(CFG_AVG_STOCK_PRICE_DEVIATION, avgStockPriceDeviation_);
            maxPercentageChange_ = 
                properties_.getPropertyDoubleValue(CFG_MAX_PERCENTAGE_CHANGE, maxPercentageChange_);
            directionSwitchProbability_ = 
                properties_.getPropertyDoubleValue(CFG_DIRECTION_SWITCH_PERCENTAGE, directionSwitchProbability_);
            heartbeat_ = 
                properties_.getPropertyLongValue(CFG_HEARTBEAT, heartbeat_);

            lastPxTickProbability_ = 
                properties_.getPropertyIntValue(CFG_LAST_PX_TICK_PROBABILITY, lastPxTickProbability_);
            sizesInLots_ = 
                properties_.getPropertyBooleanValue(CFG_PROVIDE_SIZES_IN_LOTS, sizesInLots_);
            String initialPricesResource = 
                properties_.getPropertyStringValue(CFG_INITIAL_PRICES_RESOURCE, null);
            // An absent or empty resource name skips loading, leaving initialPrices_ empty.
            if (initialPricesResource != null && initialPricesResource.length() != 0)
                loadInitialPrices(initialPricesResource);
                
        }
    }
        
    /**
     * Seeds the shared generator, sizes the collections, registers this object as the static
     * instance and starts the tick thread, which begins ticking right away because isPaused_
     * starts false.
     */
    public SimulatorProvider() {
        long s = System.currentTimeMillis();
        // The seed goes to standard output; a Random built with the same value produces the same
        // sequence of draws.
        System.out.println("Seed = " + s);
        random_ = new Random(s);
        instrumentList_ = new ArrayList(PrimeNumbers.getNearestGreaterPrime(ACCUM_SIZE));
        nameToInstrumentMap_ = new HashMap(PrimeNumbers.getNearestGreaterPrime(ACCUM_SIZE));
        initialPrices_ = new HashMap(PrimeNumbers.getNearestGreaterPrime(ACCUM_SIZE));
        simulatedValues_ = new HashMap<String, IntToObjectHashMap>
            (PrimeNumbers.getNearestGreaterPrime(ACCUM_SIZE));
        // Runs before the thread starts, so simulatorProviderInstance_ already refers to this
        // object when the first tick runs.
        initInstance();
        Thread thread = new Thread("SimulatorProvider") {

            // Loops forever: wait, then under the instrumentList_ lock build and publish one
            // update for each of a random number of distinct instruments.
            @Override
            public void run() {
                double optionValues[] = null;
                for(;;) {
                    try {
                        synchronized(pauseLock_) {
                            // While paused the thread waits with no timeout; after resume's
                            // notifyAll it falls through and runs a tick at once instead of
                            // waiting a heartbeat first.
                            if (isPaused_) {
                                pauseLock_.wait();
                                if (DEBUG)
                                    System.out.println(">>>>>>>>>>> I woke up ");
                            }
                            else {
                                // With heartbeat 2000 the wait is 2000 to 2999 ms; resume's
                                // notifyAll can end it early, and an interrupt also ends it and
                                // proceeds to a tick.
                                long waitTime = 
                                    heartbeat_ + random_.nextInt(1000);
                                //Jitter the update time after each cycle
                                pauseLock_.wait(waitTime);
                            }
                        }
                    }
                    catch(InterruptedException ie) {}
                    
                    // One timestamp per cycle, shared by the ask, bid and trade times of every
                    // instrument updated in it.
                    long currentTime = System.currentTimeMillis();
                    // Holding the list lock for the whole cycle keeps subscribe and unsubscribe
                    // out, so the indices chosen below stay valid while the cycle runs.
                    synchronized(instrumentList_) {
                    int subscribers;
                    // Picks between 1 and size instruments, so a non-empty list always gets at
                    // least one update; an empty list gives zero picks and the cycle does nothing.
                    if (instrumentList_.size() != 0)
                        subscribers = random_.nextInt(instrumentList_.size()) + 1;
                    else
                        subscribers = 0;
                    // For updated 
                    boolean updated[] = new boolean[instrumentList_.size()]; 
                    // updated marks indices already chosen this cycle, and toUpdate holds the
                    // chosen indices in pick order.
                    int toUpdate[] = new int[subscribers];
                    boolean lastToTick = false;
                    
                    if (subscribers > 0) {
                        // Any change in list size since the last cycle, growth or shrink, records
                        // the new last index and makes the first pick that entry; growing from 3
                        // to 4 entries sets the index to 3 and ticks entry 3 first.
                        if (((instrumentList_.size() -1) != lastSubscribedInstrumentIndex_)) {
                            lastSubscribedInstrumentIndex_ = instrumentList_.size() - 1;
                            //We have to tick this instrument 
                            lastToTick = true;
                        }
                    }
                    // Each pass chooses one distinct index, prices that instrument by type, fills
                    // the update slots and publishes them before moving to the next pick.
                    for(int k= 0; k < subscribers; k++) { 
                    	if (lastToTick) {
                    	    toUpdate[k] = instrumentList_.size() - 1;
                    	    lastToTick = false;
                    	}
                    	else {
                    	    toUpdate[k] = random_.nextInt(instrumentList_.size());     
                    	}                   
                        // Avoid update of the same instrument more than once per cycle
                        while (updated[toUpdate[k]]) {
                            // Linear probe to the next free index, wrapping to 0; it always ends
                            // because at most size picks are made, so a free index exists. With 4
                            // entries and 1, 2, 3 taken, a pick of 3 moves on to 0.
                            toUpdate[k] += 1;
                            if (toUpdate[k] >= instrumentList_.size()) {
                                toUpdate[k] = 0;
                            }
                        }
                        updated[toUpdate[k]] = true;
                        // Look for the Instrument
                        double changePercent = random_.nextGaussian();    
                        // abs of the movement
                        if (changePercent < 0)
                            changePercent = -1 * changePercent;            
                        //Divide by 5 - so that we can make the distribution more skewed to the left
                        //thus creating less changes on average
                        changePercent = changePercent / 5.0;            
                        
                        // Gaussian picks values bigger than 3 sigma a very small number of times
                        // We have to cut it back in order to be on the safe side
                        if (changePercent > 1) {            
                            // Values above 1 here need a gaussian beyond 5 in magnitude and are
                            // replaced by one near the maximum: with max 3, (3 / 2) = 1 so the
                            // result is 3 - nextInt(1) = 3, and a max below 2 gives the max
                            // itself.
                            if ((((int)maxPercentageChange_)/2) > 0)
                                changePercent = maxPercentageChange_ - random_.nextInt(((int)maxPercentageChange_)/2);
                            else
                            	changePercent = maxPercentageChange_;
                        }
                        else {
                            // Otherwise the move scales linearly: a gaussian of -1.5 becomes 0.3,
                            // times 3 gives a 0.9 percent move.
                            changePercent *= maxPercentageChange_;
                        }
                        //Now, from the gaussian we know how big our change will be
                        //(roughly - 95% of the distribution is between -2 and 2 sigma if sigma is the 
                        //maxPercentageChange_
                        
                        SimulatedInstrument tempInstr = (SimulatedInstrument) instrumentList_.get(toUpdate[k]);                     
                        // The live subscribed record; reads go through the overridden getters, so
                        // simulated ask and bid sizes and lot conversion apply to them.
                        IRDRecord tempRec = tempInstr.record_;
                        
                        // Current trend of the stock - for simulating the trend movements
                        int fieldIdx = getIntFieldValue(tempRec, MDDefs.RDFIELD_TICK_UP_DOWN);
                        // TICK_UP_DOWN holds 1 for an up trend and 2 for down, as written by
                        // onRecordUpdate and setInitialValues.
                        boolean directionUp = (fieldIdx == 1 ? true : false);
                        // Keeps the current trend unless the draw lands at or below
                        // directionSwitchProbability_; an up trend yields +1 most of the time and
                        // a down trend -1.
                        double sign;
                        if (directionUp) {                            
                            sign = random_.nextInt(100) > directionSwitchProbability_ ? 1.0 : -1.0;
                        }
                        else
                            sign = random_.nextInt(100) > directionSwitchProbability_ ? -1.0 : 1.0;
                        // Slot layout read by onRecordUpdate: 0-19 level-1 fields; bid prices
                        // 20-29, ask prices 30-39, bid sizes 40-49, ask sizes 50-59, bid times
                        // 60-69, ask times 70-79, bid venues 80-89, ask venues 90-99; then type,
                        // underlying, analytics, instrument, 30-day volume and venues at 100-115.
                        // The length is the 116 entries of getSupportedFieldTags.
                        Object Delta[] = new Object[getSupportedFieldTags().length];
                        // Fractional move: 0.9 percent up becomes 0.009; only the stock branch and
                        // the futures fallback use it.
                        double move = changePercent * sign / 100.0;
                        
                        // the bid size
                        double bidSizeGrowthFactor = random_.nextInt(100) > 49 ? 1.0 : -1.0;
                        // the ask size
                        double askSizeGrowthFactor = random_.nextInt(100) > 49 ? 1.0 : -1.0;
                        
                        // The type written by setInitialValues picks the pricing branch: OPT, FUT,
                        // or any other value priced as a stock.
                        String securityInfo = getStringFieldValue(tempRec, MDDefs.RDFIELD_SECURITY_TYPE);
                        Delta[100] = securityInfo;
                        double lastPrice;
                        // Options re-derive put/call, expiration and strike from the record name
                        // on every tick, then price twice: at the stored theoretical volatility
                        // for the analytics slots and at a perturbed implied volatility for the
                        // traded price.
                        if (securityInfo.equals("OPT")) {
                            String underlying = getStringFieldValue(tempRec, MDDefs.RDFIELD_UNDERLYING);
                            char putOrCall = deducePutOrCall(tempRec.getName());
                            String expDate = deduceOptionExpirationDate(tempRec.getName());
                            double strikePrice = deduceStrikePrice(tempRec.getName());
                            double yearsToExp = calculateYearsToExp(expDate);
                            double theoVol = getDoubleFieldValue(tempRec, MDDefs.RDFIELD_THEORETICAL_VOL);

                            // The volatility bump is |gaussian| / 8 with a random sign: a draw of
                            // 0.8 gives ±0.1, so a theoretical 0.40 becomes 0.44 or 0.36.
                            double movePercentage = random_.nextGaussian();                            
                            if (movePercentage < 0)
                                movePercentage = -1.0 * movePercentage;
                            sign = random_.nextInt(100) > 49 ? 1.0 : -1.0;
                            movePercentage = movePercentage / 8 * sign;
                            double impVol = theoVol * (1 + movePercentage);
                            // This may be 0 sometimes
                            double undPrice = getLastPriceForInstrument(underlying);
                            // When neither a subscribed instrument nor a loaded price gives the
                            // underlying (result -1 or 0), the option's stored underlying price is
                            // moved by the same percentage as the volatility.
                            if (undPrice <= 0)
                                undPrice = getDoubleFieldValue(tempRec, MDDefs.RDFIELD_UNDERLYING_LAST_PRICE) * 
                                    (1 + movePercentage);
                            // The one-cent floor keeps the underlying price passed to
                            // getOptionValues positive.
                            if (undPrice < 0.01)
                                undPrice = 0.01;
                            // Analytics and the theoretical price come from this first evaluation;
                            // optionValues is then overwritten by the implied-volatility
                            // evaluation.
                            optionValues = MDUtilityFunctions.getOptionValues(putOrCall, undPrice, 
                                    strikePrice, yearsToExp, rate_, theoVol);
                            double tempDelta = optionValues[MDUtilityFunctions.BLSCH_DELTA];
                            double tempGamma = optionValues[MDUtilityFunctions.BLSCH_GAMMA];
                            double tempVega = optionValues[MDUtilityFunctions.BLSCH_VEGA];
                            double tempTheta = optionValues[MDUtilityFunctions.BLSCH_THETA];
                            double tempRho = optionValues[MDUtilityFunctions.BLSCH_RHO];
                            double tempBeta = 0;
                            double tempUndPrice = undPrice;
                            double tempTheoLast = optionValues[MDUtilityFunctions.BLSCH_PRICE];
                            // Increase the volatility to spice up the prices
                            optionValues = MDUtilityFunctions.getOptionValues(putOrCall, undPrice, 
                                    strikePrice, yearsToExp, rate_, impVol);
                            
                            // The price is kept at least at 0.01
                            lastPrice = Math.max(0.01, optionValues[MDUtilityFunctions.BLSCH_PRICE]);
                            // From here sign reflects whether the new last beats the previous
                            // last, and that, not the trend draw, feeds the tick-direction slot
                            // 15.
                            double prevLast = getDoubleFieldValue(tempRec, MDDefs.RDFIELD_LAST_PRICE);
                            sign = lastPrice <= prevLast ? -1.0 : 1.0;                            
                            
                            // Synthetic spread of ±10% around the last price, each side floored at
                            // one cent.
                            double ask = 1.1d * lastPrice;
                            double bid = 0.9d * lastPrice;
                            Delta[0] = new Double(Math.max(0.01, ask));
                            Delta[3] = new Double(Math.max(0.01, bid));
                            
                            // Level-1 ask and bid venues are drawn from providers here, as in the
                            // other two branches.
                            Delta[114] = providers[random_.nextInt(providers.length)];
                            Delta[115] = providers[random_.nextInt(providers.length)];
                            
                            // Fill the Option-specific data
                            Delta[101] = underlying;
                            // Slot 102 holds the underlying price actually used for pricing, which
                            // after the fallbacks may be the 0.01 floor.
                            Delta[102] = new Double(tempUndPrice);
                            Delta[103] = new Double(tempTheoLast);
                            // Slot 104 rewrites the stored theoretical volatility unchanged, while
                            // slot 105 carries the perturbed implied volatility.
                            Delta[104] = new Double(getDoubleFieldValue(tempRec,
                                    MDDefs.RDFIELD_THEORETICAL_VOL));
                            Delta[105] = new Double(impVol);
                            Delta[106] = new Double(tempDelta);
                            Delta[107] = new Double(tempGamma);
                            Delta[108] = new Double(tempVega);
                            Delta[109] = new Double(tempTheta);
                            Delta[110] = new Double(tempRho);
                            Delta[111] = new Double(tempBeta);                       
                        } 
                        else if (securityInfo.equals("FUT")) {
                            // Futures price off the underlying with carry: an underlying of 100 at
                            // rate 0.03 and half a year gives 101.51, and the traded last is that
                            // times 1.02 or 0.98, so 103.54 or 99.48.
                            String underlying = getStringFieldValue(tempRec, MDDefs.RDFIELD_UNDERLYING);
                            String expDate = deduceFutureExpirationDate(tempRec.getName());
                            double yearsToExp = calculateYearsToExp(expDate);                       
                            double undPrice = getLastPriceForInstrument(underlying);
                            // Fallback when the underlying is unknown: move the stored underlying
                            // price by the same fractional move a stock would take.
                            if (undPrice <= 0d) {
                                undPrice = getDoubleFieldValue(tempRec, MDDefs.RDFIELD_UNDERLYING_LAST_PRICE) * 
                                (1.0 + move);
                            }
                            if (undPrice < 0.01)
                                undPrice = 0.01;     
                            double tTempUndPrice = undPrice;
                            double tTempTheoLast = tTempUndPrice * Math.exp(rate_ * yearsToExp);

                            lastPrice = Math.max(0.01, tTempTheoLast * (random_.nextInt(100) > 49 ? 1.02 : 0.98));
                            double theoVol = 0;
                            // Redraws until the value lands in [0.2, 1.0]; 0.45 × exp(0.1 g)
                            // leaves that range only for g below about -8.1 or above about 8.0, so
                            // one draw nearly always suffices.
                            while (theoVol < 0.2 || theoVol > 1.0) {
                                theoVol = 0.45 * Math.exp(0.1 * random_.nextGaussian());
                            }
                            
                            double prevLast = getDoubleFieldValue(tempRec, MDDefs.RDFIELD_LAST_PRICE);       
                            sign = lastPrice <= prevLast ? -1.0 : 1.0;
                            
                            double ask = 1.1d * lastPrice;
                            double bid = 0.9d * lastPrice;
                            Delta[0] = new Double(Math.max(0.01, ask));
                            Delta[3] = new Double(Math.max(0.01, bid));
                            
                            Delta[114] = providers[random_.nextInt(providers.length)];
                            Delta[115] = providers[random_.nextInt(providers.length)];
                            // Fill the Future-specific data
                            Delta[101] = underlying;
                            Delta[102] = new Double(tTempUndPrice);
                            Delta[103] = new Double(tTempTheoLast);
                            Delta[104] = new Double(getDoubleFieldValue(tempRec,
                                    MDDefs.RDFIELD_THEORETICAL_VOL));
                            Delta[105] = new Double(theoVol);
                            // Futures carry a delta of 1 and zero for the other option analytics,
                            // with beta passed through from the record.
                            Delta[106] = new Double(1.0);
                            Delta[107] = new Double(0);
                            Delta[108] = new Double(0);
                            Delta[109] = new Double(0);
                            Delta[110] = new Double(0);
                            Delta[111] = new Double(getDoubleFieldValue(tempRec, MDDefs.RDFIELD_BETA));                               
                        } 
                        else {
                            // Stocks walk the ask by the signed move (an ask of 50.00 with move
                            // 0.009 becomes 50.45), then keep it within reach of the open.
                            double open = getDoubleFieldValue(tempRec, MDDefs.RDFIELD_OPEN);      
                            double ask = getDoubleFieldValue(tempRec, MDDefs.RDFIELD_ASK_PRICE);                                                                                    
                            // our simulated stock price
                            ask =  ask * (1.0 + move);
                            // Beyond ±30% from the open the ask snaps back to ±10%: open 50 and
                            // ask 66 give 0.32, so the ask becomes 55.
                            if (((ask - open) / open) > 0.3) {
                                // Moved more than 30% away from the open - pull it back to 10%
                                ask = open + 0.1 * open;
                                
                            }
                            else if (((ask - open) / open) < (-0.3)) {
                                ask = open - 0.1 * open;
                            }
                            
                            // The 0.03 floor keeps the bid at ask - 0.02 and the last at ask -
                            // 0.01 both at one cent or more.
                            if (ask < 0.03) {
                                ask = 0.03;
                            }
                            Delta[0] = new Double(ask);
                            Delta[3] = new Double(ask - 0.02);
                            
                            Delta[114] = providers[random_.nextInt(providers.length)];
                            Delta[115] = providers[random_.nextInt(providers.length)];                            
                            
                            // The last price sits one cent below the ask, between the bid and the
                            // ask.
                            lastPrice = ask - 0.01d;                           
                            double theoVol = 0; 
                            while (theoVol < 0.2 || theoVol > 1.0) {
                                theoVol = 0.45 * Math.exp(0.1 * random_.nextGaussian());
                            }
                            
                            // Slot 101 echoes the stored underlying, which setInitialValues sets
                            // to the stock's own name; slots 102 and 103 are zero for stocks.
                            Delta[101] = getStringFieldValue(tempRec, MDDefs.RDFIELD_UNDERLYING);
                            Delta[102] = new Double(0);
                            Delta[103] = new Double(0);
                            Delta[104] = new Double(getDoubleFieldValue(tempRec,
                                    MDDefs.RDFIELD_THEORETICAL_VOL));
                            Delta[105] = new Double(theoVol);
                            Delta[106] = new Double(1.0);
                            Delta[107] = new Double(0);
                            Delta[108] = new Double(0);
                            Delta[109] = new Double(0);
                            Delta[110] = new Double(0);
                            Delta[111] = new Double(getDoubleFieldValue(tempRec, MDDefs.RDFIELD_BETA));
                        }
                        //The lot size
                        int lotSize = getLotSize(tempRec);
                        //The ask size
                        double askSize = getDoubleFieldValue(tempRec, MDDefs.RDFIELD_ASK_SIZE) * 100;
                        //The bid size
                        double bidSize = getDoubleFieldValue(tempRec, MDDefs.RDFIELD_BID_SIZE) * 100;
                        
                        // Sizes in the update are 100 times the field units: with lot 100 and an
                        // ask size of 1500, askSize is 150000 and the draw adds 0, ±10000 or
                        // ±20000, which onRecordUpdate divides back to 1300 through 1700.
                        Delta[1] = new Double((long)(askSize + 
                                askSizeGrowthFactor * random_.nextInt(3) * 100.0 * lotSize));
                        // A result below 100 lots in these scaled units is replaced by askSize
                        // plus 1 to 3 lot steps, which meets that floor whenever askSize is not
                        // negative.
                        if (((Double)Delta[1]).doubleValue() < 100 * lotSize) {
                            Delta[1] = new Double(askSize + (random_.nextInt(3) + 1) * 100 * lotSize);
                        }
                        Delta[2] = new Long(currentTime);
                        // The bid size moves by up to 3 steps (nextInt(4)) instead of 2, with the
                        // same floor rule below.
                        Delta[4] = new Double(bidSize + 
                                bidSizeGrowthFactor * random_.nextInt(4) * 100.0 * lotSize);
                        if (((Double)Delta[4]).doubleValue() < 100 * lotSize) {
                            Delta[4] = new Double(bidSize + (random_.nextInt(3) + 1) * 100 * lotSize);
                        }
                        Delta[5] = new Long(currentTime);
                        // Previous close
                        Delta[6] = new Double(getDoubleFieldValue(tempRec, MDDefs.RDFIELD_CLOSE));
                        // Set the mid
                        Delta[11] = new Double((((Double)Delta[0]).doubleValue() + 
                                ((Double)Delta[3]).doubleValue()) / 2.0);
                        // Open and the close in slot 6 are copied unchanged, so the percentage
                        // change below is measured against the stored close.
                        Delta[12] = new Double(
                                getDoubleFieldValue(tempRec, MDDefs.RDFIELD_OPEN));
                        // The security id gets a .SIM suffix, while slots 19 and 112 carry the
                        // plain record name.
                        Delta[18] = tempRec.getName() + ".SIM";
                        Delta[19] = tempRec.getName();
                        Delta[112] = tempRec.getName();
                        Delta[113] = new Double(
                                getDoubleFieldValue(tempRec, MDDefs.RDFIELD_AVG_30DAY_VOLUME));
                        
                        // With lastPxTickProbability_ 100 the draw 0-99 is always below it, so
                        // slots 7-10 and 13-17 are filled on every tick; with 0 they never are and
                        // onRecordUpdate leaves those fields as they were.
                        boolean willLastPxTick = random_.nextInt(100) < lastPxTickProbability_;
                        
                        if (willLastPxTick) {
                            double high = getDoubleFieldValue(tempRec, MDDefs.RDFIELD_HIGH);     
                            double low = getDoubleFieldValue(tempRec, MDDefs.RDFIELD_LOW);
                            // High and low only widen: a last of 51 with high 50 raises the high
                            // to 51, and a last inside the range keeps both.
                            if (lastPrice > high)
                                high = lastPrice;
                            else if (lastPrice < low) {
                                low = lastPrice;
                            }
                            // Trade size is the smaller of the new ask and bid sizes, and volume
                            // grows by it in field units: a scaled size of 150000 adds 1500.
                            double lastSize = Math.min(((Double)Delta[1]).doubleValue(), 
                                    ((Double)Delta[4]).doubleValue());
                            int tempTotalVol = getIntFieldValue(tempRec, MDDefs.RDFIELD_ACUM_SIZE);
                            Delta[7] = new Double(high);
                            Delta[8] = new Double(lastPrice);
                            Delta[9] = new Double(lastSize);
                            Delta[10] = new Double(low);
                            // Percent change against the stored close: a last of 51.00 with a
                            // close of 50.00 gives 2.0.
                            Delta[13] = new Double((((Double)Delta[8]).doubleValue() - ((Double)Delta[6]).doubleValue()) / 
                                    ((Double)Delta[6]).doubleValue() * 100.0);
                            // The trade time is set ten seconds before the cycle timestamp.
                            Delta[14] = new Long(currentTime - 10 * 1000);
                            Delta[15] = new Boolean(sign > 0);
                            Delta[16] = new Double(getDoubleFieldValue(tempRec, MDDefs.RDFIELD_VWAP));
                            Delta[17] = new Integer(tempTotalVol + (int)Math.round(lastSize / 100.0));
                        }
                        int providerIdx = random_.nextInt(10);
                        IRDRecord masterRec = null;
                        try {                            
                            // The parent record, if cached, supplies the base bid and ask for the
                            // level-2 ladder; a lookup failure is logged and handled as having no
                            // parent.
                            masterRec = GlobalSystem.getRecordFacilityProxy().
                                getCachedRecord(tempRec.getParentRecordName());
                        }
                        catch (RDException rdExc) {
                            GlobalSystem.getLogFacility().error().write(rdExc);
                        }
                        double bidPrice = 0;
                        double askPrice = 0;
                        // Get the provider from the level 1
                        String providerName = null;
                        String allProviders[] = null;
                        if (securityInfo.equals("OPT")) {
                            allProviders = optionProviders;
                        }
                        else if (securityInfo.equals("FUT")) {
                            allProviders = futureProviders;
                        }
                        else {
                            allProviders = providers;
                        }
                        // If the record's exchange is neither of the first two entries of its
                        // list, the parent's bid is lowered and its ask raised by 0 to 2 cents
                        // each, with the bid floored at one cent; otherwise the parent's quote is
                        // taken as is.
                        if (masterRec != null) {
                            providerName = getStringFieldValue(tempRec, MDDefs.RDFIELD_SECURITY_EXCHANGE);
                            if (!providerName.equals(allProviders[0]) && !providerName.equals(allProviders[1])) {
                            	// Add some variation
                                bidPrice = masterRec.getDoubleFieldValue(MDDefs.RDFIELD_BID_PRICE) - 0.01 * random_.nextInt(3);
                                if (bidPrice < 0.01)
                                    bidPrice = 0.01;
                            	askPrice = masterRec.getDoubleFieldValue(MDDefs.RDFIELD_ASK_PRICE) + 0.01 * random_.nextInt(3);
                            }
                            else {
                                bidPrice = masterRec.getDoubleFieldValue(MDDefs.RDFIELD_BID_PRICE);
                                askPrice = masterRec.getDoubleFieldValue(MDDefs.RDFIELD_ASK_PRICE);
                            }
                        }
                        else {
                            // Without a parent, the ladder starts from this update's own bid and
                            // ask.
                            bidPrice = (Double)Delta[3];
                            askPrice = (Double)Delta[0];
                        }

                        // For each of ten levels, fills the ask price, size, time and venue at 30,
                        // 50, 70 and 90 plus idx, and the bid counterparts at 20, 40, 60 and 80
                        // plus idx, each level drawing its own venue.
                        for (int idx = 0; idx < 10; idx++) {
                            if (securityInfo.equals("OPT")) {
                                providerIdx = random_.nextInt(optionProviders.length);
                            }
                            else if (securityInfo.equals("FUT")) {
                        	    providerIdx = random_.nextInt(futureProviders.length);
                            }
                            else {
                                providerIdx = random_.nextInt(providers.length);
                            }                        	
                            double sig = random_.nextGaussian();
                            // signum comes from a separate gaussian: values below 0.5, about 69%
                            // of draws, keep the sign of the size perturbation.
                            double signum = sig < 0.5 ? 1.0 : -1.0;
                            // A level size is the new ask size plus a gaussian multiple of itself,
                            // truncated to int; anything below 100 scaled units is reset to one
                            // hundred lots, which is 10000 for lot 100.
                            Delta[50 + idx] = new Double(((Double)Delta[1]).doubleValue() + 
                                    (int)(random_.nextGaussian() * 
                                    ((Double)Delta[1]).doubleValue() * signum));
                            if (((Double)Delta[50 + idx]) < 100) {
                                Delta[50 + idx] = new Double(getLotSize(tempRec) * 100);
                            }
                            // Integer division steps the ask price one cent every three levels:
                            // levels 0-2 at the base ask, 3-5 one cent up, 6-8 two cents, 9 three
                            // cents.
                            Delta[30 + idx] = new Double(askPrice + 0.01 * (idx / 3)); 

                            // Level times scatter around now with a five-minute standard
                            // deviation, so some land after the current time.
                            Delta[70 + idx] = new Long(System.currentTimeMillis() - 
                                    (long)(random_.nextGaussian() * 60000.0 * 5.0));
                            if (securityInfo.equals("OPT")) {
                                Delta[90 + idx] = optionProviders[providerIdx];
                            }
                            else if (securityInfo.equals("FUT")) {
                                Delta[90 + idx] = futureProviders[providerIdx];
                            }
                            else {
                                Delta[90 + idx] = providers[providerIdx];
                            }
                            // Now the bids
                            if (securityInfo.equals("OPT")) {
                                providerIdx = random_.nextInt(optionProviders.length);
                            }
                            else if (securityInfo.equals("FUT")) {
                        	    providerIdx = random_.nextInt(futureProviders.length);
                            }
                            else {
                                providerIdx = random_.nextInt(providers.length);
                            }                            
                            sig = random_.nextGaussian();
                            signum = sig < 0.5 ? 1.0 : -1.0;
                            // Bid level sizes start from the bid size but scale the gaussian by
                            // the ask size in slot 1, and only negative results are reset to one
                            // hundred lots.
                            Delta[40 + idx] = new Double(((Double)Delta[4]).doubleValue() + 
                                    (int)(random_.nextGaussian() * 
                                    ((Double)Delta[1]).doubleValue() * signum));
                            if (((Double)Delta[40 + idx]).doubleValue() < 0) {
                                Delta[40 + idx] = new Double(getLotSize(tempRec) * 100);
                            }
                            // Bid prices step down one cent every four levels: 0-3 at the base
                            // bid, 4-7 one cent lower, 8-9 two cents lower, each floored at 0.01.
                            Delta[20 + idx] = new Double(bidPrice - 0.01 * (idx / 4)); 
                            if (((Double)Delta[20 + idx]).doubleValue() < 0.01) {
                                Delta[20 + idx] = new Double(0.01);
                            }

                            Delta[60 + idx] = new Long(System.currentTimeMillis() - 
                                    (long)(random_.nextGaussian() * 60000.0 * 5.0));
                            if (securityInfo.equals("OPT")) {
                                Delta[80 + idx] = optionProviders[providerIdx];
                            }
                            else if (securityInfo.equals("FUT")) {
                                Delta[80 + idx] = futureProviders[providerIdx];
                            }
                            else {
                                Delta[80 + idx] = providers[providerIdx];
                            }                                                       
                        }
                        if (DEBUG) {
                            GlobalSystem.getLogFacility().info().write(
                                recordToString(tempRec) + "\n");
                            GlobalSystem.getLogFacility().info().write("Change of " + changePercent * sign);
                        }                        
                        // Passes the record and the filled slot array on; onRecordUpdate expects
                        // exactly this slot layout when it receives an update.
                        invokeOnRecordUpdate(tempRec, Delta);
                    }                                                            
                    }
                }
            }
        };
        // Started here; pause only parks the thread, and nothing in this class ends its loop.
        thread.start();
    }

    /**
     * Publishes this object through the static simulatorProviderInstance_; a later construction
     * replaces it.
     */
    public void initInstance() {
        simulatorProviderInstance_ = this;
    }

    /**
     * Sets the flag under pauseLock_ so the tick thread parks at its next wait, letting a cycle
     * already running finish, then reports disconnected status.
     */
    public void pause() {
        synchronized(pauseLock_) {
            isPaused_ = true;
        }
        updateStatus("disconnected", null);
    }
    
    /**
     * Clears the flag and wakes the thread, which ticks at once whether it was parked or in a
     * timed wait, then reports connected status.
     */
    public void resume() {
        synchronized(pauseLock_) {
            isPaused_ = false;
            pauseLock_.notifyAll();
        }
        updateStatus("connected", null);
    }

    /**
     * Takes effect at the next wait; a wait already running keeps its old length unless resume
     * wakes it.
     */
    public void setHeartBeat(int h) {
        heartbeat_ = h;
    }
    
    /**
     * Changes whether later updates and initializations carry the ten-level ladder; records
     * already written keep their level fields.
     */
    public void setLevel2Flag(boolean s) {
        sendLevel2_ = s;
    }

    /**
     * Reads the resource as text, one entry per line as name and price separated by spaces; lines
     * with fewer than two tokens or an unparsable price are skipped, extra tokens are ignored, and
     * a repeated name keeps its last value, so XYZ 12.50 stores XYZ → 12.5. A null resource loads
     * nothing, and directory or read errors are logged.
     */
    private void loadInitialPrices(String initialPricesResource) {
        try {        
            //Retrieve the resource
            IDirectoryResource instrumentResource =
                SimpleDirectoryAccess.retrieveResource(initialPricesResource);
            if (instrumentResource != null) {
                BufferedReader in = new BufferedReader(
                        new StringReader(UtilityFunctions.bytesToString(
                                instrumentResource.getDirectoryValue())));
                String instrument = null;
                String price = null;
                try {
                    while ((instrument = in.readLine()) != null) {
                        //Read the instrument
                        instrument = instrument.trim();
                        //Assume space is the delimiter
                        StringTokenizer st = new StringTokenizer(instrument, " ");
                        int numberOfTokens = st.countTokens();
                        
                        if (numberOfTokens >= 2) {
                            instrument = st.nextToken();
                            price = st.nextToken();
                            try {
                                Double initialPrice = Double.valueOf(price);
                                initialPrices_.put(instrument,initialPrice);                                
                            }
                            catch (Exception e) {
                                //Do not propagate
                                //We could not parse the price - bad formatting !
                            }                            
                        }                            
                    }
                }
                catch (IOException exc) {
                    GlobalSystem.getLogFacility().error().write(exc);
                }
            }
        }
        catch (DirectoryException dExc) {
            GlobalSystem.getLogFacility().error().write(dExc);
        }
    }

    /**
     * Registers a record once per name: starting values are computed on a clone taken under the
     * record's lock, both records go to invokeOnRecordInitialize, and only after that succeeds is
     * the instrument added to the list and map. Any exception is logged and leaves the name
     * unsubscribed, so a later subscribe tries again. Appending makes it the last index, which the
     * tick thread's size check usually ticks first on its next cycle.
     */
    @Override
    protected void subscribe(IRDRecord treatedRecord) {
        synchronized ( instrumentList_ ) {
            String name = treatedRecord.getName();
            if (nameToInstrumentMap_.get(name) == null) {
                if (DEBUG)            
                    System.out.println(toString());
                SimulatedInstrument tempInstr = 
                    new SimulatedInstrument(name, treatedRecord);
                try {                
                   //Sets the initial values
                    IRDRecord valuesContainer;
                    //Clone the record first
                    // synchronized on the record's lock object
                    synchronized (getLockObjForRecord(treatedRecord)) {
                        valuesContainer = (IRDRecord)treatedRecord.clone();
                    }
                    setInitialValues(valuesContainer);
                    invokeOnRecordInitialize(treatedRecord, valuesContainer);
                    instrumentList_.add(tempInstr);
                    nameToInstrumentMap_.put(name, tempInstr);
                }
                catch (Exception exc) {
                    GlobalSystem.getLogFacility().error().write(0,
                            "Could not subscribe to " + name);
                    GlobalSystem.getLogFacility().error().write(2, exc);
                }
            }
        }
    }
    
    /**
     * Returns without effect; a record passed here is not added to the simulation.
     */
    protected void subscribeWithoutDelay(IRDRecord treatedRecord) {
        return;
    }
    
    /**
     * Removes the named instrument and every subscribed name whose L1 record name, per
     * RDRecordFacilityProxyBase.getL1RecordName, equals it. Keys are copied to an array first so
     * map entries can be removed during the scan. An unknown name removes nothing from the list,
     * since ArrayList.remove(null) only matches null elements.
     */
    @Override
    protected void unsubscribe(String instrumentName) {
        synchronized ( instrumentList_ ) {
            instrumentList_.remove(nameToInstrumentMap_.
                    remove(instrumentName));
            // We have to delete the elements from the
            // L1 - associated L2 names
            String keys[] = (String[])
                nameToInstrumentMap_.keySet().
                    toArray(new String[nameToInstrumentMap_.size()]);
            for (int k = 0; k < keys.length; k++) {
                String l1Name = 
                    RDRecordFacilityProxyBase.getL1RecordName(
                            keys[k]);
                if (instrumentName.equals(l1Name)) {
                    instrumentList_.remove(nameToInstrumentMap_.
                            remove(keys[k]));
                }
            }
        }
    }
    
    /**
     * Unpacks the tick's slot array into record fields; each slot is null-checked, so fields whose
     * slot is empty, such as the last-trade slots when the last price did not tick, keep their
     * values. Prices are truncated to cents by the int cast, not rounded, so 12.349 becomes 12.34,
     * and sizes are divided by 100 to undo the tick's scaling.
     */
    @Override
    protected void onRecordUpdate(IRDRecord target, Object update) {
        IRDRecordFacilityForProvider facility = getRecordFacility();
        
        Object[] Delta = (Object[])update;
        
        if (Delta[0] != null)
            setFieldValue(target, MDDefs.RDFIELD_ASK_PRICE, 
                    (int)(((Double)Delta[0]).doubleValue() * 100) / 100.0);
        if (Delta[1] != null)
            setFieldValue(target, MDDefs.RDFIELD_ASK_SIZE, 
                    ((Double)Delta[1]).doubleValue() / 100.0);
        if (Delta[2] != null)
            setFieldValue(target, MDDefs.RDFIELD_ASK_TIME, 
                    ((Long)Delta[2]).longValue());
        if (Delta[3] != null)
            setFieldValue(target, MDDefs.RDFIELD_BID_PRICE, 
                    (int)(((Double)Delta[3]).doubleValue() * 100) / 100.0);
        if (Delta[4] != null)
            setFieldValue(target, MDDefs.RDFIELD_BID_SIZE, 
                    ((Double)Delta[4]).doubleValue() / 100.0);
        if (Delta[5] != null)
            setFieldValue(target, MDDefs.RDFIELD_BID_TIME, 
                    ((Long)Delta[5]).longValue());
        if (Delta[6] != null)
            setFieldValue(target, MDDefs.RDFIELD_CLOSE, 
                    (int)(((Double)Delta[6]).doubleValue() * 100) / 100.0);
        if (Delta[7] != null)
            setFieldValue(target, MDDefs.RDFIELD_HIGH, 
                    (int)(((Double)Delta[7]).doubleValue() * 100) / 100.0);
        if (Delta[8] != null)
            setFieldValue(target, MDDefs.RDFIELD_LAST_PRICE, 
                    (int)(((Double)Delta[8]).doubleValue() * 100) / 100.0);
        if (Delta[9] != null)
            setFieldValue(target, MDDefs.RDFIELD_LAST_SIZE, 
                    ((Double)Delta[9]).doubleValue() / 100.0);
        if (Delta[10] != null)
            setFieldValue(target, MDDefs.RDFIELD_LOW, 
                    (int)(((Double)Delta[10]).doubleValue() * 100) / 100.0);
        if (Delta[11] != null)
            setFieldValue(target, MDDefs.RDFIELD_MID_PRICE, 
                    (int)(((Double)Delta[11]).doubleValue() * 100) / 100.0);
        if (Delta[12] != null)
            setFieldValue(target, MDDefs.RDFIELD_OPEN, 
                    (int)(((Double)Delta[12]).doubleValue() * 100) / 100.0);
        if (Delta[13] != null) 
            setFieldValue(target, MDDefs.RDFIELD_PERCENTAGE_CHANGE, 
                    ((Double)Delta[13]).doubleValue()); 
        if (Delta[14] != null) 
            setFieldValue(target, MDDefs.RDFIELD_TRADE_TIME, 
                    ((Long)Delta[14]).longValue());
        // A Boolean true maps to 1 (up) and false to 2, which the next tick reads back from
        // TICK_UP_DOWN.
        if (Delta[15] != null) {
            setFieldValue(target, MDDefs.RDFIELD_TICK_UP_DOWN, (((Boolean)Delta[15]).booleanValue() 
                        ? 1 : 2));
        }
        if (Delta[16] != null) { 
            setFieldValue(target, MDDefs.RDFIELD_VWAP, 
                    (int)(((Double)Delta[16]).doubleValue() * 100) / 100.0);
        }

        if (Delta[17] != null) {
            setFieldValue(target, MDDefs.RDFIELD_ACUM_SIZE, 
                    ((Integer)Delta[17]).intValue());
        }

        if (Delta[18] != null)
            setFieldValue(target, MDDefs.RDFIELD_SECURITY_ID, 
                    (String)Delta[18]);
        // Set the corresponding L1 fields
        if (Delta[19] != null)
            setFieldValue(target, MDDefs.RDFIELD_EXCHANGE_SYMBOL, 
                    (String)Delta[19]);

        if (Delta[112] != null)
            setFieldValue(target, MDDefs.RDFIELD_INSTRUMENT, 
                    (String)Delta[112]);        

        if (Delta[113] != null)
            setFieldValue(target, MDDefs.RDFIELD_AVG_30DAY_VOLUME, ((Double)Delta[113]).doubleValue());
        
        if (Delta[114] != null)
            setFieldValue(target, MDDefs.RDFIELD_ASK_PROVIDER, (String)Delta[114]);
        if (Delta[115] != null)
            setFieldValue(target, MDDefs.RDFIELD_BID_PROVIDER, (String)Delta[115]);
        
        //Let's make the private provider some times set the provider
        if(random_.nextInt(2) ==0 ){
        	// The last provider is copied from the ask venue or the bid venue with equal chance.
        	if (Delta[114] != null)
        		setFieldValue(target, MDDefs.RDFIELD_LAST_PROVIDER, (String)Delta[114]);	
        } else{
        	if (Delta[115] != null)
        		setFieldValue(target, MDDefs.RDFIELD_LAST_PROVIDER, (String)Delta[115]);
        }
        
        // setLevel2Fields reads slots 20-99 without null checks, so while level 2 is on an update
        // must fill all of them, as the tick thread's array does.
        if (sendLevel2_) {
            setLevel2Fields(facility, target, Delta);
        }
        
        // Type, underlying and analytics are applied after the ladder; underlying and theoretical
        // prices are truncated to cents, while volatilities and analytics are stored as given.
        if (Delta[100] != null)
            setFieldValue(target, MDDefs.RDFIELD_SECURITY_TYPE, (String)Delta[100]);

        if (Delta[101] != null)
            setFieldValue(target, MDDefs.RDFIELD_UNDERLYING, (String)Delta[101]);
        
        if (Delta[102] != null)
            setFieldValue(target, MDDefs.RDFIELD_UNDERLYING_LAST_PRICE,
                (int)(((Double)Delta[102]).doubleValue() * 100) / 100.0);

        if (Delta[103] != null)
            setFieldValue(target, MDDefs.RDFIELD_THEORETICAL_LAST_PRICE,
                (int)(((Double)Delta[103]).doubleValue() * 100) / 100.0);        
        
        if (Delta[104] != null)
            setFieldValue(target, MDDefs.RDFIELD_THEORETICAL_VOL, 
                    ((Double)Delta[104]).doubleValue());

        if (Delta[105] != null)
            setFieldValue(target, MDDefs.RDFIELD_IMPLIED_VOL, 
                    ((Double)Delta[105]).doubleValue());        

        if (Delta[106] != null)
            setFieldValue(target, MDDefs.RDFIELD_DELTA, 
                    ((Double)Delta[106]).doubleValue());        

        if (Delta[107] != null)
            setFieldValue(target, MDDefs.RDFIELD_GAMMA, 
                    ((Double)Delta[107]).doubleValue());        

        if (Delta[108] != null)
            setFieldValue(target, MDDefs.RDFIELD_VEGA, 
                    ((Double)Delta[108]).doubleValue());        

        if (Delta[109] != null)
            setFieldValue(target, MDDefs.RDFIELD_THETA, 
                    ((Double)Delta[109]).doubleValue());        

        if (Delta[110] != null)
            setFieldValue(target, MDDefs.RDFIELD_RHO, 
                    ((Double)Delta[110]).doubleValue());        

        if (Delta[111] != null)
            setFieldValue(target, MDDefs.RDFIELD_BETA, 
                    ((Double)Delta[111]).doubleValue());        
    }
    
    /**
     * Writes level idx (0-9) to consecutive tags starting at each BESTASK1 and BESTBID1 field, so
     * each kind needs ten adjacent tags; sizes are divided by 100 and prices truncated to cents as
     * in onRecordUpdate.
     */
    protected void setLevel2Fields(IRDRecordFacilityForProvider facility, 
            IRDRecord target, Object[] Delta) {
        
        for (int idx = 0; idx < 10; idx++) {
            // Levels built from the ask side
            setFieldValue(target, MDDefs.RDFIELD_BESTASK1_SIZE + idx, 
                    ((Double)Delta[50 + idx]).doubleValue() / 100.0);
            setFieldValue(target, MDDefs.RDFIELD_BESTASK1_PRICE + idx, 
                    (int)(((Double)Delta[30 + idx]).doubleValue() * 100) / 100.0);
            setFieldValue(target, MDDefs.RDFIELD_BESTASK1_TIME + idx, 
                    ((Long)Delta[70 + idx]).longValue());
            setFieldValue(target, MDDefs.RDFIELD_BESTASK1_PROVIDER + idx, 
                    (String)Delta[90 + idx]); 
            
            // Levels built from the bid side
            setFieldValue(target, MDDefs.RDFIELD_BESTBID1_SIZE + idx, 
                    ((Double)Delta[40 + idx]).doubleValue() / 100.0);
            setFieldValue(target, MDDefs.RDFIELD_BESTBID1_PRICE + idx, 
                    (int)(((Double)Delta[20 + idx]).doubleValue() * 100) / 100.0);
            setFieldValue(target, MDDefs.RDFIELD_BESTBID1_TIME + idx, 
                    ((Long)Delta[60 + idx]).longValue());
            setFieldValue(target, MDDefs.RDFIELD_BESTBID1_PROVIDER + idx, 
                    (String)Delta[80 + idx]);          
        }
    }
    
    /**
     * Seeds a ten-level ladder: ask sizes 5 to 14 lots and bid sizes 8 to 17 lots, prices climbing
     * two cents per level from the given ask and from the given bid, times scattered around now,
     * and venues drawn from the list for the security type.
     */
    protected void setLevel2InitialFields(IRDRecordFacilityForProvider facility, 
            IRDRecord target, String securityInfo, double ask, double bid) {
        
        for (int idx = 0; idx < 10; idx++) {
            int providerIdx;
            if (securityInfo.equals("OPT")) {
                providerIdx = random_.nextInt(optionProviders.length);
            }
            else if (securityInfo.equals("FUT")) {
        	providerIdx = random_.nextInt(futureProviders.length);
            }            
            else {
                providerIdx = random_.nextInt(providers.length);
            }
            // For lot 100, level 0 is 500 and level 9 is 1400; the double setter then rounds and
            // lot-converts these size tags.
            setFieldValue(target, MDDefs.RDFIELD_BESTASK1_SIZE + idx, (5.0 + idx) * 
                    getLotSize(target));
            setFieldValue(target, MDDefs.RDFIELD_BESTASK1_PRICE + idx, 
                    ask + 0.02 * idx);
            setFieldValue(target, MDDefs.RDFIELD_BESTASK1_TIME + idx, 
                    System.currentTimeMillis() - 
                    (long)(random_.nextGaussian() * 60000.0 * 5.0));
            if (securityInfo.equals("OPT")) {
                setFieldValue(target, MDDefs.RDFIELD_BESTASK1_PROVIDER + idx, 
                    optionProviders[providerIdx]);
            }
            else if (securityInfo.equals("FUT")) {
            	setFieldValue(target, MDDefs.RDFIELD_BESTASK1_PROVIDER + idx, 
                        futureProviders[providerIdx]);
            }
            else {
                setFieldValue(target, MDDefs.RDFIELD_BESTASK1_PROVIDER + idx, 
                    providers[providerIdx]);
            }
            
            // Now the bid side
            if (securityInfo.equals("OPT")) {
                providerIdx = random_.nextInt(optionProviders.length);
            }
            else if (securityInfo.equals("FUT")) {
         	   providerIdx = random_.nextInt(futureProviders.length);
            }
            else {
                providerIdx = random_.nextInt(providers.length);
            }
            setFieldValue(target, MDDefs.RDFIELD_BESTBID1_SIZE + idx, (8.0 + idx) * 
                    getLotSize(target));
            setFieldValue(target, MDDefs.RDFIELD_BESTBID1_PRICE + idx, 
                    bid + 0.02 * idx);
            setFieldValue(target, MDDefs.RDFIELD_BESTBID1_TIME + idx, 
                    System.currentTimeMillis() - 
                    (long)(random_.nextGaussian() * 60000.0 * 5.0));
            if (securityInfo.equals("OPT")) {
                setFieldValue(target, MDDefs.RDFIELD_BESTBID1_PROVIDER + idx, 
                    optionProviders[providerIdx]);
            }
            else if (securityInfo.equals("FUT")) {
            	setFieldValue(target, MDDefs.RDFIELD_BESTBID1_PROVIDER + idx, 
                        futureProviders[providerIdx]);
            }            
            else {
                setFieldValue(target, MDDefs.RDFIELD_BESTBID1_PROVIDER + idx, 
                    providers[providerIdx]);
            }
        }
    }
    
    /**
     * Fills a fresh record, under its lock, with a consistent starting quote: price, bid, ask,
     * mid, open, close, high and low, lot size, volumes, identifiers, analytics and the ladder.
     * The security type deduced from the name decides how the price is obtained.
     */
    protected void setInitialValues(IRDRecord target) {
        /*
         * Here we do the following:
         *  Pick a random stock price around the average price. 
         *  Set the high = low to the last price
         *  Initialize the rest of the record from it
         */
        synchronized(getLockObjForRecord(target)) {
        IRDRecordFacilityForProvider facility = getRecordFacility();
             
        // Current time to be used for the stamps
        long currentTime = System.currentTimeMillis();
        
        // With the defaults and a gaussian draw of 0.5: |10 + 70| + 2 = 82.00, bid round(81.918) =
        // 81.92, mid 81.96, which becomes open and last; the +2 keeps the ask at 2.00 or more.
        double ask = UtilityFunctions.
        roundToPrecision(Math.abs(random_.nextGaussian() * avgStockPriceDeviation_ + avgStockPrice_) + 2.0, 2);

        // bid is 0.1% below the ask
        double bid = UtilityFunctions.roundToPrecision(ask * 0.999, 2);
        double mid = UtilityFunctions.roundToPrecision((ask + bid) / 2.0, 2);
                
        // Set it at the open for the time being
        double open = mid;
        double last = mid;
        
        double underLast = last;
        double theoLast = last;
        double theoVolatility = 0;
        double impliedVolatility = 0;
        // The same bounded redraw as the tick thread; it is the implied volatility for options and
        // is stored for every type.
        while (impliedVolatility < 0.2 || impliedVolatility > 1.0) {
            impliedVolatility = 0.45 * Math.exp(0.1 * random_.nextGaussian());
        }
        double delta;
        double gamma;
        double vega;
        double theta;
        double rho;
        double beta;
        
        double optionValues[] = null;
        
        // Type and lot size come from the name; the lot size is written first so later size writes
        // and getLotSize already see it.
        String securityInfo = deduceSecurityType(target.getName());
        // Set the lot size if folks know no better
        int lSize = deduceLotSize(target.getName());
        setFieldValue(target, MDDefs.RDFIELD_LOT_SIZE, lSize);
        
        String underlying;
        String expDate;
        char putOrCall;
        if (securityInfo.equals("OPT")) {
            underlying = deduceUnderlying(target.getName());
            putOrCall = deducePutOrCall(target.getName());
            expDate = deduceOptionExpirationDate(target.getName());                    
            double strikePrice = deduceStrikePrice(target.getName());
            
            double yearsToExp = calculateYearsToExp(expDate);
            // Underlying price from a subscribed instrument or loaded prices; -1 when neither
            // knows it, and then the random stock-style price is used instead.
            underLast = getLastPriceForInstrument(underlying);
            if (underLast < 0)
                underLast = last;
            // Reuses the underlying's stored theoretical volatility if any instrument provides
            // one, otherwise draws one in [0.2, 1.0] centred near 0.5.
            theoVolatility = getTheoreticalVolForInstrument(underlying);
            if (theoVolatility < 0) {
                while (theoVolatility < 0.2 || theoVolatility > 1.0) {
                    theoVolatility = 0.5 * Math.exp(0.1 * random_.nextGaussian());
                }
            }
            // The first evaluation at theoretical volatility gives the analytics and theoretical
            // price; the second at implied volatility gives the last, with ask and bid ±10% and
            // open and mid equal to the last.
            optionValues = MDUtilityFunctions.getOptionValues(putOrCall, underLast, 
                    strikePrice, yearsToExp, rate_, theoVolatility);
            delta = optionValues[MDUtilityFunctions.BLSCH_DELTA];
            gamma = optionValues[MDUtilityFunctions.BLSCH_GAMMA];
            vega = optionValues[MDUtilityFunctions.BLSCH_VEGA];
            theta = optionValues[MDUtilityFunctions.BLSCH_THETA];
            rho = optionValues[MDUtilityFunctions.BLSCH_RHO];            
            beta = 0;
            theoLast = optionValues[MDUtilityFunctions.BLSCH_PRICE];
            // Increase the volatility to spice up the prices
            optionValues = MDUtilityFunctions.getOptionValues(putOrCall, underLast, 
                    strikePrice, yearsToExp, rate_, impliedVolatility);
            last = optionValues[MDUtilityFunctions.BLSCH_PRICE];                    
            ask = last * 1.1;
            bid = last * 0.9;
            mid = last;
            open = last;                                          
        }
        else if (securityInfo.equals("FUT")) {
            underlying = deduceUnderlying(target.getName());
            expDate = deduceFutureExpirationDate(target.getName());
            double yearsToExp = calculateYearsToExp(expDate);
            underLast = getLastPriceForInstrument(underlying);
            if (underLast < 0)
            	underLast = last;
            //Theoretical last price = underlying price exp(rate*timeToExp) 
            last = underLast * Math.exp(rate_*yearsToExp);
            theoLast = last;
            delta = 1.0;
            gamma = 0;
            vega = 0;
            theta = 0;
            rho = 0;
            // Beta is uniform in [0.2, 1.7).
            beta = random_.nextDouble() * 1.5 + 0.2;                    
            ask = last * 1.1;
            bid = last * 0.9;
            mid = last;
            open = last;            		    
        }
        else {
            // Set the underlying to the instrument itself
            underlying = target.getName();
            double lastPriceInstrument = getLastPriceForInstrument(underlying);
            
            //If we have a last price for the instrument use it instead of a random value
            if(lastPriceInstrument > 0){
                // A known price replaces the random one, with ask 1% above and bid 0.1% below: a
                // last of 40 gives ask 40.40 and bid 39.96.
                last = lastPriceInstrument;                                
                ask = last * 1.01;
                bid = last * 0.999;
                mid = last;
                open = mid;
            }
            
            theoVolatility = getTheoreticalVolForInstrument(underlying);
            if (theoVolatility < 0) {
                while (theoVolatility < 0.2 || theoVolatility > 1.0) {
                    theoVolatility = 0.5 * Math.exp(0.1 * random_.nextGaussian());
                }
            }
            underLast = last;
            theoLast = last;
            delta = 1.0;
            gamma = 0;
            vega = 0;
            theta = 0;
            rho = 0;
            beta = random_.nextDouble() * 1.5 + 0.2;
        }
        
        setFieldValue(target, MDDefs.RDFIELD_ASK_PRICE, ask);
        // Starting sizes are 15, 18 and 16 lots for ask, bid and last, which for lot 100 is 1500,
        // 1800 and 1600.
        setFieldValue(target, MDDefs.RDFIELD_ASK_SIZE, 15.0 * lSize);
        setFieldValue(target, MDDefs.RDFIELD_ASK_TIME, currentTime);
        setFieldValue(target, MDDefs.RDFIELD_BID_PRICE, bid);
        setFieldValue(target, MDDefs.RDFIELD_BID_SIZE, 18.0 * lSize);        
        setFieldValue(target, MDDefs.RDFIELD_BID_TIME, currentTime);
        
        // Backset the open & Close
        setFieldValue(target, MDDefs.RDFIELD_OPEN, open);
        // Close is set equal to open, so a tick's percent change is measured from the starting
        // price.
        setFieldValue(target, MDDefs.RDFIELD_CLOSE, open);
        setFieldValue(target, MDDefs.RDFIELD_LAST_PRICE, last);
        setFieldValue(target, MDDefs.RDFIELD_LAST_SIZE, 16.0 * lSize);        
        setFieldValue(target, MDDefs.RDFIELD_HIGH, last);
        setFieldValue(target, MDDefs.RDFIELD_LOW, last);        
        setFieldValue(target, MDDefs.RDFIELD_MID_PRICE, mid);
        
        // Last equals open in every branch here, so this starts at zero.
        setFieldValue(target, MDDefs.RDFIELD_PERCENTAGE_CHANGE, 
                (last - open) / open * 100);        
        setFieldValue(target, MDDefs.RDFIELD_TRADE_TIME, currentTime);
        // Seeds the trend the tick thread reads: 1 (up) when the ask is above the open, as it
        // usually is since the ask sits above mid and last, otherwise 2.
        setFieldValue(target, MDDefs.RDFIELD_TICK_UP_DOWN, 
                (ask - open > 0 ? 1 : 2));
        setFieldValue(target, MDDefs.RDFIELD_VWAP, last);
        // Starting volume is 300 to 1200 times the lot size in steps of 100, and the 30-day
        // average 1000 to 5900 times the lot size.
        setFieldValue(target, MDDefs.RDFIELD_ACUM_SIZE, 
                (300 + random_.nextInt(10) * 100) * lSize);
        setFieldValue(target, MDDefs.RDFIELD_AVG_30DAY_VOLUME, 
                (1000 + random_.nextInt(50) * 100) * lSize);
        setFieldValue(target, MDDefs.RDFIELD_SECURITY_ID, 
                target.getName() + ".SIM");
        
        setFieldValue(target, MDDefs.RDFIELD_EXCHANGE_SYMBOL, 
                target.getName());
        setFieldValue(target, MDDefs.RDFIELD_INSTRUMENT, 
                target.getName());    
        setFieldValue(target, MDDefs.RDFIELD_SECURITY_TYPE, 
                securityInfo);
        setFieldValue(target, MDDefs.RDFIELD_UNDERLYING, 
                underlying);
        setFieldValue(target, MDDefs.RDFIELD_UNDERLYING_LAST_PRICE, underLast);
        setFieldValue(target, MDDefs.RDFIELD_THEORETICAL_LAST_PRICE, theoLast);
        setFieldValue(target, MDDefs.RDFIELD_THEORETICAL_VOL, theoVolatility);
        setFieldValue(target, MDDefs.RDFIELD_IMPLIED_VOL, impliedVolatility);
        setFieldValue(target, MDDefs.RDFIELD_DELTA, delta);
        setFieldValue(target, MDDefs.RDFIELD_GAMMA, gamma);
        setFieldValue(target, MDDefs.RDFIELD_VEGA, vega);
        setFieldValue(target, MDDefs.RDFIELD_THETA, theta);
        setFieldValue(target, MDDefs.RDFIELD_RHO, rho);
        setFieldValue(target, MDDefs.RDFIELD_BETA, beta);                

        // Level-1 venues start as N/A until the first tick fills them.
        setFieldValue(target, MDDefs.RDFIELD_ASK_PROVIDER, "N/A");
        setFieldValue(target, MDDefs.RDFIELD_BID_PROVIDER, "N/A");        
        // Now the private market maker
        setFieldValue(target, MDDefs.RDFIELD_LAST_PROVIDER, "N/A");
        
        // With the ladder off, all 80 level fields are written as zero or N/A so the record still
        // holds every level field.
        if (sendLevel2_)
            setLevel2InitialFields(facility, target, securityInfo, ask, bid);
        else {
            for (int k = 0; k < 10; k++) {
                setFieldValue(target, MDDefs.RDFIELD_BESTASK1_SIZE + k, 0d);
                setFieldValue(target, MDDefs.RDFIELD_BESTASK1_PRICE + k, 0d);
                setFieldValue(target, MDDefs.RDFIELD_BESTASK1_TIME + k, 0);
                setFieldValue(target, MDDefs.RDFIELD_BESTASK1_PROVIDER + k, "N/A");
                setFieldValue(target, MDDefs.RDFIELD_BESTBID1_SIZE + k, 0d);
                setFieldValue(target, MDDefs.RDFIELD_BESTBID1_PRICE + k, 0d);
                setFieldValue(target, MDDefs.RDFIELD_BESTBID1_TIME + k, 0);
                setFieldValue(target, MDDefs.RDFIELD_BESTBID1_PROVIDER + k, "N/A");        
            }
        }
        
        if (DEBUG)
            GlobalSystem.getLogFacility().info().write("Initializing record: " 
                + recordToString(target));
    }
    }
        
    /**
     * Formats the main level-1 and analytics fields on one line for debug logging; reads go
     * through the overridden getters, so a missing double prints NaN and a missing int prints 0.
     */
    protected String recordToString(IRDRecord rec) {
        StringBuffer buffer = new StringBuffer(64);
        buffer.append("[");
        buffer.append(rec.getName());
        buffer.append(" - ");
        buffer.append(" SecurityID: ").append(
            getStringFieldValue(rec, MDDefs.RDFIELD_SECURITY_ID));
        buffer.append(" Instrument: ").append(
                getStringFieldValue(rec, MDDefs.RDFIELD_INSTRUMENT));
        buffer.append(" ExchSymbol: ").append(
            getStringFieldValue(rec, MDDefs.RDFIELD_EXCHANGE_SYMBOL));        
        buffer.append(" SecurityType: ").
            append(getStringFieldValue(rec, MDDefs.RDFIELD_SECURITY_TYPE));
        buffer.append(" Last: ").
            append(getDoubleFieldValue(rec, MDDefs.RDFIELD_LAST_PRICE));
        buffer.append(" Bid: ").
            append(getDoubleFieldValue(rec, MDDefs.RDFIELD_BID_PRICE));        
        buffer.append(" Mid: ").
            append(getDoubleFieldValue(rec, MDDefs.RDFIELD_MID_PRICE));        
        buffer.append(" Ask: ").
            append(getDoubleFieldValue(rec, MDDefs.RDFIELD_ASK_PRICE));        
        buffer.append(" Open: ").
            append(getDoubleFieldValue(rec, MDDefs.RDFIELD_OPEN));
        buffer.append(" High: ").
            append(getDoubleFieldValue(rec, MDDefs.RDFIELD_HIGH));
        buffer.append(" Low: ").
            append(getDoubleFieldValue(rec, MDDefs.RDFIELD_LOW));        
        buffer.append(" Close: ").
            append(getDoubleFieldValue(rec, MDDefs.RDFIELD_CLOSE));        
        buffer.append(" Change: ").
            append(getDoubleFieldValue(rec, MDDefs.RDFIELD_PERCENTAGE_CHANGE)).
            append("%");
        buffer.append(" UNDERLYING: ").
            append(getStringFieldValue(rec, MDDefs.RDFIELD_UNDERLYING));        
        buffer.append(" UNDERLYING_LAST_PRICE: ").
            append(getDoubleFieldValue(rec, MDDefs.RDFIELD_UNDERLYING_LAST_PRICE));        
        buffer.append(" THEORETICAL_LAST_PRICE: ").
            append(getDoubleFieldValue(rec, MDDefs.RDFIELD_THEORETICAL_LAST_PRICE));        
        buffer.append(" DELTA: ").
            append(getDoubleFieldValue(rec, MDDefs.RDFIELD_DELTA));        
        buffer.append(" GAMMA: ").
            append(getDoubleFieldValue(rec, MDDefs.RDFIELD_GAMMA));        
        buffer.append(" VEGA: ").
            append(getDoubleFieldValue(rec, MDDefs.RDFIELD_VEGA));        
        buffer.append(" THETA: ").
            append(getDoubleFieldValue(rec, MDDefs.RDFIELD_THETA));        
        buffer.append(" RHO: ").
            append(getDoubleFieldValue(rec, MDDefs.RDFIELD_RHO));        
        buffer.append(" Total Daily Volume: ").
            append(getIntFieldValue(rec, MDDefs.RDFIELD_ACUM_SIZE));    
        buffer.append(" AVG 30 Day Volume: ").
            append(getIntFieldValue(rec, MDDefs.RDFIELD_AVG_30DAY_VOLUME));    
        buffer.append("]");
        return buffer.toString();    
    }
    
    /**
     * Returns the subscribed names sorted, read under the list lock so a concurrent subscribe or
     * unsubscribe cannot interleave with the snapshot.
     */
    @Override
    protected String getSubscriptionInfo() {
        synchronized(instrumentList_) {
            return new TreeSet(nameToInstrumentMap_.keySet()).toString();
        }
    }
    
    /**
     * Lists the main simulation parameters; subscribe prints it when DEBUG is on.
     */
    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer(64);
        buffer.append("Simulator Provider: \n");
        buffer.append("Avg. Stock price: ").append(avgStockPrice_).
                append("\n");
        buffer.append("Avg. Stock Price Deviation: ").append(avgStockPriceDeviation_).
                append("\n");
        buffer.append("Max. Move Percentage: ").append(maxPercentageChange_).
                append("%\n");
        buffer.append("Direction switch probability: ").append(directionSwitchProbability_).
                append("%\n");
        buffer.append("Update heartbeat: ").append(heartbeat_).append(" msec.\n");
        return buffer.toString();
    }
    
    /**
     * A new array on each call; the tick thread sizes its update array from the length, 116, so
     * the highest slot it writes, 115, must stay within it.
     */
    protected int[] getSupportedFieldTags() {
        return new int[] {
                1001, 1002, 1003, 1004, 1005, 1006, 1007, 1008, 1009, 1010, 1011, 1012, 1013, 1014, 1015, 1016,
                1017, 1000, 1024, 1022, 1027, 1028, 1029, 1030, 1031, 1032, 1033, 1034, 1035, 1036, 1037, 1038, 1039,
                1040, 1041, 1042, 1043, 1044, 1045, 1046, 1047, 1048, 1049, 1050, 1051, 1052, 1053, 1054, 1055, 1056,
                1057, 1058, 1059, 1060, 1061, 1062, 1063, 1064, 1065, 1066, 1067, 1068, 1069, 1070, 1071, 1072, 1073,
                1074, 1075, 1076, 1077, 1078, 1079, 1080, 1081, 1082, 1083, 1084, 1085, 1086, 1087, 1088, 1089, 1090,
                1091, 1092, 1093, 1094, 1095, 1096, 1097, 1098, 1099, 1100, 1101, 1102, 1103, 1104, 1105, 1106, 1107,
                1108, 1109, 1110, 1111, 1112, 1113, 1114, 1115, 1116, 1117, 1118, 1141, 1142, 1134, 1133
    };
    }
    
    /**
     * Finds a price for a name in three steps: the subscribed record's last price; else the
     * underlying price stored on the first subscribed record whose underlying is that name; else
     * the loaded initial price. Returns -1.0 when none matches, which callers test with < 0 or <=
     * 0. It takes no lock itself; both callers here run under the instrumentList_ lock.
     */
    private double getLastPriceForInstrument(String instrumentName) {
        SimulatedInstrument tempInstr;
        tempInstr = (SimulatedInstrument)nameToInstrumentMap_.
            get(instrumentName);
        double result = -1.0;
        if (tempInstr == null) {
            // Could be an underlying
            for (int k = 0; k < instrumentList_.size(); k++) {
                tempInstr =   (SimulatedInstrument)instrumentList_.get(k);
                String undName = getStringFieldValue(tempInstr.record_, MDDefs.RDFIELD_UNDERLYING);
                if (undName.equals(instrumentName)) {            
                    result = getDoubleFieldValue(tempInstr.record_, MDDefs.RDFIELD_UNDERLYING_LAST_PRICE);
                    break;
                }
            }
        }
        else {
            result = getDoubleFieldValue(tempInstr.record_, MDDefs.RDFIELD_LAST_PRICE);
        } 
        // A found value of exactly -1.0 is handled the same as not found.
        if(result == -1.0){
        	Double d = (Double)initialPrices_.get(instrumentName);
        	if(d!=null){
        		result = d.doubleValue();
        	}
        }
        return result;
    }
    
    /**
     * The same lookup as getLastPriceForInstrument for the theoretical volatility, without the
     * loaded-price fallback; -1.0 means unknown.
     */
    private double getTheoreticalVolForInstrument(String instrumentName) {
        SimulatedInstrument tempInstr;
        tempInstr = (SimulatedInstrument)nameToInstrumentMap_.
            get(instrumentName);
        if (tempInstr != null) {
            return getDoubleFieldValue(tempInstr.record_, MDDefs.RDFIELD_THEORETICAL_VOL);
        } else {
            for (int k = 0; k < instrumentList_.size(); k++) {
                tempInstr =   (SimulatedInstrument)instrumentList_.get(k);
                String undName = getStringFieldValue(tempInstr.record_, MDDefs.RDFIELD_UNDERLYING);
                if (undName.equals(instrumentName)) {            
                    return getDoubleFieldValue(tempInstr.record_, MDDefs.RDFIELD_THEORETICAL_VOL);
                }
            }
        }
        return -1.0;
    }
    
    /**
     * Only names deduced as CS get a lot of 100; options and futures get 1.
     */
    protected int deduceLotSize(String instrumentName) {
        // Just set the lot size if folks know no better
        int lSize = 1;
        String tempSecType = deduceSecurityType(instrumentName);
        if ("CS".equals(tempSecType)) {
            lSize = 100;
        }
        return lSize;
    }
    
    /**
     * Classifies a name by its underscores: two or more make an option and exactly one a future,
     * but only if the expiration text cut from the name parses in calculateYearsToExp; a parse
     * failure, or a name without underscores, gives CS.
     */
    protected String deduceSecurityType(String instrumentName) {
        int numberOfUnderscores = 0;
        int index = 0;
        String tempStr = instrumentName;
        // Counting stops at a trailing underscore, which ends the name.
        while ((index = tempStr.indexOf('_')) != -1) {
            numberOfUnderscores++;
            if (index == (tempStr.length() - 1)) {
                break;
            }
            tempStr = tempStr.substring(index + 1);
        }
        String securityInfo;
        if (numberOfUnderscores > 1) {
            // Option - if the expiration date can be parsed
            double yearsToExp = 0;
            String expDate = deduceOptionExpirationDate(instrumentName);
            try {
                yearsToExp = calculateYearsToExp(expDate);
                securityInfo = "OPT";            
            }
            catch (Exception exc) {
                securityInfo = "CS";
            }                       
        }                            
        else if (numberOfUnderscores == 1) {
            // Future - if the expiration date can be parsed
            double yearsToExp = 0;
            String expDate = deduceFutureExpirationDate(instrumentName);
            try {
                yearsToExp = calculateYearsToExp(expDate);
                securityInfo = "FUT";            
            }
            catch (Exception exc) {
                securityInfo = "CS";
            }               
        }
        else {
            securityInfo = "CS";
        }        
        return securityInfo;
    }
    
    /**
     * Everything before the first underscore; callers reach it only for OPT and FUT names, which
     * contain one.
     */
    protected String deduceUnderlying(String instrumentName) {
        int fromIndex = 0;
        fromIndex = instrumentName.indexOf('_');         
        return instrumentName.substring(0, fromIndex);
    }

    /**
     * The character right after the first underscore marks put or call as passed to
     * getOptionValues.
     */
    protected char deducePutOrCall(String instrumentName) {
        int fromIndex = 0;
        fromIndex = instrumentName.indexOf('_');         
        return instrumentName.charAt(fromIndex + 1);
    }
    
    /**
     * Eight characters starting three past the first underscore; the character between put/call
     * and the expiration is skipped.
     */
    protected String deduceOptionExpirationDate(String instrumentName) {
        int fromIndex = 0;
        fromIndex = instrumentName.indexOf('_');         
        return instrumentName.substring(fromIndex + 3, fromIndex + 11);
    }
    
    /**
     * Everything after the first underscore; calculateYearsToExp needs at least eight characters
     * of it.
     */
    protected String deduceFutureExpirationDate(String instrumentName) {
        int fromIndex = 0;
        fromIndex = instrumentName.indexOf('_');        
        return instrumentName.substring(fromIndex + 1);
    }
    
    /**
     * Strike text starts 12 past the first underscore, after the eight expiration characters and
     * one separator, and runs to a '[' if present or else to the end.
     */
    protected double deduceStrikePrice(String instrumentName) {
        int firstIndex = instrumentName.indexOf('_');
        int secondIndex = instrumentName.indexOf('[');
        if (secondIndex != -1)
            return Double.valueOf(instrumentName.substring(firstIndex + 12, secondIndex));
        else return Double.valueOf(instrumentName.substring(firstIndex + 12));
    }
    
    /**
     * Uses only the month (characters 4-5) and day (6-7) of the eight-character text and infers
     * the year: the current year if the month is later than this month, otherwise next year, so an
     * expiration in the current month is always placed a year out. The result is the time from
     * today's midnight to that date in 365-day years, so 73 days gives 0.2. Bad text throws, which
     * deduceSecurityType depends on.
     */
    protected double calculateYearsToExp(String expirationDate) {
        Date currentDate = new Date();
        Date currentDateOnly = new Date(currentDate.getYear(), currentDate.getMonth(), 
                currentDate.getDate());
        int expMonth = Integer.valueOf(expirationDate.substring(4, 6)).intValue() - 1;
        int expDay = Integer.valueOf(expirationDate.substring(6, 8)).intValue();
        int expYear;
        if (expMonth > currentDate.getMonth())
            expYear = currentDate.getYear();
        else 
            expYear = currentDate.getYear() + 1;
        Date expDate = new Date(expYear, expMonth, 
                expDay);
        return (expDate.getTime() - currentDateOnly.getTime()) / 365.0 / 24.0 / 60.0 / 60.0 / 1000.0;
    }        
    
    /**
     * Every setFieldValue override mirrors simulated tags into simulatedValues_ before the write,
     * in the caller's units, while the record itself receives any converted value.
     */
    @Override
    protected void setFieldValue(IRDRecord record, int fieldTag, String fieldValue) {
        if (needsToSimulate(fieldTag)) {
            setSimulatedValue(record, fieldTag, fieldValue);
        }
        super.setFieldValue(record, fieldTag, fieldValue);
    }
    
    /**
     * Size tags are rounded to whole units and, with sizesInLots_, divided by the lot: 1550 with
     * lot 100 is stored as 15.5.
     */
    @Override
    protected void setFieldValue(IRDRecord record, int fieldTag, double fieldValue) {
        if (needsToSimulate(fieldTag)) {
            setSimulatedValue(record, fieldTag, new Double(fieldValue));
        }
        if (isNormalizedField(fieldTag)) {
            fieldValue = Math.round(fieldValue);
            if (sizesInLots_) {
                fieldValue = fieldValue / getLotSize(record);
            }
        }
        super.setFieldValue(record, fieldTag, fieldValue);
    }
    
    /**
     * Long sizes use integer division in lot mode, so 1550 with lot 100 stores 15.
     */
    @Override
    protected void setFieldValue(IRDRecord record, int fieldTag, long fieldValue) {
        if (needsToSimulate(fieldTag)) {
            setSimulatedValue(record, fieldTag, new Long(fieldValue));
        }
        if (isNormalizedField(fieldTag) && sizesInLots_) {
            fieldValue = fieldValue / getLotSize(record);
        }        
        super.setFieldValue(record, fieldTag, fieldValue);
    }
    
    /**
     * Same as the long variant: integer division by the lot when sizesInLots_ is set.
     */
    @Override
    protected void setFieldValue(IRDRecord record, int fieldTag, int fieldValue) {
        if (needsToSimulate(fieldTag)) {
            setSimulatedValue(record, fieldTag, new Integer(fieldValue));
        }
        if (isNormalizedField(fieldTag) && sizesInLots_) {
            fieldValue = fieldValue / getLotSize(record);
        }        
        super.setFieldValue(record, fieldTag, fieldValue);
    }
    
    /**
     * Simulated tags are answered only from the side map, giving null when nothing was written;
     * other tags read the record when its context defines the tag, else null.
     */
    protected String getStringFieldValue(IRDRecord record, int fieldTag) {
        if (needsToSimulate(fieldTag)) {
            return (String)getSimulatedValue(record, fieldTag);
        }
        String result = null;
        if (record.getContext().getFieldIndex(fieldTag) >= 0) {
            result = record.getStringFieldValue(fieldTag);
        }
        return result;
    }
    
    /**
     * Returns NaN when the record's context lacks the tag. A stored simulated value wins and is
     * returned as written; otherwise, in lot mode, size tags are multiplied back by the lot,
     * reversing the division on write.
     */
    protected double getDoubleFieldValue(IRDRecord record, int fieldTag) {
        double result = Double.NaN;
        if (record.getContext().getFieldIndex(fieldTag) >= 0) {
            result = record.getDoubleFieldValue(fieldTag);
        }
        
        if (needsToSimulate(fieldTag)) {
            Double simVal = (Double)getSimulatedValue(record, fieldTag);
            if (simVal != null) {
                result = simVal.doubleValue();
            }
            else {
                if (isNormalizedField(fieldTag) && sizesInLots_) { 
                   result = result * getLotSize(record);
                }
            } 
        }
        else {
            if (isNormalizedField(fieldTag) && sizesInLots_) { 
                result = result * getLotSize(record);
             }
        }
        return result;
    }
    
    /**
     * Same resolution as getDoubleFieldValue, with 0 instead of NaN for a tag the context lacks.
     */
    protected int getIntFieldValue(IRDRecord record, int fieldTag) {
        int result = 0;
        if (record.getContext().getFieldIndex(fieldTag) >= 0) {
            result = record.getIntFieldValue(fieldTag);
        }
        
        if (needsToSimulate(fieldTag)) {
            Integer simVal = (Integer)getSimulatedValue(record, fieldTag);
            if (simVal != null) {
                result = simVal.intValue();
            }
            else {
                if (isNormalizedField(fieldTag) && sizesInLots_) { 
                    result = result * getLotSize(record);
                }
            } 
        }
        else {
            if (isNormalizedField(fieldTag) && sizesInLots_) { 
                result = result * getLotSize(record);
             }
        }
        
        return result;
    }
    
    /**
     * Reconnecting resumes the tick thread and reports connected.
     */
    @Override
    protected void reconnectImpl() throws Exception {
        resume();
    }
    
    /**
     * Disconnecting pauses the tick thread and reports success.
     */
    @Override
    protected boolean disconnectImpl() throws Exception {
        pause();
        return true;
    }
    
    /**
     * Matches the thread's unpaused start.
     */
    @Override
    protected String getInitialStatus() {
        return "connected";
    }
    
    /**
     * Prefers the record's lot-size field, which setInitialValues writes first; until it is set,
     * the lot is deduced from the name.
     */
    protected int getLotSize(IRDRecord record) {
        return (record.isFieldValueSet(MDDefs.RDFIELD_LOT_SIZE) ? 
                record.getIntFieldValue(MDDefs.RDFIELD_LOT_SIZE) : deduceLotSize(record.getName()));
    }

    /**
     * Requires both the global switch and membership in simulatedFieldTags_.
     */
    private boolean needsToSimulate(int fieldTag) {
        return simulateValues_ && UtilityFunctions.indexOfInArray(fieldTag, simulatedFieldTags_) >= 0;
    }
    
    /**
     * Creates each record's map on first write, sized for the simulated tags; maps are keyed by
     * record name, so records sharing a name share entries.
     */
    private void setSimulatedValue(IRDRecord record, int fieldTag, 
            Object fieldValue) {
        IntToObjectHashMap valuesHolder = simulatedValues_.get(record.getName());
        if (valuesHolder == null) {
            valuesHolder = new IntToObjectHashMap(simulatedFieldTags_.length);
            simulatedValues_.put(record.getName(), valuesHolder);
        }
        valuesHolder.put(fieldTag, fieldValue);
    }
    
    /**
     * Null when the record or tag has nothing stored, which the getters take as a signal to use
     * the record's own value.
     */
    private Object getSimulatedValue(IRDRecord record, int fieldTag) {
        Object result = null;
        IntToObjectHashMap valuesHolder = simulatedValues_.get(record.getName());
        if (valuesHolder != null) {
            result = valuesHolder.get(fieldTag);
        }
        
        return result;
    }
    
    /**
     * The normalized fields are the volume and size tags plus the two ten-level size ranges,
     * BESTBID1_SIZE to BESTBID10_SIZE and BESTASK1_SIZE to BESTASK10_SIZE.
     */
    private boolean isNormalizedField(int fieldTag) {
        boolean result = UtilityFunctions.indexOfInArray(fieldTag, normalizedFieldTags_) >= 0;
        
        if (!result) {
            result = fieldTag >= MDDefs.RDFIELD_BESTASK1_SIZE &&
                fieldTag < (MDDefs.RDFIELD_BESTASK1_SIZE + 10);
            if (!result) {
                result = fieldTag >= MDDefs.RDFIELD_BESTBID1_SIZE &&
                    fieldTag < (MDDefs.RDFIELD_BESTBID1_SIZE + 10);
            }
        }
        
        return result;
    }
    
    /**
     * Pairs a subscribed name with its live record; the tick thread and the lookups read record_
     * for current field values.
     */
    class SimulatedInstrument {
        public IRDRecord record_;
        public String name_;
        public boolean updated_;
        
        SimulatedInstrument(String name, IRDRecord record) {
            name_ = name;
            record_ = record;
        }
    }
}
