package com.zalrizo.view;

import com.zalrizo.util.EventQueue;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IEventDispatcher;
import com.zalrizo.util.IQueue;
import com.zalrizo.util.Pair;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.ResourceLoaderException;
import com.zalrizo.util.UtilityFunctions;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Iterator;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.UnsupportedAudioFileException;

/**
 * Class to play sound files.<br>
 * Default instance of this class is singleton, accessible with {@link SoundPlayer#getSharedInstance()} method.
 * This instance uses event queue internally to process incoming sound play requests.
 * There is a {@link SoundPlayer#SOUND_EXPIRATION_TIMEOUT} timeout, on exceed of which a sound play request won't be processed.
 * This class also supports global volume level control.
 * If an intro sound is scheduled to be played (see {@link SoundPlayer#shouldPlayIntro()}) it's played before requested sound.
 * <p>Sound files are loaded as resources via {@link ResourceLoader} class.</p>
 * <p>There is support for sound player logging. To enable it set a system property<br>
 * <b>{@code enableSoundPlayerLogging}</b> to <b>{@code true}</b>.
 * The logs are written at debugging level.
 */
public class SoundPlayer {
    /**
     * Sound playback logging feature toggle system property name.
     * If this property set to {@code true} then debug logging is enabled for sound player.
     */
    public static final String ENABLE_SOUND_PLAYER_LOGGING="enableSoundPlayerLogging";
    /**
     * Default volume level (maximum).
     */
    public static final float DEFAULT_VOLUME_LEVEL=1.0f;
    /**
     * Time in millis. After this timeout since last play intro sound is activated again.
     */
    protected static final int INTRO_ACTIVATION_PERIOD=3000;
    /**
     * Timeout in millis. If a sound in queue already dequeued and is still went past this timeout, its play is skipped.
     */
    protected static final long SOUND_EXPIRATION_TIMEOUT= Long.getLong("SoundPlayer.expirationTimeout", 30_000L);
    /**
     * Static instance of a sound file loaded as intro sound for all instances of the player.
     */
    private static String introSoundFile;
    /**
     * Static instance of a volume level for all instances of the player.
     */
    private static float volumeLevel=DEFAULT_VOLUME_LEVEL;
    /**
     * Singleton instance of the player.
     */
    private static SoundPlayer sharedInstance;

    /**
     * Intro audio stream loaded as resource.
     */
    private AudioInputStream introStream;
    /**
     * Full file name
     */
    private String introFile;
    /**
     * Last play time in millis.
     */
    private long lastPlayTime;
    /**
     * The events queue.
     */
    private EventQueue<Pair<String, Long>> queue;
    /**
     * Internal events queue dispatcher (transmits sound files to play).
     */
    private SoundEventDispatcher dispatcher=new SoundEventDispatcher();
    private LoggingLineListener lineListener;

    /**
     * Create an instance of player.
     * @param useQueue if {@code true} internal events queue is used for processing play requests
     */
    public SoundPlayer(boolean useQueue){
        if(useQueue){
            // The queue name comes from the runtime class, so a subclass's queue carries the
            // subclass name.
            queue=new EventQueue<Pair<String, Long>>(dispatcher, getClass().getSimpleName()+" Queue", new SoundPlayerQueue(), false);
            queue.startDispatching();
        }
    }

    /**
     * Get instance of sound player which is used for all sounds playing.
     * This method is synchronized.
     * @return instance of {@link SoundPlayer}
     */
    public static synchronized SoundPlayer getSharedInstance(){
        // Created lazily under the class lock. The shared instance always uses a queue.
        if(sharedInstance == null){
            sharedInstance=new SoundPlayer(true);
        }
        return sharedInstance;
    }

    /**
     * Set intro sound file for all instances of sound player.
     * @param file full path to the file
     */
    public static void setIntroSoundFile(String file){
        introSoundFile=file;
    }

