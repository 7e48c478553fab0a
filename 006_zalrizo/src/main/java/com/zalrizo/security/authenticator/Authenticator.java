/*
 * Tracks logged-in sessions in memory and decides whether a login may proceed. login checks the
 * client version, the password from the admin assistant's user properties, the login permission
 * and a per-host licence limit, in that order, then records a LoginInfo under a generated session
 * id. logout and the disconnection listener remove entries. The query methods scan the same
 * sessionIds_ map. Every reader and writer of that map locks on this instance, the JMS listener
 * included, so a check and the store that follows it cannot interleave with other changes.
 */
package com.zalrizo.security.authenticator;

import com.zalrizo.appadmin.ComponentOperatorData;
import com.zalrizo.appadmin.esevent.AppAdminJMSUtil;
import com.zalrizo.appadmin.esevent.ComponentIsUnavailableEvent;
import com.zalrizo.appadmin.esevent.ComponentOperatorEvent;
import com.zalrizo.security.SecurityService;
import com.zalrizo.security.SecuritySystem;
import com.zalrizo.security.assistant.SecurityAssistantException;
import com.zalrizo.security.permissions.IParameterContainer;
import com.zalrizo.security.permissions.LoginPermission;
import com.zalrizo.util.CannotConnectException;
import com.zalrizo.util.Configurator;
import com.zalrizo.util.DualHashMap;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.Version;
import com.zalrizo.util.value.Value;
import com.zalrizo.util.xml.XMLData;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.StringTokenizer;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;
import javax.jms.Topic;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;

/** <p>Для логина/разлогина юзера создает по одной сессии.
 */

public abstract class Authenticator implements IAuthenticator {
	
    /**
     * Element and attribute names used by LoginInfo.toXMLData and LoginInfo.toString.
     */
    protected static final String  CFG_LOGININFO_STATE    = "LoginInfo";
    protected static final String  CFG_USER_NAME    = "userName";
    protected static final String  CFG_PROCESS_TYPE = "processType";
    protected static final String  CFG_PROCESS_NAME = "processName";
    protected static final String  CFG_SECURITY_PROCESS_ID = "securityProcessId";
    protected static final String  CFG_HOST_ID = "hostId";
    protected static final String  CFG_INIT_START_TIME = "initStartTime";
    
    /**
     * Appended to a process type to form the config key of that type's own host limit; for
     * example, type editor reads editor_ratio.
     */
    private static final String RATIO_SUFFIX = "_ratio";
    /**
     * Config keys of the fallback host limits for backend and frontend process types that have no
     * _ratio entry.
     */
    private static final String BACKEND_MASK = "backend_mask";
    private static final String FRONTEND_MASK = "frontend_mask";
    
    /**
     * Maps session id to LoginInfo. The listener's reverse lookup getKey(LoginInfo) depends on
     * LoginInfo.equals and hashCode.
     */
    protected DualHashMap    sessionIds_ = new DualHashMap();
    
    /**
     * Support user names, read from config on first use and cached for the life of this instance,
     * so later config changes are not picked up.
     */
    private Set<String> SupportUserList_;
    
    /**
     * The listener subscribes itself when it is built. With no default topic session it does
     * nothing, and sessions of components that go away are then removed only by logout.
     */
    public Authenticator() {
        new DisconnectionListener();
    }
	
    /**
     * The checks run in order and the first failure throws. Nothing is stored until all of them
     * pass, so a refused login leaves no session. The host check runs before storeSessionId, so
     * the new session is not yet among the sessions it counts.
     */
    public synchronized UserTicket login(String userName, String password,
            String hostId, String processType, String processName,
            Version version, long initStartTime) throws SecurityLoginException {
        if (!checkVersion(processType, processName, version))
            throw SecurityLoginException.createOldVersion(version);
        if (! isValidUser(userName, password))
            throw SecurityLoginException.createWrongUserOrPassword(userName);
        String securityProcessId = SecurityService.generateUniqueId();
        UserTicket userTicket = new UserTicket(createSessionId(userName,
                processType, processName, securityProcessId, hostId), userName,
                hostId, processType, processName);
        IParameterContainer params = LoginPermission
                .createParameters(userTicket);
        if (!SecurityService.checkPermission(userTicket, processType,
                "login", params))
            throw SecurityLoginException.createNoAccessInApplication(userName,
                    processType);
        // A false result means the login would take the process type or the support user over its
        // host limit, or the app admin could not be reached.
        if (!checkExceedMaximumOfHost(userName, hostId, processType))
            throw SecurityLoginException.createExceedHostLicence();
        storeSessionId(userTicket.getSessionId(), userName, processType, 
                       processName, securityProcessId, hostId, initStartTime);
        return userTicket;
    }
    
