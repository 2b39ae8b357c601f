// Plain stand-in for the PC program that the app remote-controls (that program cannot be had here).
package pcserver;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

/**
 * Plain stand-in for the PC program that the app remote-controls. That program cannot be had
 * here, so this server plays its part for tests and manual runs. It is not that program and knows
 * nothing of it beyond what the app's own code sends and parses.
 *
 * It listens on 127.0.0.1 only and never connects anywhere itself. It speaks the app's framing
 * ("###%%%" + text + "&&&^^^", one write per frame, pictures as raw bytes outside any frame),
 * prints every frame it receives, and answers from its own state: a real folder for the file
 * explorer, a presentation made of that folder's images, simulated BS.Player, VLC, Winamp and
 * iTunes players (an in-memory library for iTunes), position reports pushed every second while
 * playing. Mouse, keyboard, media-key and power commands are printed only; nothing is done to this
 * machine. The file explorer's delete commands do delete inside the given folder.
 *
 * Run: java -cp jmdns.jar stubs/pcserver/PcServer.java [--announce] [port] folder   (each line typed
 * is sent as one frame; --announce registers "_androidrc._tcp.local." on 127.0.0.1 for the Wi-Fi
 * search, and unregisters it when the server stops)
 * Tests: try (PcServer pc = new PcServer(0, folder)) { int port = pc.getPort(); pc.push("RESET_IND"); }
 */
public class PcServer implements AutoCloseable {

    static final String START = "###%%%";
    static final String END = "&&&^^^";
    static final byte[] START_BYTES = START.getBytes(StandardCharsets.UTF_8);
    static final byte[] END_BYTES = END.getBytes(StandardCharsets.UTF_8);
    /** Status number the app compares with its MovieState.PLAYING code; anything else is "not playing". */
    static final int PLAYING = 1;
    static final int NOT_PLAYING = 0;
    /** PresentationError code sent as "CMD:KO <code>" when no presentation is active. */
    static final int KO_NO_LONGER_ACTIVE = 2;
    /** Pause after each write, so that each frame reaches the app in a read of its own. */
    static final long FRAME_GAP_MS = 30;
    static final List<String> IMAGES = List.of(".png", ".jpg", ".jpeg", ".gif", ".bmp", ".webp");
    static final List<String> MEDIA = List.of(".mp3", ".wav", ".wma", ".ogg", ".flac", ".m4a", ".aac",
            ".avi", ".mkv", ".mp4", ".mpg", ".mpeg", ".wmv", ".mov", ".flv", ".vob", ".m4v", ".3gp");
    static final List<String> PRESENTATIONS = List.of(".ppt", ".pptx", ".pps", ".ppsx");
    static final String ART = "_--_a-r-t_--__";
    static final String TRAC = "___t-r-a-c___";
    static final String DURAT = "|-d-u-r-a-t-|";
    static final String PLAY_SEP = "___p-l-a-y___";
    static final String DETAILS = "__d_e_t_a_i_l_s__";
    /** Key codes sent after "KEY_SEND" + "KEYCODE_NEXT". */
    static final Map<Integer, String> KEY_NAMES = Map.of(8, "backspace", 13, "enter", 173, "volume mute",
            174, "volume down", 175, "volume up", 176, "next track", 177, "previous track", 178, "stop",
            179, "play/pause");

    /** The players the app drives: command prefix, status reply and volume range. */
    enum Player {
        BS("BS", "BS_PLAYING_STATUS", 100),
        VLC("VLC", "VLC_PLAYING_STATUS", 100),
        WINAMP("Winamp", "Winamp_PLAYING_STATUS", 255),
        ITUNES("IT", "IT_PLAY_STATUS_RAW", 100);

        final String prefix;
        final String status;
        final int maxVolume;

        Player(String prefix, String status, int maxVolume) {
            this.prefix = prefix;
            this.status = status;
            this.maxVolume = maxVolume;
        }
    }

    /** A playable item: a file from the folder, or an iTunes track (artist set, artwork may be null). */
    record Media(String artist, String title, int seconds, Path file) {
        String name() {
            return artist == null ? title : artist + " - " + title;
        }

        String key() {
            return artist + ART + title;
        }
    }

    record Playlist(String name, List<Media> tracks) {
    }