    /**
     * Get path to intro sound file.
     * @return full path to the file
     */
    public static String getIntroSoundFile(){
        return introSoundFile;
    }

    /**
     * Get sound volume level.
     * @return volume level (0-1)
     */
    public static float getVolumeLevel(){
        return volumeLevel;
    }

    /**
     * Set sound volume.
     * @param level volume level (0-1)
     */
    public static void setVolumeLevel(float level){
        if(level < 0 || level > 1){
            throw new IllegalArgumentException("Volume level value should be between 0 and 1.");
        }
        volumeLevel=level;
    }

    /**
     * Deal with an exception while the sound play (for example log it).
     * Delegates to the one below, logging exception message.
     * @param ex exception to handle
     * @param file sound file
     */
    protected void handleException(Exception ex, String file){
        // toString includes the exception class name as well as the message.
        handleException(ex.toString(), file);
    }

    /**
     * Deal with an exception while the sound play (for example log it).
     * @param ex exception message
     * @param file sound file
     */
    protected void handleException(String ex, String file){
        StringBuilder msgBuf=new StringBuilder(ex);
        // Adds a period so the file clause always reads as a separate sentence.
        if(msgBuf.charAt(msgBuf.length()-1)!= '.'){
            msgBuf.append('.');
        }
        msgBuf.append(" Occurred on file: \"").append(file).append("\".");
        GlobalSystem.getLogFacility().error().write(msgBuf.toString());
    }

    /**
     * Play sound file.
     * @param soundFile sound file to play
     */
    public synchronized void play(String soundFile){
        logDebug("Requested playing file: %s", soundFile);
        // The timestamp is taken when the request is made, and expiration is judged from it.
        Pair<String, Long> event=new Pair<String, Long>(soundFile, System.currentTimeMillis());
        // Without a queue the sound plays on the calling thread inside this synchronized method.
        // The call returns only after playback has drained, and other callers wait until then.
        if(queue != null){
            queue.postEvent(event);
        }
        else{
            dispatcher.dispatchEvent(event);
        }
    }

    /**
     * Check if an intro to be played before the sound.
     * Default implementation always returns {@code true}; the intro is then played only if
     * {@link SoundPlayer#INTRO_ACTIVATION_PERIOD} has passed since the last played sound.
     * @return {@code true} if an intro should be played before the sound
     */
    protected boolean shouldPlayIntro(){
        // Subclasses can override this to suppress the intro. The activation period still applies
        // when it returns true.
        return true;
    }

    /**
     * Method to load or refresh intro according to the intro file property.
     * @throws UnsupportedAudioFileException sound file is not supported
     * @throws java.io.IOException cannot read from file
     */
    private void refreshIntroStream() throws UnsupportedAudioFileException, IOException{
        // The intro is reloaded only when the configured path differs from the cached one, so the
        // same path reuses the loaded stream. Clearing the path drops the cached stream.
        if(introSoundFile != null && !introSoundFile.equals(introFile)){
            introFile=introSoundFile;
            introStream=null;
            introStream=loadAudioStream(introSoundFile);
            if(introStream != null){
                // The mark is placed at the start so that every later intro replays from the
                // beginning of the same cached stream.
                introStream.mark(0);
            }
        }
        else if(introSoundFile == null){
            introStream=null;
            introFile=null;
        }
    }

    /**
     * Queue implementation for SoundPlayer.
     * Has additional logic of duplicates preventing. If an element already exists in queue, its timestamp is refreshed.
     * Thus it guarantees queue size won't exceed number of different sounds to play.
     */
    static class SoundPlayerQueue implements IQueue<Pair<String, Long>> {
        private ArrayDeque<Pair<String, Long>> items=new ArrayDeque<Pair<String, Long>>();

        @Override
        public Iterator<Pair<String, Long>> iterator(){
            return items.iterator();
        }

