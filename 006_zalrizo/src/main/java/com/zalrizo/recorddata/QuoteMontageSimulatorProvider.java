/*
 * Simulates per-exchange level-2 quote books for a symbol. subscribe registers the symbol's own
 * record, then one child record per exchange named symbol[exchange], and can publish their names
 * as a comma list on the parent. setLevel2InitialFields seeds ten ask and ten bid rows from the
 * cached level-one quote, and setLevel2Fields overwrites a random number of rows from a fields
 * array and blanks the rest. Registration state lives in instrumentList_ and nameToInstrumentMap_,
 * and each recordChanged call here runs under its record's lock object.
 */
package com.zalrizo.recorddata;

import com.zalrizo.marketdata.MDDefs;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.SBuffer;

import java.util.Random;

/**
 * <code>RD Provider</code> for simulating level2 
 * <accessReference>public</accessReference>;
 * <threadSafety>safe</threadSafety>;
 */

public class QuoteMontageSimulatorProvider extends SimulatorProvider
{
  /** Establish default constructor
    * <accessReference>public</accessReference>;
    */
  public QuoteMontageSimulatorProvider()
  {
    setLevel2Flag(true);
  }

  /* (non-Javadoc)
   * @see com.zalrizo.recorddata.RDProvider#initInstance()
   */
  public void initInstance() 
  {
    // Exposes this instance through the static field; the instance initialized last is the one
    // kept.
    quoteMontageSimulatorProviderInstance_=this;
  }

  /* (non-Javadoc)
   * @see com.zalrizo.recorddata.SimulatorProvider#setLevel2Fields(com.zalrizo.recorddata.IRDRecordFacilityForProvider, com.zalrizo.recorddata.IRDRecord, java.lang.Object[])
   */
  protected void setLevel2Fields( IRDRecordFacilityForProvider facility, IRDRecord record, Object [] fields)
  {
    // SECURITY_EXCHANGE is read before any rows are written and written back at the end, so the
    // row updates below never change it.
    String source = getStringFieldValue( record, MDDefs.RDFIELD_SECURITY_EXCHANGE);
    int maxDepth=10;
    // nextInt(10) yields 0 to 9, so at most nine rows per side are filled and at least one is
    // always blanked; the buy and sell counts are drawn independently.
    int iBuyCount = RND.nextInt( maxDepth );
    int iSellCount = RND.nextInt( maxDepth);
    //Sell rows: prices at BESTASK1_PRICE+, sizes at BESTASK1_SIZE+, times at BESTASK1_TIME+
    for( int i=0;i<iSellCount;i++)
    {
      // Ask prices come from fields[30..], cut to cents by the int cast, which truncates toward
      // zero: 12.3456 becomes 1234, then 12.34. Entries must be Double or the cast throws.
      setFieldValue( record, MDDefs.RDFIELD_BESTASK1_PRICE+i, ( ( (int)(((Double)fields[30+i]).doubleValue() * 100)) / 100.0));
      // Sizes are the field value divided by 100, so 25000.0 becomes 250.0.
      double sellSize=((Double)fields[50+i]).doubleValue() / 100;
      //Correct sell sizes when needed
      if(i!=0)
      {
        // Equality is tested on the raw field prices, not the truncated ones, so prices that share
        // a cent but differ count as separate levels.
        if(((Double)fields[30+i]).doubleValue()==((Double)fields[30+i-1]).doubleValue())
        {
          // Read back from the record, so this is the corrected size written in the previous
          // iteration.
          double previousSize=record.getDoubleFieldValue(MDDefs.RDFIELD_BESTASK1_SIZE+i-1);
          if(sellSize>previousSize)
          {
            // A size above the previous row's size at the same price is cut to between 70 and 100
            // percent of it, then truncated: previous 200 with random 0.5 gives 170.
            sellSize=(int)(previousSize-RND.nextDouble()*previousSize*0.30);
            // Truncation gives 0 only when the previous size is below about 1.43; the previous
            // size is then reused.
            if(sellSize==0)
            {
              sellSize=previousSize;
            }
          }
        }
      }
      setFieldValue( record, MDDefs.RDFIELD_BESTASK1_SIZE+i, sellSize);
      setFieldValue( record, MDDefs.RDFIELD_BESTASK1_TIME+i, ((Long)fields[70+i]).longValue());
    }
    
    // Rows from the drawn count up to ten get negative infinity in size, price and time.
    for(int i=iSellCount;i<maxDepth;i++)
    {
      setFieldValue( record, MDDefs.RDFIELD_BESTASK1_SIZE + i, Double.NEGATIVE_INFINITY);
      setFieldValue( record, MDDefs.RDFIELD_BESTASK1_PRICE + i, Double.NEGATIVE_INFINITY);
      setFieldValue( record, MDDefs.RDFIELD_BESTASK1_TIME + i, Double.NEGATIVE_INFINITY );
    }
       
    //Buy rows: prices at BESTBID1_PRICE+, sizes at BESTBID1_SIZE+, times at BESTBID1_TIME+
    for(int i=0;i<iBuyCount;i++)
    {
      // Bid rows repeat the ask logic with prices at fields[20..], sizes at fields[40..] and times
      // at fields[60..].
      setFieldValue( record, MDDefs.RDFIELD_BESTBID1_PRICE+i, ( (int)(((Double)fields[20+i]).doubleValue() * 100)) / 100.0);
      double buySize=((Double)fields[40+i]).doubleValue() / 100;
      //Correct buy sizes when needed
      if(i!=0)
      {
        if(((Double)fields[20+i]).doubleValue()==((Double)fields[20+i-1]).doubleValue())
        {
          double previousSize=record.getDoubleFieldValue(MDDefs.RDFIELD_BESTBID1_SIZE+i-1);
          if(buySize>previousSize)
          {
            buySize=(int)(previousSize-RND.nextDouble()*previousSize*0.30);
            if(buySize==0)
            {
              buySize=previousSize;
            }
          }
        }
      }
      setFieldValue( record, MDDefs.RDFIELD_BESTBID1_SIZE+i, buySize);
      setFieldValue( record, MDDefs.RDFIELD_BESTBID1_TIME+i, ((Long)fields[60+i]).longValue());
    }
    for(int i=iBuyCount;i<maxDepth;i++)
    {
      setFieldValue( record, MDDefs.RDFIELD_BESTBID1_SIZE + i, Double.NEGATIVE_INFINITY);
      setFieldValue( record, MDDefs.RDFIELD_BESTBID1_PRICE + i, Double.NEGATIVE_INFINITY);
      setFieldValue( record, MDDefs.RDFIELD_BESTBID1_TIME + i, Double.NEGATIVE_INFINITY );
    }
    setFieldValue( record, MDDefs.RDFIELD_SECURITY_EXCHANGE,source );
  }
    
