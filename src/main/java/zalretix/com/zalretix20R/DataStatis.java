/*
 * Talks over HTTP GET to a companion server on port 14619 at ServerIP, and runs a local NanoHTTPD
 * server on port 14611 that streams files. Most calls start a background thread that passes a URL
 * to BacaData and stores the response text in a static field such as DaftarLagu, PlayList,
 * varcontrol or HasilIPAuto, which callers read later. BacaData returns error text instead of
 * throwing, so those fields can hold an "Error ..." string. After each state-changing request,
 * GetParameter refreshes varcontrol. The flags LagiCekAuto, sedangambiltimepos and lagicontrol
 * keep requests of the same kind from overlapping.
 */
package zalretix.com.zalretix20R;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import fi.iki.elonen.NanoHTTPD;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;

public class DataStatis {
    public static String ServerIP = "192.168.1.6";public static String HasilIPAuto = "";public static String IPKU = "";public static String IPygSedangDicek = "";
    /**
     * AutoDicancel is volatile so the scan thread sees a cancel set from another thread before it
     * probes the next host.
     */
    public static String ReqURl = "";public static boolean LagiCekAuto;public static volatile boolean AutoDicancel;
    public static ZalreTix20 server;public static boolean NanoStatus;
    public static String TSResp = "";public static String TSAds = "";
    public static String ID_HDD="";
    public static String DaftarLagu="";
    public static String Pencarian="";
    public static int APICounter=0;
    public static String[] DaftarApi={"YOUR_YOUTUBE_API_KEY_1",
            "YOUR_YOUTUBE_API_KEY_2", "YOUR_YOUTUBE_API_KEY_3",
            "YOUR_YOUTUBE_API_KEY_4", "YOUR_YOUTUBE_API_KEY_5",
            "YOUR_YOUTUBE_API_KEY_6", "YOUR_YOUTUBE_API_KEY_7",
            "YOUR_YOUTUBE_API_KEY_8", "YOUR_YOUTUBE_API_KEY_9",
            "YOUR_YOUTUBE_API_KEY_10"};
    // Scans the local /24 subnet for a host that answers "ok" on the server port
    public static void CekAuto(){
        // HasilIPAuto is cleared first, so an empty value means no host has answered yet.
        LagiCekAuto = true;HasilIPAuto = "";AutoDicancel=false;
        new Thread(new Runnable() {
            @Override
            public void run() {String pecahIP[] = IPKU.split("\\.");
                if(pecahIP.length==4){String IPPlhn = pecahIP[0]+"."+pecahIP[1]+"."+pecahIP[2]+".";
                    int CurrentLastInt = Integer.parseInt(pecahIP[3]);
                    for(int a = 1;a < 255;a++){
                        if(AutoDicancel)break;
                        if(a != CurrentLastInt){
                            IPygSedangDicek = IPPlhn + a;
                            // Each silent host can take up to CONNECTION_TIMEOUT to fail, and
                            // error text never equals "ok", so the loop moves on.
                            String GetRstnya = BacaData("http://"+IPygSedangDicek+":14619/zalretix20.htm").toLowerCase();
                            // The reply is lowercased first, so "OK" also matches; the first match
                            // ends the scan.
                            if(GetRstnya.equals("ok")){HasilIPAuto = IPPlhn+a;break;}
                        }
                    }
                }LagiCekAuto = false;
            }
        }).start();
    }
    public static void LoadDaftarLagu(final String _filter){
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Pencarian is set before the fetch, so it can name the new filter while
                // DaftarLagu still holds the previous list.
                Pencarian = _filter;
                DaftarLagu = BacaData("http://"+ServerIP+":14619/daftar_lagu.htm?"+_filter);
            }
        }).start();
    }
    /**
     * Runs on the caller's thread and blocks until the reply or a timeout; the filter is appended
     * as given.
     */
    public static String CariYT(String _filter){
        return BacaData("http://"+ServerIP+":14619/cariyt.htm?"+_filter);
    }
    public static String CekKoneksi(){
        return BacaData("http://"+ServerIP+":14619/cek_koneksi.htm");
    }
    public static void RespTS(){
        // The reply is discarded.
        BacaData("http://"+ServerIP+":14619/respts.htm?"+TSResp);
    }
    // Polls the server state periodically on the main looper
    public static void GetTimePos(){
        // A new fetch is skipped while the previous one is pending, but the rescheduling below
        // happens either way, so each call to GetTimePos starts its own endless chain.
        if(!sedangambiltimepos) {sedangambiltimepos = true;
            GetParameter();
        }
        // delayna is read on every tick, so changing it alters the interval from the next poll on.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                GetTimePos();
            }
        },delayna);
    }
    public static String varcontrol = "";
    static int delayna = 1000;private static boolean sedangambiltimepos;
    static boolean lagicontrol;
    private static void GetParameter(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                varcontrol = BacaData("http://"+ServerIP+":14619/getvar.htm");
                // Cleared even when the reply is error text, so the next poll can fetch again.
                sedangambiltimepos = false;
            }
        }).start();
    }
    public static int jumlahPL = 0;
    public static String PlayList = "";
    public static int Timepos = 0;
    public static void AmbilPL(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                PlayList = BacaData("http://"+ServerIP+":14619/play_list.htm");
                // A reply of one character or less counts as no playlist. Otherwise split on
                // "<tr>" counts the pieces, e.g. "<tr>a<tr>b" gives "", "a", "b", so jumlahPL is
                // 3.
                if(PlayList.length()>1){
                    String pecahstr[] = PlayList.split("<tr>");
                    jumlahPL = pecahstr.length;
                    GetParameter();
                }else{
                    jumlahPL = 0;
                }
            }
        }).start();
    }
    public static void ControlUI(final String _ctrl){
        // A control request that arrives while one is in flight is dropped, not queued.
        if(!lagicontrol){lagicontrol = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    BacaData("http://"+ServerIP+":14619/control.htm?"+_ctrl);
                    lagicontrol = false;
                    GetParameter();
                }
            }).start();
        }
    }
    public static void NambahKePL(final String _path, final boolean _play){
        new Thread(new Runnable() {
            @Override
            public void run() {String output = _path;try {output = URLEncoder.encode(output, "utf-8");}catch (Exception e){}
                String _url = "http://"+ServerIP+":14619/nambah_pl.htm?path="+output;
                // _play switches to the play_pl endpoint, with the same path parameter.
                if(_play) {_url = "http://"+ServerIP+":14619/play_pl.htm?path="+output;}
                BacaData(_url);
                GetParameter();
            }
        }).start();
    }
    public static void PlTask(final String task){
        new Thread(new Runnable() {
            @Override
            public void run() {String output = task;
                try{output = URLEncoder.encode(output, "utf-8");}catch (Exception e){}
                BacaData("http://"+ServerIP+":14619/pl_task.htm?task="+output);
                GetParameter();
            }
        }).start();
    }
    /**
     * Timeouts are in milliseconds and apply to every BacaData request.
     */
    public static int CONNECTION_TIMEOUT = 1000;
    public static int READ_TIMEOUT = 5000;
    public static final String REQUEST_METHOD = "GET";
    /**
     * Blocks the caller. The values go as positional fields after the first "?", separated by "?",
     * and _play is sent unencoded.
     */
    public static void AddPLStrg(String _name,String _path,String _play){
        String _names=_name,_paths=_path,_IPs=IPKU;
        try{_names=URLEncoder.encode(_name,"utf-8");_paths=URLEncoder.encode(_path,"utf-8");_IPs=URLEncoder.encode(IPKU,"utf-8");}catch (Exception e){}
        BacaData("http://"+ServerIP+":14619/add_pl_storage.htm?"+_names+"?"+_paths+"?"+_IPs+"?"+_play);
        GetParameter();
    }
    public static void AddPlYT(String _title,String _singer,String _id,String _play){
        // If encoding fails, title and singer go out empty while the id falls back to its raw
        // value.
        String _titles="",_singers="",_ids=_id;
        try{_titles=URLEncoder.encode(_title,"utf-8");_singers=URLEncoder.encode(_singer,"utf-8");_ids=URLEncoder.encode(_id,"utf-8");}catch (Exception e){}
        BacaData("http://"+ServerIP+":14619/add_pl_yt.htm?"+_titles+"?"+_singers+"?"+_ids+"?"+_play);
        GetParameter();
    }
    public static void StartServer(){server = new ZalreTix20();
        // NanoStatus records whether the server started, e.g. false when port 14611 is taken; each
        // call replaces the server field.
        try{server.start();NanoStatus=true;}catch (Exception e){NanoStatus=false;}
    }
    // Local HTTP server that streams the file named by the request path, if that file is on the
    // phone's mounted storage: app and system files are not served
    public static class ZalreTix20 extends NanoHTTPD{
        public ZalreTix20(){
            super(14611);
        }
        @Override
        public Response serve(IHTTPSession session) {
            decodeParameters(session.getQueryParameterString());
            // The request path is used as an absolute file path, e.g.
            // /storage/emulated/0/Music/a.mp4.
            String inputFile = session.getUri();
            FileInputStream fs = null;
            boolean StatusOK = false;
            try {
                // The canonical path keeps "../" from leaving the storage.
                File file = new File(inputFile).getCanonicalFile();
                String storage = Environment.getExternalStorageState(file);
                // Read-only mounted storage is accepted too.
                if (Environment.MEDIA_MOUNTED.equals(storage) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(storage)) {
                    fs = new FileInputStream(file);
                    StatusOK = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if(StatusOK){
                // Every file is labelled video/mpeg whatever its type; chunked transfer means no
                // length is needed up front.
                return newChunkedResponse(Response.Status.OK,"video/mpeg",fs);
            }else{
                // A missing, unreadable or not-mounted file gets a text body instead of an error
                // status.
                return newFixedLengthResponse("file not found!");
            }
        }
    }
    /**
     * Returns the response body with line breaks removed, e.g. "ok\n" becomes "ok", or a string
     * beginning "Error" when the request fails; it never throws an IOException.
     */
    public static String BacaData(String strUrl) {
        URL url;
        String response = "";
        try {
            url = new URL(strUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod(REQUEST_METHOD);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setConnectTimeout(CONNECTION_TIMEOUT);
            conn.connect();
            InputStreamReader isr = new InputStreamReader(conn.getInputStream());
            BufferedReader streamIn = new BufferedReader(isr);
            StringBuilder responseOutput = new StringBuilder();
            String responeLine;
            while (true) {
                responeLine = streamIn.readLine();
                if (responeLine == null) break;
                responseOutput.append(responeLine);
            }
            streamIn.close();
            isr.close();
            response = responseOutput.toString();
        } catch (ProtocolException e) {
            e.printStackTrace();
            response = "Error ProtocolException : " + e.toString();
        } catch (MalformedURLException e) {
            e.printStackTrace();
            response = "Error MalformedURLException : " + e.toString();
        } catch (IOException e) {
            e.printStackTrace();
            response = "Error IOException : " + e.toString();
        }
        return response;
    }
}