        /**
         * Removes every entry and returns an iterator over them, in queue order.
         */
        @Override
        public Object popAll(){
            ArrayDeque<Pair<String, Long>> old = items;
            items = new ArrayDeque<Pair<String, Long>>();
            return old.iterator();
        }

        @Override
        public void clear(){
            items.clear();
        }

        @Override
        public boolean isEmpty(){
            return items.isEmpty();
        }

        @Override
        public int size(){
            return items.size();
        }

        @Override
        public int weight(){
            // Each entry weighs one, so weight equals size.
            return items.size();
        }

        @Override
        public Pair<String, Long> front(){
            // Throws NoSuchElementException when the queue is empty, as does pop.
            return items.getFirst();
        }

        @Override
        public Pair<String, Long> back(){
            return items.getLast();
        }

        @Override
        public void push(Pair<String, Long> item){
            // Duplicates are detected by file name with a linear scan. A repeated request
            // overwrites the queued entry's timestamp but keeps its place, so it is not moved
            // back. Expiration is then measured from the latest request. pushFront does not
            // deduplicate.
            for(Pair<String, Long> i : items){
                if(item.getFirst().equals(i.getFirst())){
                    i.setSecond(item.getSecond());
                    return;
                }
            }
            items.addLast(item);
        }

        @Override
        public void pushFront(Pair<String, Long> item){
            items.addFirst(item);
        }

        @Override
        public Pair<String, Long> pop(){
            return items.pop();
        }
    }

    /**
     * Event queue dispatcher.
     * Plays files from the queue (if not expired, see {@link SoundPlayer#SOUND_EXPIRATION_TIMEOUT}.
     * In addition, plays intro prior to the message if necessary.
     */
    class SoundEventDispatcher implements IEventDispatcher<Pair<String, Long>> {

        @Override
        public void dispatchEvent(Pair<String, Long> event){
            // The age is counted from the request time, or from the latest duplicate request. With
            // the default 30000 ms, a request made 31 s ago is skipped. The timeout comes from the
            // SoundPlayer.expirationTimeout system property, which is read once when the class
            // loads.
            if(System.currentTimeMillis() - event.getSecond() < SOUND_EXPIRATION_TIMEOUT){
                String soundFile=event.getFirst();
                try{
                    AudioInputStream stream=loadAudioStream(soundFile);
                    Mixer.Info mixer=selectMixer();

                    // With no mixer, nothing plays, including the intro.
                    if(mixer == null){
                        GlobalSystem.getLogFacility().error().write("Cannot play \"" + soundFile +
                                "\" as audio hardware is not available, or not properly configured.");
                        return;
                    }

                    logDebug("Trying to play sound %s on the device: \"" + mixer.getName() + "\"", soundFile);
                    // A null stream means the resource was missing or unreadable, and
                    // loadAudioStream has already logged it. In that case neither the intro nor
                    // the sound plays, and lastPlayTime is left unchanged.
                    if(stream != null){
                        if(shouldPlayIntro()){
                            refreshIntroStream();
                            // The intro plays only when more than INTRO_ACTIVATION_PERIOD has
                            // passed since the previous sound ended. lastPlayTime starts at 0, so
                            // the first sound always gets an intro. A sound ending at t followed
                            // by a request played at t+2000 gets none; one played at t+3500 gets
                            // one.
                            if(introStream != null && System.currentTimeMillis() - lastPlayTime > INTRO_ACTIVATION_PERIOD){
                                introStream.reset();// there was a mark after the stream cache loaded (on refresh)

                                logDebug("Starting intro: %s", introSoundFile);
                                playStream(introStream, mixer, introSoundFile);
                                logDebug("Ended intro: %s", introSoundFile);
                            }
                        }
                        long start=System.currentTimeMillis();
                        logDebug("Starting sound: %s", soundFile);
                        playStream(stream, mixer, soundFile);
                        logDebug("Sound ended: %s - took " + (System.currentTimeMillis() - start) + "ms", soundFile);
                        // Set after the sound finishes, so the intro gap is measured from the end
                        // of the last sound, not its start.
                        lastPlayTime=System.currentTimeMillis();
                    }
                }
                catch(UnsupportedAudioFileException | IOException | IllegalArgumentException ex){
                    handleException(ex, soundFile);
                }
            }
            else{
                // Integer division: 30000 ms prints as 30, and 1500 ms as 1.
                logDebug("%s was in queue for more then " + (SOUND_EXPIRATION_TIMEOUT / 1000) + " seconds. It's too late to play. Skipping...", event.getFirst());
            }
        }
    }