    public synchronized void logout(UserTicket userTicket) throws SecurityLogoutException {
        // Removes only the ticket's own session id; other sessions of the same user stay.
        removeSessionId(userTicket.getSessionId());
    }
    
    /**
     * Not synchronized itself, but checkUser takes the same lock.
     */
    public boolean isValidUser(String userName, String password) {
        return checkUser(userName, password);
    }
    
    /**
     * Adds one name per matching session, so a user with two sessions of the type appears twice.
     * The result is sorted, and it is empty when nothing matches.
     */
    public synchronized String[] getUsersForProcessType(String processType) {
        List users = new ArrayList();
        Iterator iter = sessionIds_.valueIterator();
        while (iter.hasNext()) {
            LoginInfo info = (LoginInfo) iter.next();
            if (info.getProcessType().equals(processType))
                users.add(info.getUserName());
        }
        
        String[] result = (String[])
                users.toArray(new String[users.size()]);
        Arrays.sort(result);
        return result;
    }
    
    /**
     * Maps each user name to the set of handles of that user's sessions of the type, so two
     * sessions of one process collapse into one handle.
     */
    public synchronized Map getUsersAndHandlesForProcessType(String processType) {
        Map users = new HashMap();
        Iterator iter = sessionIds_.valueIterator();
        while (iter.hasNext()) {
            LoginInfo info = (LoginInfo) iter.next();
            if (info.getProcessType().equals(processType)) {
                Set handles = (Set) users.get(info.getUserName());
                if (handles == null) {
                    handles = new HashSet();
                    users.put(info.getUserName(), handles);
                }
                handles.add(getProcessHandle(info));
            }
        }
        return users;
    }
    
    /**
     * Returns the user of the first session, in map order, whose handle matches, or null when none
     * does.
     */
    public synchronized String getLogonUserForProcessHandle(String processHandle) {
        Iterator iter = sessionIds_.valueIterator();
        while (iter.hasNext()) {
            LoginInfo info = (LoginInfo) iter.next();
            if (getProcessHandle(info).equals(processHandle))
                return info.getUserName();
        }
        return null;
    }
    
    // the handle has the <type>::<name> form, or just <type> without a name
    private static String getProcessHandle(LoginInfo info) {
        String name = info.getProcessName();
        // Example: type editor with name main gives editor::main; a null or empty name gives just
        // editor.
        return info.getProcessType() + (name != null && name.length() > 0 ? "::" + name : "");
    }
    
    /**
     * Joins user, type, name and the generated security id with underscores; for example, u1,
     * editor, a null name and id 7 give u1_editor_null_7. hostId is not part of the id. Subclasses
     * may override this.
     */
    protected String createSessionId(String userName, String processType, 
                                     String processName, String securityProcessId, String hostId) {
        return userName + "_" + processType + "_" + processName + "_" + securityProcessId;
    }
    
    /**
     * Passes when no required version is configured, or when the required version compares at or
     * below the client's. A client reporting 0.0 always passes, whatever version is configured.
     */
    private final boolean checkVersion(String processType, String processName, Version version) {
        boolean result = true;
        Version confVersion = getCheckVersion(processType, processName);
        if (confVersion != null)
            result = confVersion.compareTo(version) <= 0;

        boolean noJAR = (version.compareTo("0.0") == 0);
        return (noJAR ? true : result);
    }

