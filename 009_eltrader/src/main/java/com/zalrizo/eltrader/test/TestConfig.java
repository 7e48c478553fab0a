/*
 * A command-line setup tool that boots the global and trading systems from a bootstrap XML file,
 * then can register a message filter in the global registry and seed the database with one of
 * several fixed portfolio trees. main checks the options, runs GlobalSystem.initialize before
 * ELTSystem.initialize, and only then runs the optional steps. Those steps call
 * ELTSystem.config(), GlobalSystem.getUserTicket() and the global registry, so they must come
 * after both initialize calls. Any Throwable reaching main is printed to standard output rather
 * than thrown further.
 */
package com.zalrizo.eltrader.test;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.oms.OMSPortfolioCategory;
import com.zalrizo.eltrader.oms.OMSPortfolioHierarchy;
import com.zalrizo.eltrader.oms.OMSPortfolioInfo;
import com.zalrizo.eltrader.oms.OMSPortfolioSetup;
import com.zalrizo.eltrader.oms.OMSdb;
import com.zalrizo.eltrader.oms.OMSystem;
import com.zalrizo.eltrader.util.boolexpr.ELTMessageBoolExpr;
import com.zalrizo.eltrader.util.boolexpr.ELTValueBoolExprElement;
import com.zalrizo.orb.OrbException;
import com.zalrizo.util.BadConfigFileException;
import com.zalrizo.util.BadConfigInfoException;
import com.zalrizo.util.BadRegistryFileException;
import com.zalrizo.util.CmdArgParser;
import com.zalrizo.util.GlobalRegistry;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.expr.bool.BoolExpr;
import com.zalrizo.util.expr.bool.BoolExprElement;
import com.zalrizo.util.xml.XMLData;

import java.sql.SQLException;
import java.util.HashMap;

public class TestConfig
{
    /**
     * Caches the Class object for this class; it stays null until the usage message is first
     * printed, and is then filled through classForName.
     */
    static Class testConfigClass;

    /**
     * Ignores its parser argument; main builds one after the optional setup steps and drops the
     * reference at once.
     */
    public TestConfig(CmdArgParser argParser) throws OrbException
    {
    }  //  public TestConfig