    private final ServerSocket server;
    private final Path root;
    private final Thread acceptThread;
    private final ScheduledExecutorService ticker = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "pcserver-ticker");
        t.setDaemon(true);
        return t;
    });
    private final List<String> received = new ArrayList<>();
    private final Random random = new Random();
    private volatile Socket client;
    private String appVersion;

    // player state
    private final Map<Player, Integer> volume = new EnumMap<>(Player.class);
    private Player player;
    private List<Media> list = new ArrayList<>();
    private int index;
    private int pos;
    private int seekRate;
    private boolean playing;
    private boolean stopped = true;
    private boolean shuffle;
    private int repeat;

    // iTunes library
    private final List<Playlist> playlists = new ArrayList<>();
    private int shownPlaylist;
    private List<Media> searchResults = new ArrayList<>();

    // file explorer: cwd null means the drive list is shown
    private Path cwd;
    private List<String> folders = new ArrayList<>();
    private List<String> files = new ArrayList<>();

    // presentation
    private boolean choosingPresentation;
    private Path pptDir;
    private String pptName;
    private List<Path> slides = new ArrayList<>();
    private int slide;
    private boolean showRunning;

    /**
     * Binds 127.0.0.1:port (0 = any free port) and starts serving the given folder.
     */
    public PcServer(int port, File folder) throws IOException {
        if (!folder.isDirectory()) {
            throw new IllegalArgumentException("not a folder: " + folder);
        }
        root = folder.toPath().toAbsolutePath().normalize();
        for (Player p : Player.values()) {
            volume.put(p, p.maxVolume / 2);
        }
        buildLibrary();
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        acceptThread = new Thread(this::acceptLoop, "pcserver-accept");
        acceptThread.setDaemon(true);
        acceptThread.start();
        ticker.scheduleAtFixedRate(this::tick, 1, 1, TimeUnit.SECONDS);
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /** Sends one frame with the given text to the connected app. */
    public synchronized void push(String text) {
        send(text);
    }

    /** Texts of all frames received so far, oldest first. */
    public synchronized List<String> received() {
        return new ArrayList<>(received);
    }

    @Override
    public void close() throws IOException {
        ticker.shutdownNow();
        server.close();
        Socket s = client;
        if (s != null) {
            s.close();
        }
    }

    /* ------------------------------------------------ connection ------------------------------------------------ */

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                s.setTcpNoDelay(true);
                Socket old = client;
                if (old != null) {
                    // one app at a time: the older connection is told to reset and closed
                    write(old, "RESET_IND", frame("RESET_IND"));
                    old.close();
                }
                client = s;
                log("app connected from " + s.getRemoteSocketAddress());
                Thread reader = new Thread(() -> readLoop(s), "pcserver-reader");
                reader.setDaemon(true);
                reader.start();
                synchronized (this) {
                    appVersion = null;
                    send("Loop Started");
                }
                // an app that does not tell its version within a second is asked for it
                ticker.schedule(() -> askVersion(s), 1, TimeUnit.SECONDS);
            } catch (IOException e) {
                if (!server.isClosed()) {
                    log("accept failed: " + e);
                }
            }
        }
    }

    private synchronized void askVersion(Socket s) {
        if (client == s && appVersion == null) {
            send("UPDATE_START");
        }
    }

    private void readLoop(Socket s) {
        byte[] buf = new byte[65536];
        ByteArrayOutputStream pending = new ByteArrayOutputStream();
        try (s) {
            InputStream in = s.getInputStream();
            int n;
            while ((n = in.read(buf)) > 0) {
                pending.write(buf, 0, n);
                byte[] data = pending.toByteArray();
                int from = 0;
                while (true) {
                    int begin = indexOf(data, START_BYTES, from);
                    int end = begin < 0 ? -1 : indexOf(data, END_BYTES, begin + START_BYTES.length);
                    if (end < 0) {
                        break;
                    }
                    if (begin > from) {
                        log("<- " + (begin - from) + " bytes outside any frame, dropped");
                    }
                    String text = new String(data, begin + START_BYTES.length, end - begin - START_BYTES.length,
                            StandardCharsets.UTF_8);
                    from = end + END_BYTES.length;
                    log("<- " + text);
                    synchronized (this) {
                        received.add(text);
                        try {
                            handle(text);
                        } catch (RuntimeException e) {
                            log("  (bad request: " + e + ")");
                        }
                    }
                }
                pending.reset();
                pending.write(data, from, data.length - from);
            }
        } catch (IOException e) {
            if (client == s && !server.isClosed()) {
                log("read failed: " + e);
            }
        }
        log("app disconnected");
        if (client == s) {
            client = null;
        }
    }

    private void send(String text) {
        write(client, text, frame(text));
    }

    private boolean sendPicture(Path file) {
        try {
            byte[] bytes = Files.readAllBytes(file);
            if (indexOf(bytes, START_BYTES, 0) >= 0) {
                log("warning: " + file + " holds the start marker, the app will misread it");
            }
            write(client, "[picture " + file.getFileName() + ", " + bytes.length + " bytes]", bytes);
            return true;
        } catch (IOException e) {
            log("cannot read " + file + ": " + e);
            return false;
        }
    }

    private static void write(Socket s, String what, byte[] bytes) {
        if (s == null) {
            log("(no app connected) not sent: " + what);
            return;
        }
        synchronized (s) {
            try {
                OutputStream out = s.getOutputStream();
                out.write(bytes);
                out.flush();
                log("-> " + what);
                Thread.sleep(FRAME_GAP_MS);
            } catch (IOException e) {
                log("send failed (" + e + "): " + what);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private static byte[] frame(String text) {
        return (START + text + END).getBytes(StandardCharsets.UTF_8);
    }

    private static int indexOf(byte[] data, byte[] marker, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - marker.length; i++) {
            for (int j = 0; j < marker.length; j++) {
                if (data[i + j] != marker[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static void log(String line) {
        System.out.println(line);
    }

    /** The number right after cmd, or null when text is not cmd followed by a number. */
    private static Integer arg(String text, String cmd) {
        if (!text.startsWith(cmd)) {
            return null;
        }
        try {
            return Integer.valueOf(text.substring(cmd.length()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /* ------------------------------------------------ requests ------------------------------------------------ */

    private void handle(String t) {
        if (t.startsWith("UPDATE_CHECK_RAW")) {
            appVersion = t.substring("UPDATE_CHECK_RAW".length());
            log("  app version " + appVersion);
            send("UPDATE_OK");
        } else if (t.startsWith("CMD:") || t.startsWith("PPT_") || t.startsWith("IND_PIC_FAILED:")) {
            presentation(t);
        } else if (t.startsWith("IT_")) {
            itunes(t);
        } else if (t.equals("MediaID_CMD")) {
            send("MediaID_IND_RAW" + title());
        } else if (t.startsWith("VLC_NAV_")) {
            log("  VLC DVD menu: " + t.substring("VLC_NAV_".length()).toLowerCase(Locale.ROOT));
        } else if (t.equals("BS_FULLSCREEN") || t.startsWith("VLC_FULLSCREEN_")) {
            log("  fullscreen: " + t);
        } else if (!explorer(t) && !playerCommand(t) && !input(t)) {
            log("  (not handled)");
        }
    }

    /* ------------------------------------------------ players ------------------------------------------------ */

    private boolean playerCommand(String t) {
        Player p = null;
        for (Player q : Player.values()) {
            if (t.startsWith(q.prefix) && !t.startsWith(q.prefix + "_")) {
                p = q;
            }
        }
        if (p == null) {
            return false;
        }
        String verb = t.substring(p.prefix.length());
        String word = verb.replaceAll("-?\\d+$", "");
        Integer n = word.length() < verb.length() ? Integer.valueOf(verb.substring(word.length())) : null;
        if (p != player && !word.equals("EXIT")) {
            switchTo(p);
        }
        Media m = current();
        switch (word) {
            case "INIT" -> {
                if (p == Player.ITUNES) {
                    send("IT_INIT_START");
                }
                send(p.prefix + "GETVOLUME" + volume.get(p));
                sendStatus();
                if (p == Player.ITUNES) {
                    send("IT_INIT_DONE");
                }
            }
            case "PLAY" -> {
                if (m == null) {
                    sendStatus();
                } else {
                    playing = true;
                    stopped = false;
                    seekRate = 0;
                    send(t);
                }
            }
            case "PAUSE", "STOP" -> {
                playing = false;
                seekRate = 0;
                if (word.equals("STOP")) {
                    stopped = true;
                    pos = 0;
                }
                send(t);
            }
            case "NEXT", "PREV" -> {
                if (m != null) {
                    int step = word.equals("NEXT") ? 1 : -1;
                    index = shuffle ? random.nextInt(list.size()) : Math.floorMod(index + step, list.size());
                    pos = 0;
                    announce();
                }
            }
            case "FWD", "REW" -> {
                int step = word.equals("FWD") ? 5 : -5;
                if (p == Player.ITUNES) {
                    // iTunes keeps seeking from one command until the next play, pause or stop
                    seekRate = step;
                } else if (m != null) {
                    pos = Math.max(0, Math.min(m.seconds, pos + step));
                }
            }
            case "VOLUP", "VOLDOWN" -> {
                int step = p.maxVolume / 20 * (word.equals("VOLUP") ? 1 : -1);
                volume.put(p, Math.max(0, Math.min(p.maxVolume, volume.get(p) + step)));
                send(p.prefix + "GETVOLUME" + volume.get(p));
            }
            case "SETVOLUME" -> volume.put(p, Math.max(0, Math.min(p.maxVolume, n)));
            case "SEEK" -> pos = m == null ? 0 : Math.max(0, Math.min(m.seconds, n));
            case "CLOSEM" -> {
                list = new ArrayList<>();
                playing = false;
                stopped = true;
                log("  " + p + " media closed");
            }
            case "EXIT" -> {
                if (p == player) {
                    player = null;
                    playing = false;
                }
                log("  " + p + " closed");
            }
            case "SHOW", "HIDE" -> log("  " + p + " window " + word.toLowerCase(Locale.ROOT));
            default -> log("  (not handled)");
        }
        return true;
    }

    private void switchTo(Player p) {
        player = p;
        list = p == Player.ITUNES ? new ArrayList<>(playlists.get(0).tracks()) : new ArrayList<>();
        index = 0;
        pos = 0;
        seekRate = 0;
        playing = false;
        stopped = true;
        log("  current player: " + p);
    }

    private Media current() {
        return player != null && index < list.size() ? list.get(index) : null;
    }

    private String title() {
        Media m = current();
        if (m == null) {
            return "";
        }
        if (player == Player.WINAMP && !playing) {
            return m.name() + (stopped ? "[Stopped]" : "[Paused]");
        }
        return m.name();
    }

    private void sendStatus() {
        if (player == Player.VLC) {
            String state = current() == null ? "NothingSpecial" : playing ? "Playing" : stopped ? "Stopped" : "Paused";
            send(player.status + "State." + state);
        } else {
            send(player.status + (playing ? PLAYING : NOT_PLAYING));
        }
    }

    /** Tells the players that show titles which track is now current. */
    private void announce() {
        if (player == Player.WINAMP || player == Player.ITUNES) {
            send("MediaID_IND_RAW" + title());
        }
    }

    private void startTrack(int i) {
        index = i;
        pos = 0;
        seekRate = 0;
        playing = true;
        stopped = false;
        send(player.prefix + "PLAY");
        announce();
    }

    private void playFiles(List<Path> paths) {
        if (player == null) {
            log("  no player open, nothing played: " + paths);
        } else if (paths.isEmpty()) {
            send(player.prefix + "FAIL");
        } else {
            list = paths.stream().map(PcServer::media).collect(Collectors.toCollection(ArrayList::new));
            startTrack(0);
        }
    }

    private static Media media(Path file) {
        long size = file.toFile().length();
        // length as for 128 kbit/s, at least a minute
        return new Media(null, file.getFileName().toString(), (int) Math.max(60, size / 16000), file);
    }

    /** Runs every second: moves the playing track on and reports its position. */
    private synchronized void tick() {
        Media m = current();
        if (m == null || !playing) {
            return;
        }
        pos = Math.max(0, pos + 1 + seekRate);
        if (pos < m.seconds) {
            send(player.prefix + "RCVMOVPOS" + pos + ":" + m.seconds);
            return;
        }
        pos = 0;
        if (repeat == 1) {
            return;
        } else if (shuffle) {
            index = random.nextInt(list.size());
        } else if (index + 1 < list.size() || repeat == 2) {
            index = (index + 1) % list.size();
        } else {
            playing = false;
            stopped = true;
            send(player.prefix + "STOP");
            return;
        }
        announce();
    }

    /* ------------------------------------------------ iTunes ------------------------------------------------ */

    private void buildLibrary() throws IOException {
        String[][] tracks = {
            {"Harbour Lights", "Northern Lines", "214"}, {"Paper Boats", "Northern Lines", "187"},
            {"Slow River", "Mira Sol", "243"}, {"Glass Town", "Mira Sol", "176"},
            {"Quiet Hours", "The Lamplighters", "302"}, {"Early Train", "The Lamplighters", "158"}};
        List<Media> all = new ArrayList<>();
        for (int i = 0; i < tracks.length; i++) {
            all.add(new Media(tracks[i][1], tracks[i][0], Integer.parseInt(tracks[i][2]), null));
        }
        playlists.add(new Playlist("Library", all));
        playlists.add(new Playlist("Favourites", List.of(all.get(0), all.get(2), all.get(4))));
        playlists.add(new Playlist("Short", all.stream().filter(m -> m.seconds < 200).toList()));
    }

    private void itunes(String t) {
        Integer n;
        List<Media> shown = playlists.get(shownPlaylist).tracks();
        if (t.equals("IT_GET_PLAYLISTS")) {
            // each entry: index, type (1 library, 2 user playlist), name, details
            StringBuilder names = new StringBuilder("IT_RCV_PLAYLISTS_RAW");
            for (int i = 0; i < playlists.size(); i++) {
                names.append(i).append(DETAILS).append(i == 0 ? 1 : 2).append(DETAILS).append(playlists.get(i).name())
                        .append(DETAILS).append(playlists.get(i).tracks().size()).append(" tracks").append(PLAY_SEP);
            }
            send(names.toString());
        } else if (t.equals("IT_GET_PLAYLIST_TRACKS")) {
            sendTracks(shown);
        } else if ((n = arg(t, "IT_SELECT_PLAYLIST_RAW")) != null && n >= 0 && n < playlists.size()) {
            shownPlaylist = n;
            sendTracks(playlists.get(n).tracks());
        } else if (t.startsWith("IT_PLAY_TRACK_RAW")) {
            int i = indexOfKey(shown, t.substring("IT_PLAY_TRACK_RAW".length()));
            if (i < 0) {
                send("IT_PLAY_TRACK_FAILED");
            } else {
                playTrack(shown, i);
            }
        } else if (t.startsWith("IT_SEARCH_RAW")) {
            String query = t.substring("IT_SEARCH_RAW".length()).toLowerCase(Locale.ROOT);
            searchResults = playlists.get(0).tracks().stream()
                    .filter(m -> m.name().toLowerCase(Locale.ROOT).contains(query)).toList();
            if (query.isBlank() || searchResults.isEmpty()) {
                send("IT_SEARCH_FAILED");
            } else {
                StringBuilder found = new StringBuilder("IT_SEARCH_OK");
                searchResults.forEach(m -> found.append(m.key()).append(TRAC));
                send(found.toString());
            }
        } else if ((n = arg(t, "IT_SELECT_SEARCHED_TRACK")) != null && n >= 0 && n < searchResults.size()) {
            List<Media> all = playlists.get(0).tracks();
            playTrack(all, all.indexOf(searchResults.get(n)));
        } else if ((n = arg(t, "IT_SHUFFLE_CMD_RAW")) != null) {
            shuffle = n == 1;
            send("IT_SHUFFLE_ACK_RAW" + n);
        } else if ((n = arg(t, "IT_REPEAT_CMD_RAW")) != null) {
            // 0 off, 1 repeat the track, 2 repeat the list
            repeat = n;
            send("IT_REPEAT_ACK_RAW" + n);
        } else if (t.startsWith("IT_GET_TRACK_ARTWORK_RAW")) {
            List<Media> all = playlists.get(0).tracks();
            int i = indexOfKey(all, t.substring("IT_GET_TRACK_ARTWORK_RAW".length()));
            // the artwork of library track i is the folder's i-th image, looked up when asked
            List<Path> art = filesOf(root, IMAGES);
            Path artwork = i < 0 || i >= art.size() ? null : art.get(i);
            if (artwork == null || !sendPicture(artwork)) {
                send("IT_GET_TRACK_ARTWORK_FAIL");
            }
        } else if (t.equals("IT_FOREGROUND_WINDOW") || t.equals("IT_BACKGROUND_WINDOW")) {
            log("  iTunes window " + (t.startsWith("IT_FORE") ? "to front" : "to back"));
        } else {
            log("  (not handled)");
        }
    }

    private void sendTracks(List<Media> tracks) {
        StringBuilder text = new StringBuilder("IT_RCV_PLAYLIST_TRACKS_RAW");
        tracks.forEach(m -> text.append(m.key()).append(TRAC).append(m.seconds).append(DURAT));
        send(text.toString());
    }

    private static int indexOfKey(List<Media> tracks, String key) {
        for (int i = 0; i < tracks.size(); i++) {
            if (tracks.get(i).key().equals(key)) {
                return i;
            }
        }
        return -1;
    }

    private void playTrack(List<Media> tracks, int i) {
        if (player != Player.ITUNES) {
            switchTo(Player.ITUNES);
        }
        list = new ArrayList<>(tracks);
        startTrack(i);
    }

    /* ------------------------------------------------ file explorer ------------------------------------------------ */

    private boolean explorer(String t) {
        Integer n;
        if (t.equals("NAV_START_REQ")) {
            cwd = null;
            choosingPresentation = false;
            send("NAV_START_ACK:" + drives());
        } else if ((n = arg(t, "SELECT_DRIVE")) != null) {
            if (n == 0) {
                enter(root);
            } else {
                send("NAV_FAILED");
            }
        } else if ((n = arg(t, "PLAY_DRIVE")) != null) {
            playFiles(n == 0 ? filesOf(root, MEDIA) : List.of());
        } else if ((n = arg(t, "NAV_FOLDER")) != null) {
            Path dir = folder(n);
            if (dir == null) {
                send("NAV_FAILED");
            } else {
                enter(dir);
            }
        } else if (t.equals("UP") || t.equals("NAV_REFRESH")) {
            Path dir = cwd == null ? null : t.equals("UP") ? (cwd.equals(root) ? null : cwd.getParent()) : cwd;
            if (dir == null) {
                cwd = null;
                send("NAV_START_ACK:" + drives());
            } else {
                enter(dir);
            }
        } else if ((n = arg(t, "SELECT_FOLDER")) != null) {
            Path dir = folder(n);
            playFiles(dir == null ? List.of() : filesOf(dir, MEDIA));
        } else if ((n = arg(t, "SELECT_FILE")) != null) {
            selectFile(file(n));
        } else if ((n = arg(t, "ADD_FILE_TO_PLST")) != null || (n = arg(t, "ADD_TO_PLST_PLAY_FILE")) != null) {
            Path f = file(n);
            if (player == null || f == null) {
                send("NAV_FAILED");
            } else {
                list.add(media(f));
                if (t.startsWith("ADD_TO_PLST_PLAY_FILE")) {
                    startTrack(list.size() - 1);
                }
            }
        } else if ((n = arg(t, "DELETE_FOLDER")) != null) {
            delete(folder(n));
        } else if ((n = arg(t, "DELETE_FILE")) != null) {
            delete(file(n));
        } else {
            return false;
        }
        return true;
    }

    /** The drive list: the served folder is the only drive. */
    private String drives() {
        Path name = root.getFileName();
        String drive = name == null || name.toString().contains("\\") ? "PC" : name.toString();
        return drive + "\\";
    }

    /** Opens dir and sends its folders and files; indexes of later requests refer to these lists. */
    private void enter(Path dir) {
        try (Stream<Path> entries = Files.list(dir)) {
            List<String> newFolders = new ArrayList<>();
            List<String> newFiles = new ArrayList<>();
            for (Path p : entries.sorted().toList()) {
                String name = p.getFileName().toString();
                if (name.startsWith(".") || name.contains("|") || name.contains(START) || name.contains(END)) {
                    continue;
                }
                // links are left out, so browsing never leaves the served folder
                if (Files.isDirectory(p, LinkOption.NOFOLLOW_LINKS)) {
                    newFolders.add(name);
                } else if (Files.isRegularFile(p, LinkOption.NOFOLLOW_LINKS)) {
                    newFiles.add(name);
                }
            }
            cwd = dir;
            folders = newFolders;
            files = newFiles;
            send("FOLDERS:" + String.join("|", folders));
            send("FILES:" + String.join("|", files));
        } catch (IOException e) {
            log("  cannot list " + dir + ": " + e);
            send("NAV_FAILED");
        }
    }

    /** Folder k, counted among the folders only (the app leaves out its ".." row). */
    private Path folder(int k) {
        return cwd != null && k >= 0 && k < folders.size() ? cwd.resolve(folders.get(k)) : null;
    }

    /** File at list row r: the app counts its ".." row and the folders before the files. */
    private Path file(int r) {
        int i = r - 1 - folders.size();
        return cwd != null && i >= 0 && i < files.size() ? cwd.resolve(files.get(i)) : null;
    }

    private void selectFile(Path f) {
        if (f == null) {
            send("NAV_FAILED");
        } else if (choosingPresentation && hasExtension(f, PRESENTATIONS)) {
            choosingPresentation = false;
            openPresentation(f.getParent(), f.getFileName().toString());
            if (slides.isEmpty()) {
                send("CMD:KO " + KO_NO_LONGER_ACTIVE);
            }
        } else {
            playFiles(List.of(f));
        }
    }

    private void delete(Path p) {
        try {
            if (p == null) {
                throw new IOException("no such row");
            }
            Files.delete(p);
            log("  deleted " + p);
            send("DELETE_OK");
        } catch (IOException e) {
            log("  cannot delete " + p + ": " + e);
            send("DELETE_KO");
        }
    }

    private static boolean hasExtension(Path p, List<String> extensions) {
        String name = p.getFileName().toString().toLowerCase(Locale.ROOT);
        return extensions.stream().anyMatch(name::endsWith);
    }

    private static List<Path> filesOf(Path dir, List<String> extensions) {
        try (Stream<Path> entries = Files.list(dir)) {
            return entries.filter(p -> Files.isRegularFile(p, LinkOption.NOFOLLOW_LINKS) && hasExtension(p, extensions))
                    .sorted().toList();
        } catch (IOException e) {
            return List.of();
        }
    }

    /* ------------------------------------------------ PowerPoint ------------------------------------------------ */

    private void openPresentation(Path dir, String name) {
        pptDir = dir;
        pptName = name;
        slides = filesOf(dir, IMAGES).stream().limit(9999).toList();
        slide = 0;
        showRunning = false;
        log("  presentation " + name + ": " + slides.size() + " slides from " + dir);
    }

    private String slideTitle(int i) {
        String name = slides.get(i).getFileName().toString();
        return name.substring(0, name.lastIndexOf('.'));
    }

    /** The name the app stores the slide picture under; the running screen looks for "I<n>_". */
    private String slideName(int i) {
        return "I" + (i + 1) + "_" + slideTitle(i);
    }

    private void presentation(String t) {
        Integer n;
        if (t.equals("CMD:Run")) {
            if (pptDir == null || pptDir.equals(root)) {
                openPresentation(root, drives().replace("\\", "") + ".pptx");
            }
            if (slides.isEmpty()) {
                // nothing to show: the app lets the user pick a presentation file
                choosingPresentation = true;
                cwd = null;
                send("NAV_START_ACK:" + drives());
            } else {
                send("CMD:Override Pics?");
            }
        } else if (t.equals("CMD:End")) {
            showRunning = false;
            send("CMD:Not Running");
        } else if (slides.isEmpty()) {
            send("CMD:KO " + KO_NO_LONGER_ACTIVE);
        } else if (t.startsWith("CMD:Override Pics From")) {
            send("CMD:Init");
            for (int p = 0; p <= 100; p += 50) {
                send("CMD:Progress" + p);
            }
        } else if (t.equals("CMD:ID")) {
            slide = 0;
            showRunning = true;
            send(String.format("CMD:ID:%s%04d", pptName, slides.size()));
        } else if ((n = arg(t, "PPT_GET_SLIDE_NAME_RAW")) != null && n >= 0 && n < slides.size()) {
            send("PPT_GET_SLIDE_NAME_RAW" + slideName(n));
        } else if ((n = arg(t, "CMD:Get Pic")) != null && n >= 0 && n < slides.size()) {
            sendPicture(slides.get(n));
        } else if (t.startsWith("IND_PIC_FAILED:")) {
            String name = t.substring("IND_PIC_FAILED:".length());
            for (int i = 0; i < slides.size(); i++) {
                if (slideName(i).equals(name)) {
                    // sent again after the app's 0.6 s of quiet that ends a picture, as any next picture
                    Path picture = slides.get(i);
                    ticker.schedule(() -> sendPicture(picture), 700, TimeUnit.MILLISECONDS);
                }
            }
        } else if (!showRunning && (t.equals("CMD:Next") || t.equals("CMD:Prev") || t.equals("CMD:Refresh Current Pic"))) {
            send("CMD:KO " + KO_NO_LONGER_ACTIVE);
        } else if (t.equals("CMD:Next") || t.equals("CMD:Prev")) {
            slide = Math.max(0, Math.min(slides.size() - 1, slide + (t.equals("CMD:Next") ? 1 : -1)));
            send("CMD:OK " + (slide + 1) + " " + slideTitle(slide));
        } else if (t.equals("CMD:Refresh Current Pic")) {
            sendPicture(slides.get(slide));
        } else {
            log("  (not handled)");
        }
    }

    /* ------------------------------------------------ mouse, keyboard, power ------------------------------------------------ */

    private static boolean input(String t) {
        if (t.startsWith("M_MR")) {
            log("  mouse move " + t.substring("M_MR".length()));
        } else if (t.startsWith("M_SCR")) {
            log("  mouse scroll " + t.substring("M_SCR".length()));
        } else if (t.startsWith("MOUSE_")) {
            log("  mouse " + t.substring("MOUSE_".length()).toLowerCase(Locale.ROOT).replace('_', ' '));
        } else if (t.startsWith("KEY_SEND")) {
            String key = t.substring("KEY_SEND".length());
            Integer vk = arg(key, "KEYCODE_NEXT");
            log("  key " + (vk == null ? key : KEY_NAMES.getOrDefault(vk, "code") + " (" + vk + ")"));
        } else if (t.startsWith("PC_VOL_")) {
            log("  PC volume " + t.substring("PC_VOL_".length()).toLowerCase(Locale.ROOT));
        } else if (t.equals("PC_LOCK") || t.equals("PC_RESTART") || t.equals("PC_SHUT_DOWN")) {
            log("  power command " + t + ": printed only, this machine is left alone");
        } else {
            return false;
        }
        return true;
    }

    /* ------------------------------------------------ standalone ------------------------------------------------ */

    public static void main(String[] args) throws Exception {
        boolean announce = args.length > 0 && args[0].equals("--announce");
        if (announce) {
            args = Arrays.copyOfRange(args, 1, args.length);
        }
        if (args.length < 1 || args.length > 2) {
            System.err.println("usage: java -cp jmdns.jar stubs/pcserver/PcServer.java [--announce] [port] folder");
            System.exit(2);
        }
        int port = args.length == 2 ? Integer.parseInt(args[0]) : 5006;
        PcServer pc = new PcServer(port, new File(args[args.length - 1]));
        log("listening on 127.0.0.1:" + pc.getPort() + ", serving " + pc.root + "; a typed line is sent as a frame");
        if (announce) {
            JmDNS mdns = JmDNS.create(InetAddress.getLoopbackAddress(), "pcserver");
            mdns.registerService(ServiceInfo.create("_androidrc._tcp.local.", "PcServer", pc.getPort(), "stand-in"));
            Runtime.getRuntime().addShutdownHook(new Thread(() -> {
                mdns.unregisterAllServices();
                try {
                    mdns.close();
                } catch (IOException e) {
                    log("mDNS close: " + e);
                }
            }));
            log("announced _androidrc._tcp.local. on 127.0.0.1:" + pc.getPort());
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (!line.isBlank()) {
                pc.push(line.trim());
            }
        }
        pc.acceptThread.join();
    }
}