    /**
     * Uses the lowest backward-compatible version known for the process, and otherwise this
     * system's own version, so by default a client must be at least as new as this system.
     */
    protected Version getCheckVersion(String processType, String processName) {
        Version version = GlobalSystem
                .getLowestBackwardCompatibleVersion(processType, processName);
        if (version == null) {
            version = GlobalSystem.getVersion();
        }
        return version;
    }
    
    /**
     * Reads the stored password from the user's properties and compares the UTF-8 bytes with
     * MessageDigest.isEqual. A missing user, a missing stored password, a null password or an
     * assistant failure (logged as a warning) all give false.
     */
    private final synchronized boolean checkUser(String userName, String password) {
        boolean result = false;
        try {
            String confPassword = null;
            Configurator conf = SecuritySystem.getInstance().getAdminAssistant().getUserProperties(null, userName);
            if (conf != null) {
                confPassword = conf.getPropertyStringValue("password", null);
            }    
            if (confPassword != null && password != null)
                result = MessageDigest.isEqual(confPassword.getBytes(StandardCharsets.UTF_8),
                        password.getBytes(StandardCharsets.UTF_8));
        }catch(SecurityAssistantException ex) {
            GlobalSystem.getLogFacility().warning().write(ex);
        }
        
        return result;
    }
    
    /**
     * Returns true when the login may proceed. Support users are limited by the count of hosts
     * that only support users occupy. Other users are limited by the number of distinct host
     * entries in their pool.
     */
    private final boolean checkExceedMaximumOfHost(String userName, String newHost, String processType) {
        try {
            // Host names are lowercased throughout, so hosts that differ only in case count once.
            newHost = normalizeName(newHost);
            ComponentOperatorData[] coDatas = GlobalSystem.getAppAdmin().getComponentOperatorDataList();
            
            // get allowed number of hosts
            int allowedNumHostsSupport = ((Value)GlobalSystem.getConfigProperties().
                    get("max_report_size")).intValue();
            // A support user may always join a host that already has any session. Otherwise the
            // other pure-support hosts must number fewer than the support limit; for example, with
            // limit 2, one such host allows the login and two refuse it.
            if (getSupportUsers().contains(userName)) {
                return (getAllHosts().contains(newHost) ? true :
                        getPureSupportUserHostsCount(newHost) < allowedNumHostsSupport);
            } else {
                // Stays at Integer.MAX_VALUE, allowing any count, when there is no _ratio key and
                // no known component has this type.
                int allowedNumHosts = Integer.MAX_VALUE;
                Value allowedHosts = getAllowedHosts(processType);
                boolean isBackendProcess = false;
                boolean isConcreteProcessTypeCounter = false;
                
                // get allowed number of host per specified process counter
                if (allowedHosts != null) {
                    // With a _ratio key, only components of this type are counted. The limit adds
                    // the pure-support hosts of this type, capped at the support limit: ratio 3,
                    // two such hosts and support limit 1 give 3 + 1 = 4.
                    isConcreteProcessTypeCounter = true;
                    // there is configuration limitation on counter
                    for (ComponentOperatorData coData : coDatas) {
                        if (coData.getType().equals(processType)) {
                            isBackendProcess = coData.isBackendComponent();
                            break;
                        }
                    }
                    int pureSupportsCount = getPureSupportUserSpecifiedProcessTypeHostsCount(processType, newHost);
                    allowedNumHosts = allowedHosts.intValue() +
                            (pureSupportsCount < allowedNumHostsSupport ? pureSupportsCount : allowedNumHostsSupport);
                } else {
                    // there is no configuration limitation on counter
                    for (ComponentOperatorData coData : coDatas) {
                        if (coData.getType().equals(processType)) {
                            isBackendProcess = coData.isBackendComponent();
                            // Without a _ratio key, the limit is the backend or frontend mask,
                            // chosen by the first component of this type, plus the capped
                            // pure-support host count. A missing mask leaves just that count.
                            allowedHosts = (Value)GlobalSystem.getConfigProperties().
                                    get(isBackendProcess ? BACKEND_MASK : FRONTEND_MASK);
                            int pureSupportsCount = getPureSupportUserHostsCount(newHost);
                            allowedNumHosts = pureSupportsCount < allowedNumHostsSupport ? pureSupportsCount : 
                                    allowedNumHostsSupport;
                            if (allowedHosts != null)
                                allowedNumHosts += allowedHosts.intValue();
                            break;
                        }
                    }
                }
                
                // add login host to appropriate pool
                Set<String> processEntries = new HashSet<String>();
                // Backend components count by host name. A frontend component counts as host_user
                // of the session whose start time matches its own. A component with no such
                // session counts as the new login's host_user, so all such components share one
                // entry.
                for (ComponentOperatorData coData : coDatas) {
                    String hostName = normalizeName(coData.getHostName());
                    if (hostName != null) {
                        if (isConcreteProcessTypeCounter) {
                            // counting only hosts related to appropriate process type
                            if (coData.getType().equals(processType)) {
                                if (coData.isBackendComponent())
                                    processEntries.add(hostName);
                                else {
                                    String entry = getFrontendEntry(coData);
                                    processEntries.add(entry != null ? entry : 
                                        createFrontendEntry(newHost, userName));
                                }
                            }
                        } else {
                            // Without a _ratio key, the pool holds components of any type that
                            // also lacks a _ratio key and sits on the same backend or frontend
                            // side.
                            if (getAllowedHosts(coData.getType()) == null) {
                                // considering only hosts with unlimited processes of same type
                                if (isBackendProcess && coData.isBackendComponent())
                                    processEntries.add(hostName);
                                else if (!isBackendProcess && !coData.isBackendComponent()) {
                                    String entry = getFrontendEntry(coData);
                                    processEntries.add(entry != null ? entry : 
                                        createFrontendEntry(newHost, userName));
                                }
                            }
                        }
                    }
                }
                
                // Equality is allowed: a limit of 4 passes with 4 distinct entries and refuses
                // with 5.
                return allowedNumHosts >= processEntries.size();
            }
        } catch (CannotConnectException ex) {
            GlobalSystem.getLogFacility().error().write(ex);
        }
        // Reached only when the app admin cannot be contacted; the login is then refused.
        return false;
    }
    