    /**
     * Chooses a portfolio tree by the initDB option value: "demo", "client1", "client2", "server"
     * or "rt". The OMSdb is built before the value is compared, but with any other value no tree
     * is built, no table is created and nothing is saved. Each matched branch builds a category
     * hierarchy top-down, attaches nodes parent-first, then creates the setup table and saves.
     */
    public static void initializeDB(CmdArgParser argParser) throws BadConfigFileException        //  static void initializeDB
    {
        try  {
            OMSdb db = new OMSdb(ELTSystem.config(),null);
            String dbName = argParser.getOptionValue("initDB");
            // The demo tree has four levels: 3 Parent nodes, 5 Accounts, 10 Baskets and 10 Country
            // leaves. Only the last category, Country, takes the flags (false, true); the others
            // take (true, false).
            if (dbName.equals("demo")) {
                OMSPortfolioHierarchy pfHi = new OMSPortfolioHierarchy();
                pfHi.addElement(new OMSPortfolioCategory("Parent", true, false));
                pfHi.addElement(new OMSPortfolioCategory("Account", true, false));
                pfHi.addElement(new OMSPortfolioCategory("Basket", true, false));
                pfHi.addElement(new OMSPortfolioCategory("Country", false, true));
                // The setup is bound to the hierarchy and to the current user ticket from
                // GlobalSystem, which depends on GlobalSystem.initialize having run in main.
                OMSPortfolioSetup pfSetup = new OMSPortfolioSetup(pfHi, GlobalSystem.getUserTicket());

                OMSPortfolioCategory category = pfHi.categoryOf("Parent"); 
                // addPortfolioInfo returns the node that later levels hang from, so each parent
                // must be added before its children. For example, pf11 (MSCO) is returned here and
                // is then the parent of GRF, GTET and IFPEAFE.
                OMSPortfolioInfo pf11 = pfSetup.addPortfolioInfo(pfSetup.root(),new OMSPortfolioInfo(category, "MSCO"));        
                OMSPortfolioInfo pf12 = pfSetup.addPortfolioInfo(pfSetup.root(),new OMSPortfolioInfo(category, "SSGA2"));        
                OMSPortfolioInfo pf13 = pfSetup.addPortfolioInfo(pfSetup.root(),new OMSPortfolioInfo(category, "SSB"));      		

                category = pfHi.categoryOf("Account");
                OMSPortfolioInfo pf21 = pfSetup.addPortfolioInfo( pf11, new OMSPortfolioInfo(category,"GRF"));
                OMSPortfolioInfo pf22 = pfSetup.addPortfolioInfo( pf11, new OMSPortfolioInfo(category,"GTET"));
                OMSPortfolioInfo pf23 = pfSetup.addPortfolioInfo( pf11, new OMSPortfolioInfo(category,"IFPEAFE"));
                OMSPortfolioInfo pf24 = pfSetup.addPortfolioInfo( pf12, new OMSPortfolioInfo(category,"AMB01"));
                OMSPortfolioInfo pf25 = pfSetup.addPortfolioInfo( pf13, new OMSPortfolioInfo(category,"SD14"));

                category = pfHi.categoryOf("Basket");
                OMSPortfolioInfo pf31 = pfSetup.addPortfolioInfo( pf21, new OMSPortfolioInfo(category,"Basket1"));
                OMSPortfolioInfo pf32 = pfSetup.addPortfolioInfo( pf21, new OMSPortfolioInfo(category,"Basket2"));
                OMSPortfolioInfo pf33 = pfSetup.addPortfolioInfo( pf22, new OMSPortfolioInfo(category,"Basket3"));
                OMSPortfolioInfo pf34 = pfSetup.addPortfolioInfo( pf22, new OMSPortfolioInfo(category,"Basket4"));
                OMSPortfolioInfo pf35 = pfSetup.addPortfolioInfo( pf23, new OMSPortfolioInfo(category,"Basket5"));
                OMSPortfolioInfo pf36 = pfSetup.addPortfolioInfo( pf23, new OMSPortfolioInfo(category,"Basket6"));
                OMSPortfolioInfo pf37 = pfSetup.addPortfolioInfo( pf24, new OMSPortfolioInfo(category,"Basket7"));
                OMSPortfolioInfo pf38 = pfSetup.addPortfolioInfo( pf24, new OMSPortfolioInfo(category,"Basket8"));
                OMSPortfolioInfo pf39 = pfSetup.addPortfolioInfo( pf25, new OMSPortfolioInfo(category,"Basket9"));
                OMSPortfolioInfo pf310 = pfSetup.addPortfolioInfo( pf25, new OMSPortfolioInfo(category,"Basket10"));

                category = pfHi.categoryOf("Country");
                // The same currency code, such as HKD, appears under several baskets; each call
                // makes a separate node under a different parent basket.
                pfSetup.addPortfolioInfo( pf31,  new OMSPortfolioInfo(category, "HKD"));
                pfSetup.addPortfolioInfo( pf32,  new OMSPortfolioInfo(category, "HKD"));
                pfSetup.addPortfolioInfo( pf33,  new OMSPortfolioInfo(category, "HKD"));
                pfSetup.addPortfolioInfo( pf34,  new OMSPortfolioInfo(category, "HKD"));
                pfSetup.addPortfolioInfo( pf35,  new OMSPortfolioInfo(category, "HKD"));
                pfSetup.addPortfolioInfo( pf36,  new OMSPortfolioInfo(category, "HKD"));
                pfSetup.addPortfolioInfo( pf37,  new OMSPortfolioInfo(category, "INR"));
                pfSetup.addPortfolioInfo( pf38,  new OMSPortfolioInfo(category, "PHP"));
                pfSetup.addPortfolioInfo( pf39,  new OMSPortfolioInfo(category, "JPY"));
                pfSetup.addPortfolioInfo( pf310, new OMSPortfolioInfo(category, "JPY"));
                // In every branch the table is created right before that branch's single save
                // call.
                db.createPortfolioSetupTable();
                db.save(pfSetup,true);
            }
            else if (dbName.equals("client1") || dbName.equals("client2")) {
                OMSPortfolioHierarchy pfHi = new OMSPortfolioHierarchy();
                pfHi.addElement(new OMSPortfolioCategory("Company", true, false));
                pfHi.addElement(new OMSPortfolioCategory("Group", true, false));
                // Trader is the only category in any branch with both flags set to true.
                pfHi.addElement(new OMSPortfolioCategory("Trader", true, true));
                pfHi.addElement(new OMSPortfolioCategory("Book", false, true));
                OMSPortfolioSetup pfSetup = new OMSPortfolioSetup(pfHi, GlobalSystem.getUserTicket());

                OMSPortfolioCategory category = pfHi.categoryOf("Company"); 
                OMSPortfolioInfo ocsPf = pfSetup.addPortfolioInfo(pfSetup.root(),new OMSPortfolioInfo(category, "XYZ Trading"));        

                category = pfHi.categoryOf("Group");
                OMSPortfolioInfo specialistPf = pfSetup.addPortfolioInfo( ocsPf, new OMSPortfolioInfo(category,"Equities"));

                category = pfHi.categoryOf("Trader");
                OMSPortfolioInfo agentPf;
                // client1 gets the traders John and Paul, and client2 gets George and Ringo.
                // agentPf is overwritten, but both traders stay in the setup under Equities.
                if (dbName.equals("client1")) {
                    agentPf = pfSetup.addPortfolioInfo( specialistPf, new OMSPortfolioInfo(category, "John"));
                    agentPf = pfSetup.addPortfolioInfo( specialistPf, new OMSPortfolioInfo(category, "Paul"));
                }
                else {
                    agentPf = pfSetup.addPortfolioInfo( specialistPf, new OMSPortfolioInfo(category, "George"));
                    agentPf = pfSetup.addPortfolioInfo( specialistPf, new OMSPortfolioInfo(category, "Ringo"));
                }
                db.createPortfolioSetupTable();
                db.save(pfSetup,true);
            }
            else if (dbName.equals("server")) {
                // The server tree has just two levels: one Department and two Client nodes.
                OMSPortfolioHierarchy pfHi = new OMSPortfolioHierarchy();
                pfHi.addElement(new OMSPortfolioCategory("Department", true, false));
                pfHi.addElement(new OMSPortfolioCategory("Client", false, true));
                OMSPortfolioSetup pfSetup = new OMSPortfolioSetup(pfHi, GlobalSystem.getUserTicket());

                OMSPortfolioCategory category = pfHi.categoryOf("Department"); 
                OMSPortfolioInfo ocsPf = pfSetup.addPortfolioInfo(pfSetup.root(),new OMSPortfolioInfo(category, "EquityFunds"));        

                category = pfHi.categoryOf("Client");
                OMSPortfolioInfo specialistPf = pfSetup.addPortfolioInfo(ocsPf, new OMSPortfolioInfo(category,"MutualFundXYZ"));

                // Reusing specialistPf discards the first node's reference. Both clients stay as
                // siblings under EquityFunds because the parent is ocsPf both times.
                specialistPf = pfSetup.addPortfolioInfo(ocsPf, new OMSPortfolioInfo(category,"HedgeFundXYZ"));

                db.createPortfolioSetupTable();
                db.save(pfSetup,true);
            }
            else if (dbName.equals("rt")) {
                // The rt tree has three levels: one Division, one Desk and five Book leaves, all
                // attached to the QETG desk.
                OMSPortfolioHierarchy pfHi = new OMSPortfolioHierarchy();
                pfHi.addElement(new OMSPortfolioCategory("Division", true, false));
                pfHi.addElement(new OMSPortfolioCategory("Desk", true, false));
                pfHi.addElement(new OMSPortfolioCategory("Book", false, true));
                OMSPortfolioSetup pfSetup = new OMSPortfolioSetup(pfHi, GlobalSystem.getUserTicket());

                OMSPortfolioCategory category = pfHi.categoryOf("Division"); 
                OMSPortfolioInfo ocsPf = pfSetup.addPortfolioInfo(pfSetup.root(),new OMSPortfolioInfo(category, "WDR"));

                category = pfHi.categoryOf("Desk");
                OMSPortfolioInfo specialistPf = pfSetup.addPortfolioInfo(ocsPf, new OMSPortfolioInfo(category,"QETG"));

                category = pfHi.categoryOf("Book");
                OMSPortfolioInfo agentPf = pfSetup.addPortfolioInfo(specialistPf, new OMSPortfolioInfo(category,"RT"));

                agentPf = pfSetup.addPortfolioInfo(specialistPf, new OMSPortfolioInfo(category,"Index"));
                agentPf = pfSetup.addPortfolioInfo(specialistPf, new OMSPortfolioInfo(category,"Facilitation"));
                agentPf = pfSetup.addPortfolioInfo(specialistPf, new OMSPortfolioInfo(category,"Spreads"));
                agentPf = pfSetup.addPortfolioInfo(specialistPf, new OMSPortfolioInfo(category,"Misc"));

                db.createPortfolioSetupTable();
                db.save(pfSetup,true);

            }
        }
        catch (SQLException e)
        {
            // The SQL failure is logged before it is replaced, because the new exception carries
            // only a fixed message and not the cause.
            ELTSystem.getLogFacility().info().write(0, e);
            throw new BadConfigInfoException("The database could not be initialized");
        }
    }  //  static void initializeDB(