  /* (non-Javadoc)
   * @see com.zalrizo.recorddata.SimulatorProvider#setLevel2InitialFields(com.zalrizo.recorddata.IRDRecordFacilityForProvider, com.zalrizo.recorddata.IRDRecord, java.lang.String, double, double)
   */
  protected void setLevel2InitialFields( IRDRecordFacilityForProvider facility, IRDRecord record, String secType, double askPrice, double bidPrice)
  {
    //Init level 2 quotes from the level 1 record
    IRDRecord levelOneRecord = null;
    // A failed lookup is logged and handled like a missing level-one record.
    try
    {
      levelOneRecord=GlobalSystem.getRecordFacilityProxy().getCachedRecord(record.getRootRecordName());
    }
    catch(RDException ex)
    {
      GlobalSystem.getLogFacility().error().write(ex);
    }
    double initialBidPx = 0;
    double initialAskPx = 0;
    // A cached level-one record supplies BID_PRICE and ASK_PRICE; otherwise the two price
    // arguments are used.
    if(levelOneRecord!=null)
    {
      initialBidPx = levelOneRecord.getDoubleFieldValue( MDDefs.RDFIELD_BID_PRICE);
      initialAskPx = levelOneRecord.getDoubleFieldValue( MDDefs.RDFIELD_ASK_PRICE);
    }
    else
    {
      initialBidPx = askPrice;
      initialAskPx = bidPrice;
    }
    for( int i = 0; i < 10; i++ )
    {
      // Sizes and prices rise with depth: with lot size 100, row 3 has ask size 800, bid size
      // 1100, and both prices at their start plus 0.03.
      setFieldValue( record, MDDefs.RDFIELD_BESTASK1_SIZE + i, (5.0 + i) * getLotSize( record ) );
      setFieldValue( record, MDDefs.RDFIELD_BESTASK1_PRICE + i, initialAskPx + i * 0.01 );
      // Timestamps are now minus a Gaussian offset with a five-minute standard deviation, so they
      // can fall before or after the current time.
      setFieldValue( record, MDDefs.RDFIELD_BESTASK1_TIME + i,   System.currentTimeMillis() - (long)(random_.nextGaussian() * 60000 * 5) );
      setFieldValue( record, MDDefs.RDFIELD_BESTBID1_SIZE + i, (8.0 + i) * getLotSize( record ) );
      setFieldValue( record, MDDefs.RDFIELD_BESTBID1_PRICE + i, initialBidPx + i * 0.01 );
      setFieldValue( record, MDDefs.RDFIELD_BESTBID1_TIME + i,  System.currentTimeMillis() - (long)(random_.nextGaussian() * 60000 * 5));
    }
    setFieldValue( record, MDDefs.RDFIELD_SECURITY_EXCHANGE,getStringFieldValue( record, MDDefs.RDFIELD_SECURITY_EXCHANGE));
  }

