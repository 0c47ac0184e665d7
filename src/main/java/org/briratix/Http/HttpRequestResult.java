/*
 * Turns an HTTP response body held in an InputStream into the form the caller asks for: text, a
 * dom4j Document, a fastjson JSONObject, a Map decoded by Gparams, or a file on disk. The
 * text-based forms all read the whole stream through getResultString and decode it with charset.
 * Because the stream is consumed by the first read, a second getter call on the same instance sees
 * only what is left of it. The file form copies the stream in chunks, works out instantaneous
 * speed, average speed and time left for the listener, and can throttle to limitSpeed bytes per
 * second.
 */
package org.briratix.Http;

import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.util.Map;

import org.dom4j.Document;
import org.briratix.log.Log;
import org.briratix.scode.Gparams;
import org.briratix.tools.Check;
import org.briratix.tools.Maths;
import org.briratix.tools.Xml4jTools;

public class HttpRequestResult {
    private final static Log log = new Log(HttpRequestResult.class);
    private InputStream inputStream = null;
    /**
     * Only the (InputStream, String) constructor changes this; getResultString uses it to decode
     * every text form.
     */
    private String charset = "UTF-8";
    /**
     * When null, getFile makes no callbacks and skips the average-speed and time-left work.
     */
    protected HttpConnetcionListenEvent httpConnetcionListenEvent = null;
    /**
     * Bytes per second; 0 or less turns throttling off in getFile.
     */
    private long limitSpeed = 0;
    /**
     * Expected body length in bytes, used for the percent and time-left figures; only the
     * six-argument constructor sets it, otherwise it stays 0.
     */
    private int contentLength;
    /**
     * Target of getFile; only the six-argument constructor sets it.
     */
    private File downloadFile;
    /**
     * Sent to onDownloadStart when Check.isValid accepts it; otherwise Maths.getUUID supplies one.
     */
    private String UUID;


