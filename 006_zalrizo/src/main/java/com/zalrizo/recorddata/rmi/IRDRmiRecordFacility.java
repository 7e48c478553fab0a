/*
 * Remote contract through which a record facility is reached over Java RMI. Every method can fail
 * with RemoteException for transport problems or with RDException for facility errors. Records are
 * looked up by name, either singly or as arrays in the order of the requested names, with null
 * slots for names that do not exist. The ...AndStartListening variants return container objects
 * and also start change notification for those records. setRecord takes the record as a String, so
 * the calling side serializes the record and the serving side decodes it. The remaining methods
 * query and steer providers, diagnostics, forwarding to proxies and the facility mode.
 */
package com.zalrizo.recorddata.rmi;

import com.zalrizo.recorddata.IRDRecord;
import com.zalrizo.recorddata.IRDRecordFacility;
import com.zalrizo.recorddata.RDException;
import com.zalrizo.recorddata.RDProviderInfo;
import com.zalrizo.recorddata.RDRecordContainer;
import com.zalrizo.recorddata.RDRecordListContainer;
import com.zalrizo.recorddata.RDRecordsContainer;
import com.zalrizo.util.Configurator;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Set;

/**
 * <p>Description: Объект БД записей для RMI.</p>
 *
 */
public interface IRDRmiRecordFacility extends Remote {

    /**
     *  Возвращает запись с заданным именем.
     *  Если запись не найдена, возвращает <code>null</code>.
     */
    IRDRecord getRecord(String recordName) throws RemoteException, RDException;

    /**
     *  Возвращает запись с заданным именем и типом.
     *  Если запись не найдена, возвращает <code>null</code>.
     */
    IRDRecord getRecord(int recordType, String recordName) throws RemoteException, RDException;

    /**
     *  Возвращает массив записей с заданными именами.
     *  Порядок записей в возвращаемом массиве соответствует порядку
     *  имен в <code>recordNameList</code>.
     *  В массиве могут быть пустые элементы, их количество равно количеству
     *  несуществующих записей.
     *  Пустые элементы имеют вид: <code>null</code>
     */
    IRDRecord[] getRecords(String[] recordNameList) throws RemoteException, RDException;

    /**
     *  Возвращает массив записей с заданными именными и типами.
     *  Порядок записей в возвращаемом массиве соответствует порядку
     *  имен в <code>recordNameList</code>.
     *  В массиве могут быть пустые элементы, их количество равно количеству
     *  несуществующих записей.
     *  Пустые элементы имеют вид: <code>null</code>
     */
    IRDRecord[] getRecords(int[] recordTypeList, String[] recordNameList) throws RemoteException, RDException;

    /**
     *  Возвращает запись с заданным именем и стартует механизмы для инициации событий изменения, удаления,
     *  переподключения и пр.
     *  Если запись не найдена, возвращает <code>null</code>.
     */
    RDRecordContainer getRecordAndStartListening(String recordName) throws RemoteException, RDException;

    /**
     *  Возвращает записи с заданными именами и стартует механизмы для инициации событий изменения, удаления,
     *  переподключения и пр.
     */
    RDRecordListContainer getRecordsAndStartListening(String[] recordNameList) throws RemoteException, RDException;

    /**
     *  Возвращает запись с заданным именем и типом и стартует механизмы для инициации событий изменения, удаления,
     *  переподключения и пр.
     *  Если запись не найдена, возвращает <code>null</code>.
     */
    RDRecordContainer getRecordAndStartListening(int recordType, String recordName) throws RemoteException, RDException;

    /**
     *  Возвращает набор имен всех записей.
     */
    Set<String> getAllRecordNames() throws RemoteException, RDException;

    /**
     *  Стартует механизмы для инициации событий изменения, удаления,
     *  переподключения и пр.
     */
    void startListening(String recordName) throws RemoteException, RDException;

    /**
     *  Стартует механизмы для инициации событий изменения, удаления,
     *  переподключения и пр.
     */
    void startListening(int recordType, String recordName) throws RemoteException, RDException;

    /**
     *  Добавляет или обновляет запись.
     */
    void setRecord(String record) throws RemoteException, RDException;

    /**
     * Используется для того чтобы другие системы могли узнать о том что текущая система функционирует.
     * Отправляет сообщение о хэндшейк в запрошенный топик с заданным рекордом в полях.
     * @param topicName - имя топика
     * @param establishRecordName - имя рекорда
     */
    void requestHandShakeResponse(String topicName, String establishRecordName) throws RemoteException, RDException;

    /**
     * Посылает запрос на отправку рекорда.
     * @param recordName - имя рекорда
     */
    void requestRecord(String recordName) throws RemoteException, RDException;

	/**
	 *  Возвращает записи, родителем которых является заданный рут-рекорд, непосредственно или опосредованно,
     *  и стартует механизмы для инициации событий изменения дочерних записей и пр.
	 *  Если записей не найдено, возвращает объект RDRecordsContainer, не содержащий рекордов.
	 */
    RDRecordsContainer getRecordsByRootRecordNameAndStartListening(String rootRecordName)
    		throws RemoteException, RDException;
	
    /**
     * Задает режим рассылки получаемых обновлений заинтересованным подписчикам.
     * Выключение позволяет пересылать данные без обрамления в RemoteEvent'ы
     */
    void setSendingUpdatesToProxies(boolean isSendingUpdatesToProxies) throws RemoteException, RDException;
    
    /**
     * Позволяет узнать, производится ли рассылка получаемых обновлений заинтересованным подписчикам
     */
    boolean isSendingUpdatesToProxies() throws RemoteException, RDException;
    
	
	

    /**
     * Устанавливает уровень диагностики, а также перечень рекордов и полей,
     * попадающих в диагностику.
     */
    void setDiagnotiscsLevel(int diagnosticsFacilityLevel, 
                             String[] records, 
                             String[] recordFields)
        throws RemoteException, RDException;


    /**
     * Возвращает уникальное имя текущего процесса
     */
    String getProcessHandle() throws RemoteException, RDException;

    
    /*
     * Посылает указанным поставщикам рекорд с командой и возвращает управление. То есть
     * для управления поставщиками используется пул рекордов, которые постоянно обрабатываются
     * в потоке рассылки рекордов
     * @param providerNames - список Имен поставщиков. Если пуст, то рекорды посылаются всем поставщикам.
     * @param command - команда
     * @param commandProperties - свойства команды.
     */
    void sendCommandToProviders(String[] providerNames, String command, Configurator commandProperties)
		throws RemoteException, RDException;
    
    /**
     * Возвращает имена известных на данный момент поставщиков
     */
    String[] getProviderNames() throws RemoteException, RDException;
	
    /**
     * Возвращает статус указанного поставщика
     */
    String getProviderStatus(String providerName) throws RemoteException, RDException;
    /**
     * Returns the type of the named provider as a long. It sits beside the status and info
     * queries, which are keyed by the same provider name.
     */
    long getProviderType(String providerName) throws RemoteException, RDException;
    /**
     * Returns the description of the named provider as an RDProviderInfo. The provider name is the
     * same key used by getProviderStatus and getProviderType.
     */
    RDProviderInfo getProviderInfo(String providerName) throws RemoteException, RDException;

    /**
     * Возвращает режим работы фасилити
     */
    IRDRecordFacility.FacilityMode getFacilityMode() throws RemoteException, RDException;
    
}
