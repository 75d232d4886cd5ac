// Stand-in for the karaoke program on the PC, which can't be had here. It answers the HTTP calls
// that DataStatis makes on port 14619, on every loopback address, from state that it keeps in
// memory: the song library is the files `Title - Singer.ext` of a folder, and YouTube's search is
// a catalogue file of `title<TAB>videoId` lines. Start it on its own with
//   java stubs/host/standin/KaraokePcServer.java <song folder> <catalogue file>
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class KaraokePcServer {
    public static final int PORT = 14619;
    private static final int PHONE_PORT = 14611;

    private final File songFolder;
    private final File catalogue;
    private ServerSocket serverSocket;

    /** Rows of title, singer, path; the first one is the song being played. */
    private final List<String[]> playlist = new ArrayList<>();
    private boolean playing, vocal, mute, rotateRight, rotateLeft;
    private int pitch, volume = 50, position, playlistStamp = 1, adCounter;
    private String adStamp = "0";

    public KaraokePcServer(File songFolder, File catalogue) {
        this.songFolder = songFolder;
        this.catalogue = catalogue;
    }

    public static void main(String[] args) throws Exception {
        new KaraokePcServer(new File(args[0]), new File(args[1])).start();
        System.out.println("Karaoke PC stand-in on port " + PORT);
        Thread.currentThread().join();
    }

    public void start() throws IOException {
        serverSocket = new ServerSocket();
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new InetSocketAddress(PORT));
        Thread acceptor = new Thread(() -> {
            while (!serverSocket.isClosed()) {
                try {
                    Socket client = serverSocket.accept();
                    new Thread(() -> handle(client)).start();
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        });
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public void stop() throws IOException {
        serverSocket.close();
    }

    private void handle(Socket client) {
        try (Socket socket = client) {
            if (!socket.getLocalAddress().isLoopbackAddress()) return;
            socket.setSoTimeout(5000);
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            String requestLine = in.readLine();
            String header = requestLine;
            while (header != null && !header.isEmpty()) header = in.readLine();
            if (requestLine == null) return;
            // The target is sent raw, spaces included: GET /daftar_lagu.htm?lagu cinta HTTP/1.1
            String target = requestLine.substring(requestLine.indexOf(' ') + 1, requestLine.lastIndexOf(" HTTP/"));
            String body = answer(target);
            String status = body == null ? "404 Not Found" : "200 OK";
            byte[] bytes = (body == null ? "not found" : body).getBytes(StandardCharsets.UTF_8);
            OutputStream out = socket.getOutputStream();
            out.write(("HTTP/1.1 " + status + "\r\nContent-Type: text/html; charset=utf-8\r\nContent-Length: "
                    + bytes.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            out.write(bytes);
            out.flush();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    /** The answer to one request target, such as "/getvar.htm"; null when there is no such call. */
    public synchronized String answer(String target) {
        int q = target.indexOf('?');
        String path = q < 0 ? target : target.substring(0, q);
        String query = q < 0 ? "" : target.substring(q + 1);
        switch (path) {
            case "/zalretix20.htm":
            case "/cek_koneksi.htm":
                return "ok";
            case "/daftar_lagu.htm":
                return rows(search(library(), query, 0, 1));
            case "/cariyt.htm":
                return rows(search(catalogue(), query, 0));
            case "/play_list.htm":
                return rows(playlist);
            case "/getvar.htm":
                return (playing ? 1 : 0) + ";" + (vocal ? 1 : 0) + ";" + (mute ? 1 : 0) + ";"
                        + (pitch > 0 ? "+" + pitch : String.valueOf(pitch)) + ";" + volume + ";" + position + ";"
                        + playlistStamp + ";" + (rotateRight ? 1 : 0) + ";" + (rotateLeft ? 1 : 0) + ";" + adStamp;
            case "/control.htm":
                return control(query.split("&"));
            case "/nambah_pl.htm":
            case "/play_pl.htm":
                String songPath = decode(query.substring(query.indexOf('=') + 1));
                for (String[] song : library()) {
                    if (song[2].equals(songPath)) return add(song, path.equals("/play_pl.htm"));
                }
                return "not in the library";
            case "/pl_task.htm":
                String[] task = decode(query.substring(query.indexOf('=') + 1)).split(";");
                return playlistTask(task[0], Integer.parseInt(task[1]));
            case "/add_pl_storage.htm":
                String[] file = decodeAll(query.split("\\?"));
                String url = phoneFileUrl(file[2], file[1]);
                if (url == null) return "file not found on the phone";
                return add(new String[]{file[0], "Android", url}, file[3].equals("1"));
            case "/add_pl_yt.htm":
                String[] video = decodeAll(query.split("\\?"));
                return add(new String[]{video[0], video[1], video[2]}, video[3].equals("1"));
            case "/respts.htm":
                if (adStamp.equals(query)) adStamp = "0";
                return "ok";
            default:
                return null;
        }
    }

    private String control(String[] word) {
        switch (word[0]) {
            case "playpause": playing = !playing && !playlist.isEmpty(); break;
            case "next":
                if (!playlist.isEmpty()) playlist.remove(0);
                changed();
                startPlaying();
                break;
            case "replay": position = 0; break;
            case "vokalonoff": vocal = !vocal; break;
            case "mute": mute = !mute; break;
            case "pitchplus": pitch++; break;
            case "pitchmin": pitch--; break;
            case "pitchnol": pitch = 0; break;
            case "r90": rotateRight = !rotateRight; break;
            case "rm90": rotateLeft = !rotateLeft; break;
            case "volume": volume = Integer.parseInt(word[1]); break;
            case "seek": position = Integer.parseInt(word[1]); break;
            default: return null;
        }
        return "ok";
    }

    private String playlistTask(String action, int pos) {
        if (action.equals("clear")) {
            playlist.clear();
            changed();
            return "ok";
        }
        if (pos < 0 || pos >= playlist.size()) return "ok";
        switch (action) {
            case "del": playlist.remove(pos); break;
            case "top": playlist.add(0, playlist.remove(pos)); break;
            case "play": playlist.add(0, playlist.remove(pos)); startPlaying(); break;
            case "kudas":
                if (pos == 0) return "ok";
                Collections.swap(playlist, pos, pos - 1);
                break;
            case "kuteruh":
                if (pos + 1 == playlist.size()) return "ok";
                Collections.swap(playlist, pos, pos + 1);
                break;
            default: return null;
        }
        changed();
        return "ok";
    }

    private String add(String[] row, boolean play) {
        if (play) {
            playlist.add(0, row);
            startPlaying();
        } else {
            playlist.add(row);
        }
        changed();
        return "ok";
    }

    private void startPlaying() {
        playing = !playlist.isEmpty();
        position = 0;
        if (playing) adStamp = "ad" + (++adCounter);
    }

    private void changed() {
        playlistStamp++;
        playing &= !playlist.isEmpty();
    }

    /** The PC streams a phone file from the phone's own server; it must answer with the file. */
    private static String phoneFileUrl(String phoneIp, String filePath) {
        try {
            String url = new URI("http", null, phoneIp, PHONE_PORT, filePath, null, null).toASCIIString();
            HttpURLConnection conn = (HttpURLConnection) new URI(url).toURL().openConnection();
            conn.setConnectTimeout(1000);
            conn.setReadTimeout(5000);
            String type = String.valueOf(conn.getContentType());
            try (InputStream in = conn.getInputStream()) {
                in.readAllBytes();
            }
            return conn.getResponseCode() == 200 && !type.startsWith("text/") ? url : null;
        } catch (Exception e) {
            return null;
        }
    }

    private List<String[]> library() {
        List<String[]> songs = new ArrayList<>();
        File[] files = songFolder.listFiles();
        if (files == null) return songs;
        Arrays.sort(files);
        for (File f : files) {
            String name = f.getName();
            int dash = name.indexOf(" - ");
            int dot = name.lastIndexOf('.');
            if (dash < 0 || dot < dash) continue;
            songs.add(new String[]{name.substring(0, dash), name.substring(dash + 3, dot), f.getAbsolutePath()});
        }
        return songs;
    }

    private List<String[]> catalogue() {
        List<String[]> videos = new ArrayList<>();
        try {
            for (String line : Files.readAllLines(catalogue.toPath(), StandardCharsets.UTF_8)) {
                String[] cols = line.split("\t");
                if (cols.length == 2) videos.add(cols);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return videos;
    }

    /** The rows one of whose given columns holds the text, in any case; all rows for no text. */
    private static List<String[]> search(List<String[]> rows, String text, int... columns) {
        String needle = text.toLowerCase();
        List<String[]> found = new ArrayList<>();
        for (String[] row : rows) {
            for (int c : columns) {
                if (row[c].toLowerCase().contains(needle)) {
                    found.add(row);
                    break;
                }
            }
        }
        return found;
    }

    private static String rows(List<String[]> rows) {
        List<String> joined = new ArrayList<>();
        for (String[] row : rows) joined.add(String.join("<td>", row));
        return String.join("<tr>", joined);
    }

    private static String[] decodeAll(String[] values) {
        for (int i = 0; i < values.length; i++) values[i] = decode(values[i]);
        return values;
    }

    private static String decode(String value) {
        return URLDecoder.decode(value, StandardCharsets.UTF_8);
    }
}
