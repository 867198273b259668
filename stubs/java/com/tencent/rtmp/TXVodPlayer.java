/*
 * Stand-in for Tencent LiteAV's VOD player (com.tencent.rtmp.TXVodPlayer), which is not served.
 * A device/renderer stand-in: it decodes and draws nothing. startPlay(url) reads the media on a
 * thread of its own (http(s), file: or a path; through the config's cache folder) and learns the
 * duration and picture size from it: an MP4's 'mvhd' and 'tkhd' boxes, or the #EXTINF entries of
 * an HLS playlist (a master playlist's first variant). It then reports, on the main thread, the
 * play events the SDK reports: 2013 prepared, 2009 resolution (EVT_PARAM1/2), 2003 first frame,
 * 2004 begin, 2005 progress every 0.5 s (EVT_PLAY_PROGRESS, EVT_PLAY_DURATION and
 * EVT_PLAYABLE_DURATION in whole seconds, the position moving with the clock) and 2006 end;
 * 2103 for each reconnect, -2301 when the connection still fails after the config's retries,
 * -2303 when the file is missing or holds no readable media. pause, resume, seek, mute and stop
 * change its state.
 */
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TXVodPlayer {

    private static final int PROGRESS_INTERVAL_MS = 500;
    private static final int EVT_PLAY_BEGIN = 2004;
    private static final int EVT_PLAY_PROGRESS = 2005;

    private final Context context;
    private TXVodPlayConfig config = new TXVodPlayConfig();
    private ITXVodPlayListener listener;
    private TXCloudVideoView playerView;
    private int renderMode;
    private boolean autoPlay = true;
    private boolean mute;
    private Session session;

    public TXVodPlayer(Context context) {
        this.context = context;
    }

    public void setConfig(TXVodPlayConfig config) {
        this.config = config;
    }

    public void setRenderMode(int mode) {
        renderMode = mode;
    }

    public void setPlayerView(TXCloudVideoView view) {
        playerView = view;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setVodListener(ITXVodPlayListener listener) {
        this.listener = listener;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public int startPlay(String url) {
        stopPlay(false);
        final Session s = new Session(url);
        session = s;
        Thread loader = new Thread(new Runnable() {
            @Override
            public void run() {
                s.load();
            }
        }, "TXVodPlayer-loader");
        loader.setDaemon(true);
        loader.start();
        return 0;
    }

    public int stopPlay(boolean clearLastFrame) {
        if (session != null) {
            session.handler.removeCallbacksAndMessages(null);
            session = null;
        }
        return 0;
    }

    public void pause() {
        Session s = session;
        if (s != null && s.playing) {
            s.positionMs = s.position();
            s.playing = false;
            s.handler.removeCallbacks(s.tick);
        }
    }

    public void resume() {
        Session s = session;
        if (s == null || !s.prepared || s.playing || s.ended) {
            return;
        }
        s.playing = true;
        s.sinceMs = SystemClock.uptimeMillis();
        if (!s.begun) {
            s.begun = true;
            s.event(EVT_PLAY_BEGIN, new Bundle());
        }
        s.handler.removeCallbacks(s.tick);
        s.handler.postDelayed(s.tick, PROGRESS_INTERVAL_MS);
    }

    /** Moves to the given second (clamped to the media); playing goes on from there. */
    public int seek(int seconds) {
        Session s = session;
        if (s != null && s.prepared && !s.ended) {
            s.positionMs = Math.max(0, Math.min(s.durationMs, seconds * 1000L));
            s.sinceMs = SystemClock.uptimeMillis();
        }
        return 0;
    }

    public boolean isPlaying() {
        Session s = session;
        return s != null && s.playing;
    }

    /** Seconds of the media loaded so far. */
    public float getPlayableDuration() {
        Session s = session;
        return s == null || !s.prepared ? 0 : s.durationMs / 1000f;
    }

    /** One startPlay: its media, position and events; events of a stopped session are dropped. */
    private final class Session {
        final String url;
        final Handler handler = new Handler(Looper.getMainLooper());
        long durationMs;
        int width;
        int height;
        boolean prepared;
        boolean begun;
        boolean playing;
        boolean ended;
        long positionMs;
        long sinceMs;

        final Runnable tick = new Runnable() {
            @Override
            public void run() {
                if (session != Session.this || !playing) {
                    return;
                }
                long now = position();
                Bundle progress = new Bundle();
                progress.putInt("EVT_PLAY_PROGRESS", (int) (now / 1000));
                progress.putInt("EVT_PLAY_DURATION", (int) (durationMs / 1000));
                progress.putInt("EVT_PLAYABLE_DURATION", (int) (durationMs / 1000));
                event(EVT_PLAY_PROGRESS, progress);
                if (now >= durationMs) {
                    positionMs = durationMs;
                    playing = false;
                    ended = true;
                    event(2006, new Bundle());
                } else {
                    handler.postDelayed(this, PROGRESS_INTERVAL_MS);
                }
            }
        };

        Session(String url) {
            this.url = url;
        }

        long position() {
            long at = positionMs + (playing ? SystemClock.uptimeMillis() - sinceMs : 0);
            return Math.min(at, durationMs);
        }

        void event(int code, Bundle param) {
            if (session == this && listener != null) {
                listener.onPlayEvent(TXVodPlayer.this, code, param);
            }
        }

        void post(final int code) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    event(code, new Bundle());
                }
            });
        }

        /** Runs on the loader thread. */
        void load() {
            byte[] media = null;
            for (int attempt = 0; media == null; attempt++) {
                try {
                    media = read(url);
                } catch (FileNotFoundException e) {
                    post(-2303);
                    return;
                } catch (IOException e) {
                    if (attempt >= config.getConnectRetryCount()) {
                        post(-2301);
                        return;
                    }
                    post(2103);
                    SystemClock.sleep(1000);
                }
            }
            try {
                if (startsWith(media, "#EXTM3U")) {
                    readPlaylist(url, new String(media, StandardCharsets.UTF_8));
                } else {
                    readBoxes(ByteBuffer.wrap(media));
                }
            } catch (IOException | RuntimeException e) {
                durationMs = 0;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    prepared();
                }
            });
        }

        void prepared() {
            if (session != this) {
                return;
            }
            if (durationMs <= 0) {
                event(-2303, new Bundle());
                return;
            }
            prepared = true;
            event(2013, new Bundle());
            if (width > 0 && height > 0) {
                Bundle size = new Bundle();
                size.putInt("EVT_PARAM1", width);
                size.putInt("EVT_PARAM2", height);
                event(2009, size);
            }
            event(2003, new Bundle());
            if (autoPlay) {
                resume();
            }
        }

        /** HLS: the sum of the #EXTINF durations; a master playlist is read through its first variant. */
        void readPlaylist(String playlistUrl, String text) throws IOException {
            Matcher resolution = Pattern.compile("RESOLUTION=(\\d+)x(\\d+)").matcher(text);
            if (resolution.find()) {
                width = Integer.parseInt(resolution.group(1));
                height = Integer.parseInt(resolution.group(2));
            }
            String[] lines = text.split("\r?\n");
            double seconds = 0;
            for (int i = 0; i < lines.length; i++) {
                String line = lines[i].trim();
                if (line.startsWith("#EXT-X-STREAM-INF") && i + 1 < lines.length) {
                    String variant = new URL(new URL(absolute(playlistUrl)), lines[i + 1].trim()).toString();
                    readPlaylist(variant, new String(read(variant), StandardCharsets.UTF_8));
                    return;
                }
                if (line.startsWith("#EXTINF:")) {
                    String value = line.substring(8);
                    int comma = value.indexOf(',');
                    seconds += Double.parseDouble(comma < 0 ? value : value.substring(0, comma));
                }
            }
            durationMs = Math.round(seconds * 1000);
        }

        /** MP4 (ISO boxes): the movie's duration from 'mvhd', the picture size from a 'tkhd'. */
        void readBoxes(ByteBuffer box) {
            while (box.remaining() >= 8) {
                int start = box.position();
                long size = box.getInt() & 0xFFFFFFFFL;
                String type = new String(new byte[]{box.get(), box.get(), box.get(), box.get()}, StandardCharsets.ISO_8859_1);
                if (size == 1) {
                    size = box.getLong();
                } else if (size == 0) {
                    size = box.limit() - start;
                }
                int end = (int) Math.min(box.limit(), start + size);
                if (size < 8) {
                    return;
                }
                ByteBuffer body = ((ByteBuffer) box.duplicate().limit(end)).slice();
                if (type.equals("moov") || type.equals("trak")) {
                    readBoxes(body);
                } else if (type.equals("mvhd")) {
                    int version = body.get(0);
                    long timescale = (body.getInt(version == 1 ? 20 : 12) & 0xFFFFFFFFL);
                    long duration = version == 1 ? body.getLong(24) : body.getInt(16) & 0xFFFFFFFFL;
                    durationMs = timescale == 0 ? 0 : duration * 1000 / timescale;
                } else if (type.equals("tkhd") && width == 0) {
                    int at = body.get(0) == 1 ? 88 : 76;
                    width = body.getInt(at) >>> 16;
                    height = body.getInt(at + 4) >>> 16;
                }
                box.position(end);
            }
        }
    }

    private static boolean startsWith(byte[] data, String prefix) {
        return data.length >= prefix.length()
                && new String(data, 0, prefix.length(), StandardCharsets.ISO_8859_1).equals(prefix);
    }

    private static String absolute(String url) {
        return url.contains("://") ? url : new File(url).toURI().toString();
    }

    /** The whole resource, from the cache folder when it was read before. */
    private byte[] read(String url) throws IOException {
        File cached = cacheFile(url);
        if (cached != null && cached.isFile()) {
            return readAll(new FileInputStream(cached));
        }
        URLConnection connection = new URL(absolute(url)).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        if (connection instanceof HttpURLConnection && ((HttpURLConnection) connection).getResponseCode() >= 400) {
            ((HttpURLConnection) connection).disconnect();
            throw new FileNotFoundException(url);
        }
        byte[] data = readAll(connection.getInputStream());
        if (cached != null && url.contains("://") && !url.startsWith("file:")) {
            store(cached, data);
        }
        return data;
    }

    private File cacheFile(String url) {
        String folder = config.getCacheFolderPath();
        return folder == null ? null : new File(folder, Integer.toHexString(url.hashCode()) + ".media");
    }

    /** Keeps at most the config's number of cached files, dropping the oldest. */
    private void store(File file, byte[] data) throws IOException {
        File folder = file.getParentFile();
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        File[] files = folder.listFiles();
        if (files != null && config.getMaxCacheItems() > 0 && files.length > config.getMaxCacheItems()) {
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    return Long.compare(a.lastModified(), b.lastModified());
                }
            });
            for (int i = 0; i < files.length - config.getMaxCacheItems(); i++) {
                files[i].delete();
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
