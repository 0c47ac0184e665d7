package stubs.sound;

import java.lang.reflect.Proxy;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.spi.MixerProvider;

/**
 * Stand-in for a sound card, for the player's tests: where the ALSA null device takes any amount
 * of sound at once, this line holds half a second and plays it in real time, so a write waits
 * while the line is full. Java Sound finds it through the service file under the tests'
 * resources org/briratix/javacv/soundcard/ when a test puts that folder on its thread's context
 * class loader.
 */
public class SoundCard extends MixerProvider {

    static final Mixer.Info INFO = new Mixer.Info("test sound card", "tests", "plays in real time", "1") {};

    public Mixer.Info[] getMixerInfo() {
        return new Mixer.Info[] {INFO};
    }

    public Mixer getMixer(Mixer.Info info) {
        Line.Info lineInfo = new Line.Info(SourceDataLine.class);
        return (Mixer) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {Mixer.class}, (p, m, a) -> switch (m.getName()) {
            case "getMixerInfo" -> INFO;
            case "getSourceLineInfo" -> new Line.Info[] {lineInfo};
            case "getTargetLineInfo" -> new Line.Info[0];
            case "isLineSupported" -> lineInfo.matches((Line.Info) a[0]);
            case "getLine" -> new PlayedLine();
            case "getMaxLines" -> AudioSystem.NOT_SPECIFIED;
            case "isOpen", "isControlSupported", "isSynchronizationSupported" -> false;
            default -> null;
        });
    }

    public static class PlayedLine implements SourceDataLine {
        private final FloatControl gain = new FloatControl(FloatControl.Type.MASTER_GAIN, -80f, 6.0206f, 0.01f, -1, 0f, "dB") {};
        private AudioFormat format;
        private int size;
        private double queued;
        private long written, at;
        private boolean open, running;

        /** Bytes a second; the queue drains at this rate while the line runs. */
        private double rate() {
            return format.getFrameRate() * format.getFrameSize();
        }

        private synchronized void play() {
            long now = System.nanoTime();
            if (running) queued = Math.max(0, queued - (now - at) * rate() / 1e9);
            at = now;
        }

        public void open(AudioFormat format, int bufferSize) {
            open(format);
        }

        public synchronized void open(AudioFormat format) {
            this.format = format;
            size = (int) rate() / 2 / format.getFrameSize() * format.getFrameSize();
            open = true;
        }

        public int write(byte[] b, int off, int len) {
            for (int left = len; left > 0;) {
                synchronized (this) {
                    if (!open) return len - left;
                    play();
                    int n = Math.min(left, available());
                    queued += n;
                    written += n;
                    left -= n;
                }
                try {
                    if (left > 0) Thread.sleep(1);
                } catch (InterruptedException e) {
                    // like a device's write, it goes on
                }
            }
            return len;
        }

        public synchronized int available() {
            play();
            return (size - (int) Math.ceil(queued)) / format.getFrameSize() * format.getFrameSize();
        }

        /** Microseconds of sound played since the line opened. */
        public synchronized long getMicrosecondPosition() {
            play();
            return (long) ((written - queued) / rate() * 1e6);
        }

        public synchronized void flush() { queued = 0; }
        public synchronized void start() { play(); running = true; }
        public synchronized void stop() { play(); running = false; }
        public synchronized void close() { open = running = false; }
        public synchronized boolean isOpen() { return open; }
        public synchronized boolean isRunning() { return running; }
        public boolean isActive() { return isRunning(); }
        public void drain() { }
        public AudioFormat getFormat() { return format; }
        public int getBufferSize() { return size; }
        public int getFramePosition() { return (int) getLongFramePosition(); }
        public long getLongFramePosition() { return (long) (getMicrosecondPosition() * format.getFrameRate() / 1e6); }
        public float getLevel() { return AudioSystem.NOT_SPECIFIED; }
        public Line.Info getLineInfo() { return new DataLine.Info(SourceDataLine.class, format); }
        public void open() { }
        public Control[] getControls() { return new Control[] {gain}; }
        public boolean isControlSupported(Control.Type type) { return type == gain.getType(); }
        public Control getControl(Control.Type type) { return gain; }
        public void addLineListener(LineListener listener) { }
        public void removeLineListener(LineListener listener) { }
    }
}