    /**
     * Builds a one-element boolean expression that matches messages whose tag 55 equals "AVP". It
     * registers that expression under a fixed name and then saves the global registry.
     */
    static void createMessageFilters() throws BadRegistryFileException
    {
        //  55 is the FIX Symbol tag
        BoolExpr filter = new ELTMessageBoolExpr(new BoolExprElement[] 
        {
            new ELTValueBoolExprElement(55, '=', "AVP")
        });
        // The registry is saved only after registration, so the new filter is part of what is
        // written.
        OMSystem.registerMessageFilter("AA and AIG", filter);
        GlobalRegistry.getInstance().save();
    }

    public static void main(String[] args)
    {
        try
        {
            CmdArgParser argParser = new CmdArgParser(args);
            // Four options are put in with initial capacity 5 and load factor 1, so the map never
            // resizes. Each option maps to a two-int pair that CmdArgParser reads as its metadata.
            HashMap validOptions = new HashMap(5, 1f);
            validOptions.put("bootstrapDataFile", new int[]{1, 1});
            validOptions.put("createFilters", new int[]{0, 0});
            validOptions.put("initDB", new int[]{1, 0});
            validOptions.put("h", new int[]{0, 0});
            argParser.setValidOptionMetaData(validOptions);
            // An invalid command line or -h prints the usage text and returns before any system is
            // initialized.
            if (argParser.isValid() == false || argParser.isOptionSet("h"))  {
                // The class name is looked up lazily and stored in testConfigClass, so later usage
                // prints reuse the cached Class object.
                System.out.println(
                    "Usage: vbj " +
                    (testConfigClass == null ?
                        (testConfigClass = classForName("com.zalrizo.eltrader.test.TestConfig")) :
                        testConfigClass).getName() + CmdArgParser.generateValidSyntax(validOptions));
                return;
            }
            // The bootstrapDataFile path is read before any initialization, because both system
            // initializers depend on the data it loads.
            XMLData bootstrapData = new XMLData(argParser.getOptionValue("bootstrapDataFile"));
            // GlobalSystem is initialized with the "Admin" role before ELTSystem, and the optional
            // steps need both.
            GlobalSystem.initialize(bootstrapData, "Admin");
            ELTSystem.initialize();
            // Filters are registered before the database is seeded; when both options are given,
            // both steps run in that order.
            if (argParser.isOptionSet("createFilters"))  {
                createMessageFilters();
            }
            if (argParser.isOptionSet("initDB"))  {
                initializeDB(argParser);
            }
            new TestConfig(argParser);
            System.out.println("...all done");
        }
        catch (Throwable e)  {
            // Every failure, including the BadConfigInfoException from initializeDB, ends here and
            // is printed to System.out; main then returns normally.
            e.printStackTrace(System.out);
        }
    }  //  public static void main

    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so the
     * conditional expression in main can call this without a try block.
     */
    static Class classForName(String className)
    {
        try  {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)  {throw new NoClassDefFoundError(e.getMessage());}
    }  //  static Class classForName
           
}  // public class TestConfig