    /**
     * Modify volume level of a line via supported controls.
     * @param line line to update volume on
     * @param volume (0-1)
     */
    protected void setLineVolumeLevel(Line line, float volume){
        FloatControl volCtrl=null;
        // VOLUME is preferred, and MASTER_GAIN is used only when VOLUME is absent. Only one
        // control is adjusted.
        if(line.isControlSupported(FloatControl.Type.VOLUME)){
            volCtrl=(FloatControl)(line.getControl(FloatControl.Type.VOLUME));
        }
        else if(line.isControlSupported(FloatControl.Type.MASTER_GAIN)){
            volCtrl=(FloatControl)(line.getControl(FloatControl.Type.MASTER_GAIN));
        }
        if(volCtrl != null){
            // The 0-1 level is mapped linearly onto the control's range. For a control from -80 to
            // 6, 0.5 gives -37. For MASTER_GAIN the range is in decibels, so the mapping is linear
            // in dB, not in loudness.
            float val=volCtrl.getMinimum() + volume * (volCtrl.getMaximum() - volCtrl.getMinimum());
            volCtrl.setValue(val);
            logDebug("Set volume on control: \"" + volCtrl.getType() + "\" to " + val, "");
        }
        else{
            logDebug("Cannot find a volume control", "");
        }
    }

    /**
     * Play one file to the specified port.
     *
     * @param stream input stream to write to the port
     * @param mixer sound hardware to play on
     * @param fileName file name is used for logging
     */
    private void playStream(AudioInputStream stream, Mixer.Info mixer, String fileName){
        SourceDataLine line=null;
        AudioFormat fmt=stream.getFormat();
        // Milliseconds = frames * 1000 / frames per second. For example, 88200 frames at 44100 Hz
        // gives 2000 ms. The value is used only for the log line.
        long dataDuration=(long)(stream.getFrameLength() * 1000L / fmt.getFrameRate());
        logDebug("File: %s; Duration: " + dataDuration + "ms; format: " + fmt, fileName);
        try{
            // The line is requested on the selected mixer first. If that gives no line, the
            // default mixer is used.
            try{
                line=AudioSystem.getSourceDataLine(fmt, mixer);
            }
            catch(IllegalArgumentException ex){
                line=null;
            }
            if(line == null){
                logDebug("File %s. No lines available for the format " + fmt + " and mixer " + mixer + ". Trying to use the default mixer.", fileName);
                line=AudioSystem.getSourceDataLine(fmt);
            }

            if(line != null){
                if(!AudioSystem.isLineSupported(line.getLineInfo())){
                    handleException("Unsupported line " + line.getLineInfo(), fileName);
                    return;
                }
                // add a line listener
                if(lineListener == null){
                    lineListener=new LoggingLineListener();
                }
                // One listener is reused for all lines. It logs events under the file name set
                // most recently.
                lineListener.setFileName(fileName);
                line.addLineListener(lineListener);

                // open output port for this file
                line.open(fmt);
                // set volume level
                setLineVolumeLevel(line, getVolumeLevel());
            }
            else{
                logDebug("File: %s. No lines available for the format " + fmt, fileName);
            }
        }
        catch(LineUnavailableException ex){
            handleException("Can't open audio device for playing audio.", fileName);
        }
        if(line != null){
            line.start();
            int nBytesRead=0;
            byte[] abData=new byte[65536];
            try{
                // Reading continues until the stream reports -1. A zero-byte read just writes
                // nothing. write blocks until the line accepts the data.
                while(nBytesRead != -1){
                    nBytesRead=stream.read(abData, 0, abData.length);
                    if(nBytesRead >= 0){
                        line.write(abData, 0, nBytesRead);
                    }
                }
            }
            catch(IOException ex){
                handleException("Can't read audio stream.", fileName);
            }
            finally{
                // drain comes before stop so the buffered tail is heard. close releases the
                // device, and the listener is detached from the closed line.
                line.drain();
                line.stop();
                line.close();
                line.removeLineListener(lineListener);
            }
        }
    }