    /**
     * Null when the config has no <type>_ratio entry.
     */
    private Value getAllowedHosts(String processType) {
        return (Value)GlobalSystem.getConfigProperties().
                get(processType + RATIO_SUFFIX);
    }
    
    /**
     * Scans all sessions without stopping, so when several share the component's start time the
     * last one in map order wins. Returns null when none match.
     */
    private String getFrontendEntry(ComponentOperatorData coData) {
        String entry = null;
        for (Iterator loginInfoIterator = sessionIds_.valueIterator(); loginInfoIterator.hasNext();) {
            LoginInfo loginInfo = (LoginInfo) loginInfoIterator.next();
            if (loginInfo.getInitStartTime() == coData.getInitializationStartTime())
                entry = createFrontendEntry(loginInfo.getHostId(), loginInfo.getUserName());
        }
        return entry;
    }
    
    /**
     * Example: host h1 and user u1 give h1_u1.
     */
    private static String createFrontendEntry(String hostName, String userName) {
        return hostName + "_" + userName;
    }
    
    private static String normalizeName(String name) {
        return name == null ? null : name.toLowerCase();
    }
    
    /**
     * Parses the config value by dropping parentheses and splitting on "|", so (a|b) gives a and
     * b. An absent property gives an empty set, which is still cached.
     */
    private Set<String> getSupportUsers() {
       if (SupportUserList_ == null) {
            SupportUserList_ = new HashSet<String>();
            Object userListProperty = GlobalSystem.getConfigProperties().get("ELTView_scale");
            if (userListProperty != null) {
                String userListString = userListProperty.toString().
                        replace("(", "").replace(")", "");
                StringTokenizer supportUserListStringTokenizer = new StringTokenizer(userListString, "|", false);
                while (supportUserListStringTokenizer.hasMoreTokens())
                    SupportUserList_.add(supportUserListStringTokenizer.nextToken());
            }
       }
       return SupportUserList_;
    }
    