 	/**
 	 * properly set level 2 record 
 	 */
 	protected void subscribe( IRDRecord record) 
  {
    SBuffer childRecordIdList=null;
    // The child id list is only built when the record context carries CHILD_RECORD_ID_LIST.
    boolean populateChildRecordIdList=record.isFieldInContext(MDDefs.RDFIELD_CHILD_RECORD_ID_LIST);
    if(populateChildRecordIdList)
    {
      childRecordIdList=new SBuffer();
    }
    String []exchanges=null;
    // Registration runs under instrumentList_, so two subscribes cannot both pass the map check
    // and create the same instrument.
    synchronized(instrumentList_)
    {
      String name=record.getName();
      String secType=deduceSecurityType(name);
      // Only CS, OPT and FUT select an exchange list.
      if(secType.equals("CS"))
      {
        exchanges=stockExchanges_;
      }
      else if(secType.equals("OPT"))
      {
        exchanges=optionExchanges_;
      }
      else if(secType.equals("FUT"))
      {
        exchanges=futureExchanges_;
      }
      
      if(nameToInstrumentMap_.get(name)==null)
      {
        SimulatedInstrument instrument=new SimulatedInstrument(name,record);
        try
        {
          // Values are set before the instrument is listed, so a failure here leaves the name
          // unregistered and a later subscribe tries again.
          setInitialValues( record );
          instrumentList_.add( instrument );
          nameToInstrumentMap_.put( name, instrument );
          
          synchronized(getLockObjForRecord(record)) 
          {
            getRecordFacility().recordChanged( record );
          }
        }
        catch( Exception ex )
        {
        	GlobalSystem.getLogFacility().error().write(0, "Could not subscribe to " + name);
        	GlobalSystem.getLogFacility().error().write(2, ex);
        }
      }
      
      for(int i=0;i<exchanges.length;i++)
      {
        //Get Level2 record
        String l2name=name+"["+exchanges[i]+"]";
        // Exchange A for symbol X gives X[A]; names are comma-joined in exchange order, such as
        // X[A],X[B].
        if(populateChildRecordIdList)
        {
          if(childRecordIdList.length()>0) 
          {
            childRecordIdList.append(',');
          }
          childRecordIdList.append(l2name);
        }
        // Fetched on every subscribe with the base name as root, even when the exchange record is
        // already registered.
        IRDRecord l2record=getRecordFacility().getRecordForPublishing( l2name, name, name); 
        if(nameToInstrumentMap_.get(l2name)==null)
        {
          
          SimulatedInstrument instrument=new SimulatedInstrument( l2name,l2record);
          try
          {
            setInitialValues( l2record );
            synchronized(getLockObjForRecord(l2record)) 
            {
              // The exchange goes into SECURITY_EXCHANGE before the first recordChanged, so the
              // initial publish already carries it.
              setFieldValue( l2record, MDDefs.RDFIELD_SECURITY_EXCHANGE, exchanges[i] );
            }
            instrumentList_.add( instrument );
            nameToInstrumentMap_.put( l2name, instrument );
            
            synchronized(getLockObjForRecord(l2record)) 
            {
              getRecordFacility().recordChanged( l2record );
            }
          }
          catch( Exception ex )
          {
           GlobalSystem.getLogFacility().error().write(0, "Could not subscribe to " + l2name);
           GlobalSystem.getLogFacility().error().write(2, ex);
          }
        }
      }
      // The parent is republished with the list only after every exchange record has been handled.
      if(populateChildRecordIdList)
      {
        synchronized(getLockObjForRecord(record)) 
        {
          setFieldValue( record, MDDefs.RDFIELD_CHILD_RECORD_ID_LIST, childRecordIdList.toString());
          getRecordFacility().recordChanged( record );
        }
      }
    }
  }
 	
  /**
   * Shared by all instances; it draws row counts and size cuts, while seeded timestamps use the
   * inherited random_.
   */
  private static Random RND=new Random();
  ///Public instance of this provider
  public static SimulatorProvider quoteMontageSimulatorProviderInstance_;
}