    /**
     * Load sound file as a resource.
     * @param soundFile file name (classpath relative path also supported)
     * @return loaded stream or null if the file resource doesn't exist
     * @throws UnsupportedAudioFileException sound file is not supported
     * @throws java.io.IOException cannot read data
     */
    private static AudioInputStream loadAudioStream(String soundFile) throws UnsupportedAudioFileException, IOException{
        AudioInputStream stream=null;
        try{
            if(ResourceLoader.doesResourceExist(soundFile)){
                // The whole resource is read into memory and wrapped in a byte array stream. That
                // stream supports mark and reset, which format detection and the intro rewind rely
                // on.
                stream=AudioSystem.getAudioInputStream(new ByteArrayInputStream(ResourceLoader.getInstance().loadResource(soundFile)));
            }
            else {
                GlobalSystem.getLogFacility().warning().write("Can't find sound file \""+soundFile+"\"");
            }
        }
        /*
         * If sound file can not be opened, we do not even bother to
         * continue.
         */
        catch(ResourceLoaderException ex){
            // Missing or unreadable resources yield null instead of an exception. Unsupported
            // formats and I/O errors while decoding still propagate to the caller.
            GlobalSystem.getLogFacility().warning().write("Can't read sound file \""+soundFile+"\":"+ex.getMessage());
        }
        return stream;
    }

    /**
     * Playing sound should be on available mixer.
     * @return mixer info or null, if audio hardware is not available, or not properly configured
     */
    private static Mixer.Info selectMixer(){
        Mixer.Info[] sources=AudioSystem.getMixerInfo();
        boolean soundAvailable=sources != null && sources.length > 0;
        StringBuilder sb=new StringBuilder("\n\nAvailable sound devices: ");
        if(soundAvailable){
            for(Mixer.Info source : sources){
                sb.append("\n").append(source.getName()).append("(").append(source.getDescription()).append(")");
            }
        }
        else {
            sb.append("None");
        }
        sb.append("\n");
        logDebug(sb.toString(), "");
        // The first listed mixer is always chosen. null means no mixers were reported.
        return (soundAvailable) ? sources[0] : null;
    }

    /**
     * Write to log a debug message formatted with file name.
     * @param format string format
     * @param fileName file name to pass
     */
    private static void logDebug(String format, String fileName){
        // The property is checked on every call, so logging can be switched on or off at runtime.
        if(Boolean.getBoolean(ENABLE_SOUND_PLAYER_LOGGING)){
            // Only the short file name is substituted into %s. Messages built by concatenation
            // become part of the format string itself.
            GlobalSystem.getLogFacility().debug().write(String.format(format, UtilityFunctions.getFileName(fileName)));
        }
    }

    /**
     * {@link LoggingLineListener} enables to log sound play state transitions (basically start and stop).
     */
    private static class LoggingLineListener implements LineListener {
        private String fileName;

        public void setFileName(String fileName){
            this.fileName=fileName;
        }

        @Override
        public void update(LineEvent event){
            logDebug("Playing sound: %s. " + event.toString(), fileName);
        }
    }
}