    /**
     * Lowercased host ids of all sessions, whatever their user or type.
     */
    private Set<String> getAllHosts() {
        Set<String> result = new HashSet<String>();
        Iterator loginInfoIterator = sessionIds_.valueIterator();
        while (loginInfoIterator.hasNext()) {
            LoginInfo loginInfo = (LoginInfo) loginInfoIterator.next();
            result.add(normalizeName(loginInfo.getHostId()));
        }
        return result;
    }
    
    /**
     * A null process type means sessions of every type count.
     */
    private int getPureSupportUserHostsCount(String newHost) {
        return getPureSupportUserSpecifiedProcessTypeHostsCount(null, newHost);
    }
    
    /**
     * Counts distinct hosts where a support user has a session and no non-support user has a
     * session on the same host, within the process type when one is given. The host being logged
     * into is left out. Example: host a with only support sessions and host b, where a non-support
     * user is also logged in, give 1.
     */
    private int getPureSupportUserSpecifiedProcessTypeHostsCount(String processType, String newHost) {
        Set<String> pureSupportUsersHosts = new HashSet<String>();
        Set<String> supportUsers = getSupportUsers();
        
        Iterator loginInfoIterator = sessionIds_.valueIterator();
        while (loginInfoIterator.hasNext()) {
            LoginInfo loginInfo = (LoginInfo) loginInfoIterator.next();
            String loginHostId = normalizeName(loginInfo.getHostId());
            if (supportUsers.contains(loginInfo.getUserName()) &&
                    (processType == null || processType.equals(loginInfo.getProcessType())) &&
                    !pureSupportUsersHosts.contains(loginHostId)) {
                boolean pureSupportUserHost = true;
                // check that there are no concurrences with non-support users
                Iterator concurrentLoginInfoIterator = sessionIds_.valueIterator();
                while (concurrentLoginInfoIterator.hasNext()) {
                    LoginInfo concurrentLoginInfo = (LoginInfo) concurrentLoginInfoIterator.next();
                    String concurrentLoginHostId = normalizeName(concurrentLoginInfo.getHostId());
                    if (loginHostId.equals(concurrentLoginHostId)) {
                        // equals skips the session itself, so a support session is never compared
                        // against itself.
                        if ((processType == null || processType.equals(concurrentLoginInfo.getProcessType())) &&
                                !loginInfo.equals(concurrentLoginInfo) &&
                                !supportUsers.contains(concurrentLoginInfo.getUserName())) {
                            pureSupportUserHost = false;
                            break;
                        }
                    }
                }
                // The target host of the new login is never counted, so it does not use up a
                // support slot.
                if (pureSupportUserHost && !newHost.equals(loginHostId))
                    pureSupportUsersHosts.add(loginHostId);
            }
        }
        return pureSupportUsersHosts.size();
    }
    
    /**
     * Called by login only after all checks pass; subclasses may also call or override it.
     */
    protected synchronized void storeSessionId(String sessionId, String userName, String processType, 
            String processName, String securityProcessId, String hostId, long initStartTime) {
        sessionIds_.put(sessionId, new LoginInfo(userName, processType, 
                processName, securityProcessId, hostId, initStartTime));
    }
    
    protected synchronized void removeSessionId(String sessionId) {
        sessionIds_.removeByKey(sessionId);
    }
    
    /**
     * Immutable record of one login, stored as the map value. The listener matches it by its start
     * time.
     */
    public static class LoginInfo {
        private final String userName_;
        private final String processType_;
        private final String processName_;
        private final String securityProcessId_;
        private final String hostId_;
        private final long initStartTime_;
        
        public LoginInfo(String userName, String processType, String processName,
                String securityProcessId, String hostId, long initStartTime) {
            userName_ = userName;
            processType_ = processType;
            processName_ = processName;
            securityProcessId_ = securityProcessId; 
            hostId_ = hostId;
            initStartTime_ = initStartTime;
        }
        
