/*
 * Gives static, class-synchronized access to one MQ gate held by a single instance. An XML
 * initialize finds the "MQGate" configuration and passes it on as a gate config. Initialization
 * registers the MQ console commands once per JVM class load, then creates and initializes a gate.
 * uninitialize shuts the gate down and clears the flag, so a later initialize builds a new gate.
 * The initialized flag and the gate are read and changed only under the class lock.
 */
package com.zalrizo.eltrader.engine.mq;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTEngineException;
import com.zalrizo.eltrader.engine.mq.cmd.ELTMqCmdCleanQueue;
import com.zalrizo.eltrader.engine.mq.cmd.ELTMqCmdGateConfig;
import com.zalrizo.eltrader.engine.mq.cmd.ELTMqCmdGateInit;
import com.zalrizo.eltrader.engine.mq.cmd.ELTMqCmdGateReinit;
import com.zalrizo.eltrader.engine.mq.cmd.ELTMqCmdGateUninit;
import com.zalrizo.eltrader.engine.mq.cmd.ELTMqCmdGroupHandler;
import com.zalrizo.eltrader.engine.mq.cmd.ELTMqCmdListMessages;
import com.zalrizo.eltrader.engine.mq.cmd.ELTMqCmdPutTestMessage;
import com.zalrizo.eltrader.engine.mq.cmd.ELTMqCmdTraceLevel;
import com.zalrizo.eltrader.engine.mq.xml.XMLMqGateConfig;
import com.zalrizo.util.CmdInterpreter;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.xml.XMLData;

/**
 * Provide starting point for working with MQ Gate.
 */
public class ELTMqSystem {

        public final static ELTMqSystem getInstance() {
                return Instance_;
        }


    public final static synchronized void initialize(XMLData xmlConfig)
        throws ELTMqInvalidConfigException, ELTEngineException {

        XMLData mqXmlConfig = xmlConfig;
        // The given element is used directly when it is named "MQGate"; otherwise its "MQGate"
        // part is looked up. When no such part is found, an info message is logged and nothing is
        // initialized.
        if (!xmlConfig.getName().equals("MQGate")){
            mqXmlConfig = xmlConfig.getDocumentPart("MQGate");
        }

                if (null == mqXmlConfig) {
                        ELTSystem.getLogFacility().info().write("MQGate was not initialized. Configuration was not provided.");
                        return;
                }
                initialize(new XMLMqGateConfig(mqXmlConfig));
        }
        
        /**
         * Does nothing when already initialized. The flag is set only after the gate's initialize
         * returns, so if that throws the flag stays false and a later call creates a fresh gate.
         */
        public final static synchronized void initialize(IELTMqGateConfig config) throws ELTEngineException {
                if (!isInitialized()) {
                        registerCommands(GlobalSystem.getCmdInterpreter());
                        
                        Instance_.gate_ = new ELTMqGate(config);
                        Instance_.gate_.initialize();
                        isInitialized_ = true;
                }
        }
        
        public final static synchronized boolean isInitialized() {
                return isInitialized_;
        }
        
        /**
         * The gate reference is kept after uninitialize, so getConfig still returns the last
         * configuration.
         */
        public final static synchronized void uninitialize(){
                if (isInitialized()) {
                        
                        if (null != Instance_.gate_) {
                                Instance_.gate_.uninitialize();
                        }

                        isInitialized_ = false;
                }
        }
    
    /**
     * Has its own flag, separate from the initialized flag, so that initializing again after
     * uninitialize does not register the group handler and its eight commands a second time. It is
     * only called from within the synchronized initialize.
     */
    private static final void registerCommands(CmdInterpreter interpreter) { 
        if (!isCommandsRegistered_) {
            ELTMqCmdGroupHandler.getDefaultInstance().registerInInterpreter(
                GlobalSystem.getCmdInterpreter());
            new ELTMqCmdGateConfig()
                .registerInGroupHandler(ELTMqCmdGroupHandler
                    .getDefaultInstance());
            new ELTMqCmdCleanQueue()
                .registerInGroupHandler(ELTMqCmdGroupHandler
                    .getDefaultInstance());
            new ELTMqCmdListMessages()
                .registerInGroupHandler(ELTMqCmdGroupHandler
                    .getDefaultInstance());
            new ELTMqCmdPutTestMessage()
                .registerInGroupHandler(ELTMqCmdGroupHandler
                    .getDefaultInstance());
            new ELTMqCmdTraceLevel()
                .registerInGroupHandler(ELTMqCmdGroupHandler
                    .getDefaultInstance());
            new ELTMqCmdGateInit().registerInGroupHandler(ELTMqCmdGroupHandler
                .getDefaultInstance());
            new ELTMqCmdGateReinit()
                .registerInGroupHandler(ELTMqCmdGroupHandler
                    .getDefaultInstance());
            new ELTMqCmdGateUninit()
                .registerInGroupHandler(ELTMqCmdGroupHandler
                    .getDefaultInstance());
            isCommandsRegistered_ = true;
        }
    }

                
        /**
         * Requires that initialize has created a gate; before that, gate_ is null.
         */
        public IELTMqGateConfig getConfig() {
                return gate_.getConfig();
        }

        ELTMqGate getGate(){
                return gate_;
        }

        private static ELTMqSystem Instance_ = new ELTMqSystem();
        private static boolean isInitialized_ = false;
        private static boolean isCommandsRegistered_ = false;        
        private ELTMqGate gate_    = null;
        
        private ELTMqSystem() {}        
}