    public HttpRequestResult(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    public HttpRequestResult(InputStream inputStream, int contentLength, File downloadFile, HttpConnetcionListenEvent httpConnetcionListenEvent, String UUID, long limitSpeed) {
        this.inputStream = inputStream;
        this.contentLength = contentLength;
        this.downloadFile = downloadFile;
        this.httpConnetcionListenEvent = httpConnetcionListenEvent;
        this.UUID = UUID;
        this.limitSpeed = limitSpeed;
    }

    public HttpRequestResult(InputStream inputStream, String charset) {
        this.inputStream = inputStream;
        this.charset = charset;
    }

    /**
     * An invalid type, as Check.isValid judges it, or any constant not named in the switch, falls
     * to getMap. The cast to T is unchecked, so a wrong T shows up as a ClassCastException at the
     * caller's assignment.
     */
    @SuppressWarnings("unchecked")
    public <T> T getResult(ResutlType type) {
        if (Check.isValid(type)) {
            switch (type) {
                case Xml:
                    return (T) getXML();

                case Json:
                    return (T) getJSON();

                case File:
                    return (T) getFile();
                case Text:
                    return (T) getString();
                default:
                    return (T) getMap();
            }
        } else {
            return (T) getMap();
        }
    }


    public Document getXML() {
        Xml4jTools xml4jTools = new Xml4jTools(getResultString());
        return xml4jTools.getDocument();
    }

    public String getString() {
        return getResultString();
    }

    public JSONObject getJSON() {
        return JSONObject.parseObject(getResultString());
    }

    public Map<String, ?> getMap() {
        Gparams gparams = new Gparams();
        // The Gparams result is cast without a check.
        return (Map<String, Object>) gparams.decode(getResultString());
    }

    /**
     * Streams the body into downloadFile and reports progress to the listener if one is set.
     * IOExceptions are printed, not thrown, and downloadFile is returned even when the copy
     * stopped early. An interrupt stops the copy the same way, with the thread's flag kept.
     */
    public File getFile() {
        OutputStream os = null;
        try {
            // Progress, speed and throttle checks run once per read, so once per chunk of up to
            // 1024 bytes.
            byte[] buffer = new byte[1024];
            os = new FileOutputStream(downloadFile);
            int n = 0, iLen = 0;
            long timeCount, totalTime, begin = System.currentTimeMillis();
            String downloadId = null;

            if (null != httpConnetcionListenEvent) {
                // Later callbacks receive the id the listener returns here, not the UUID passed
                // in.
                downloadId = httpConnetcionListenEvent.onDownloadStart(Check.isValid(UUID) ? UUID : Maths.getUUID(), begin, this.contentLength);
            }
            // ispeedTime is the nanosecond base for instantaneous speed. progressTime spaces
            // progress callbacks at least 75 ms apart. apeedTime and time bound the average-speed
            // window, and aspeedLen holds the byte count at the start of that window.
            long ispeedTime = System.nanoTime();
            long progressTime = System.currentTimeMillis();
            long apeedTime = System.currentTimeMillis();
            long time = System.currentTimeMillis();
            int ispeedLen = 0;
            long aspeedLen = 0;
            int speed = 0, ispeed = 0;

            while ((n = inputStream.read(buffer)) != -1) {
                iLen += n;
                long now = System.currentTimeMillis();
                totalTime = (timeCount = (now - begin));
                long timetampDifferent = System.nanoTime() - ispeedTime;
                // The interval is taken in nanoseconds, so that reads landing in one millisecond are
                // measured too; a zero interval is skipped so the speed division never divides by zero.
                if (timetampDifferent > 0) {
                    // instantaneous speed since the last read
                    double algDouble = iLen - ispeedLen;
                    if (null != httpConnetcionListenEvent || limitSpeed > 0) {
                        // Bytes since the last measure divided by seconds; e.g. 1024 bytes over
                        // 2,000,000 ns gives 1024 / 0.002 = 512000 B/s.
                        ispeed = (int) (algDouble / (timetampDifferent / 1e9));
                    }
                    // average speed over windows of at least 500 ms
                    if (null != httpConnetcionListenEvent && now - apeedTime > 500) {
                        apeedTime = System.currentTimeMillis();
                        // E.g. 300000 bytes over a 600 ms window gives 300000 / 0.6 = 500000 B/s;
                        // the reset lines then start the next window.
                        speed = (int) ((iLen - aspeedLen) / ((apeedTime - time) / 1000.000));
                        aspeedLen = iLen;
                        time = apeedTime;
                    }

                    long left = 0;


                    if (null != httpConnetcionListenEvent && now - progressTime > 75) {
                        // In every branch the unit cancels out, leaving elapsed ms × bytes left /
                        // bytes read / 1000. E.g. 2000 ms for 1,024,000 of 3,072,000 bytes gives
                        // 2000 × 2,048,000 / 1,024,000 / 1000 = 4 s.
                        if (iLen >= 2024000) {
                            left = (long) ((timeCount / (iLen / (2024000.0)) * (contentLength - iLen) / 2024000.000) / 1000);
                        } else if (iLen >= 1024000) {
                            left = (long) ((timeCount / (iLen / (1024000.0)) * (contentLength - iLen) / 1024000.000) / 1000);
                        } else if (iLen >= 102400) {
                            left = (long) ((timeCount / (iLen / (102400.0)) * (contentLength - iLen) / 102400.000) / 1000);
                        } else if (iLen >= 10240) {
                            left = (long) ((timeCount / (iLen / (10240.0)) * (contentLength - iLen) / 10240.000) / 1000);
                        } else if (iLen >= 1024) {
                            left = (long) ((timeCount / (iLen / (1024.0)) * (contentLength - iLen) / 1024.000) / 1000);
                        } else {
                            left = (long) ((timeCount / (iLen / (1024.0)) * (contentLength - iLen) / 1024.000) / 1000);
                        }

                        // Percent is bytes read over contentLength. Elapsed time is whole seconds.
                        // The speed reported is the average once one exists, otherwise the
                        // instantaneous value.
                        httpConnetcionListenEvent.onDownloadIng(downloadId, (float) (iLen / (double) this.contentLength * 100), iLen, this.contentLength, (int) (totalTime / 1000), left, speed <= 0 ? ispeed : speed);
                        try {
                            // This pause falls after the measurement, so it counts toward the next
                            // instantaneous interval.
                            Thread.sleep(15);
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                            // InterruptedIOException is an IOException, so the catch below ends
                            // the copy.
                            throw new InterruptedIOException();
                        }
                        progressTime = now;
                    }
                    // This moves the base to the nanoTime read for this measure, so the next
                    // interval starts there.
                    ispeedTime += timetampDifferent;
                    ispeedLen = iLen;
                }
                // Throttling applies only while more than limitSpeed bytes remain and the last
                // measure exceeded the limit. E.g. with a limit of 100000 B/s and 1024 bytes in 5
                // ms, ispeed is 204800 and the sleep is 5 × 1.048 × 2 ≈ 10 ms.
                if (limitSpeed > 0 && contentLength - iLen > limitSpeed && ispeed > limitSpeed) {
                    try {
                        // twice (the ms the bytes since the last measure take at the limit, less the ms
                        // they took), as the next measure spans this sleep and goes unthrottled
                        Thread.sleep((long) (timetampDifferent / 1e6 * ((double) ispeed / limitSpeed - 1) * 2));
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        throw new InterruptedIOException();
                    }
                }
                // The chunk is written after any throttle pause.
                os.write(buffer, 0, n);
            }

            long end = System.currentTimeMillis();
            if (null != httpConnetcionListenEvent) {
                // Reached only at end of stream; an IOException skips the end callback.
                httpConnetcionListenEvent.onDownloadEnd(downloadId, downloadFile, end, (int) ((end - begin) / 1000));
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The close runs in finally so the file handle is released after an error too.
            if (os != null) {
                try {
                    os.close();
                    os = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return downloadFile;
    }


    /**
     * Reads to end of stream and decodes with charset; an unknown charset name surfaces as an
     * IOException. Any IOException returns null, and the stream is not closed here.
     */
    private String getResultString() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        try {
            while ((len = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                out.flush();
            }
            return out.toString(charset);
        } catch (IOException err) {
            err.printStackTrace();
            return null;
        }
    }
}