        /**
         * Host id is not compared. The process name may be null and is compared null-safe, while
         * the other strings are expected to be non-null.
         */
        public boolean equals(Object obj) {
            boolean result = false;
            if (obj instanceof LoginInfo) {
                LoginInfo info = (LoginInfo) obj;
                result = 
                    info.userName_.equals(userName_) &&
                    info.processType_.equals(processType_) &&
                    Objects.equals(info.processName_, processName_) &&
                    info.securityProcessId_.equals(securityProcessId_) &&
                    info.initStartTime_ == initStartTime_;
            }
            return result;
        }
       
        public String getUserName() {
            return userName_;
        }

        public String getProcessType() {
            return processType_;
        }

        public String getProcessName() {
            return processName_;
        }

        public String getSecurityProcessId() {
            return securityProcessId_;
        }

        public String getHostId() {
            return hostId_;
        }
        
        public long getInitStartTime() {
            return initStartTime_;
        }

        /**
         * Builds an element named by CFG_LOGININFO_STATE, with one attribute per field.
         */
        public XMLData toXMLData() {
            XMLData data = XMLData.valueOf("<" + CFG_LOGININFO_STATE + " />");
            data.setAttributeValue(CFG_USER_NAME, userName_);
            data.setAttributeValue(CFG_PROCESS_TYPE, processType_);
            data.setAttributeValue(CFG_PROCESS_NAME, processName_);
            data.setAttributeValue(CFG_SECURITY_PROCESS_ID, securityProcessId_);
            data.setAttributeValue(CFG_HOST_ID, hostId_);
            data.setAttributeValue(CFG_INIT_START_TIME, initStartTime_);
            return data;
        }
        
        public String toString() {
            return "[" + CFG_USER_NAME + "=" + userName_ + "; " +
                CFG_PROCESS_TYPE + "=" + processType_ + "; " + 
                CFG_PROCESS_NAME + "=" + processName_ + "; " +
                CFG_SECURITY_PROCESS_ID + "=" + securityProcessId_ + "; " +
                CFG_HOST_ID + "=" + hostId_ + "; " +
                CFG_INIT_START_TIME + "=" + initStartTime_ + "]";
        }

        /**
         * Uses a subset of the fields that equals compares, so equal records always hash alike. A
         * null process name becomes the text null.
         */
        public int hashCode() {
            return ((userName_ + processType_ + processName_ + securityProcessId_).hashCode());
        }
    }
    
    /**
     * Listens on the app admin destination and drops a session when its component is reported
     * unavailable.
     */
    private class DisconnectionListener implements MessageListener {
        public DisconnectionListener() {
            TopicSession session = GlobalSystem.getDefaultTopicSession();
            if (session != null) {
                try {
                    String destName = AppAdminJMSUtil.getAppAdminDestination();
                    Topic topic = session.createTopic(destName);
                    TopicSubscriber subscriber = session.createSubscriber(topic);
                    subscriber.setMessageListener(this);
                } catch (JMSException ex) {
                    GlobalSystem.getLogFacility().error().write(ex);
                }
            }
        }
        
        public void onMessage(Message message) {
            try {
                // With the ES provider the message itself is the event; otherwise the event is the
                // payload of an ObjectMessage.
                Object event = GlobalSystem.isTopicProviderES() ? message : ((ObjectMessage) message).getObject();
                if (event instanceof ComponentIsUnavailableEvent) {
                    ComponentOperatorEvent evt = (ComponentOperatorEvent) event;
                    // Locks the outer instance, so removal cannot interleave with login, logout or
                    // the queries.
                    synchronized (Authenticator.this) {
                        String sessionIdToDelete = "";
                        Iterator loginInfoIterator = sessionIds_.valueIterator();
                        while (loginInfoIterator.hasNext()) {
                            LoginInfo loginInfo = (LoginInfo) loginInfoIterator.next();
                            // Matches by the initialization start time that login stored, and
                            // removes only the first such session per event.
                            if (loginInfo.getInitStartTime() == evt.getInitializationStartTime()) {
                                sessionIdToDelete = sessionIds_.getKey(loginInfo).toString();
                                break;
                            }
                        }
                        sessionIds_.removeByKey(sessionIdToDelete);
                    }
                }
            } catch (JMSException ex) {
                GlobalSystem.getLogFacility().error().write(ex);
            }
        }
    }
}
