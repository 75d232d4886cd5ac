/*
 * Runs a phone screen that remotely controls a player through the shared static state in
 * DataStatis. Startup is deferred 500 ms behind a spinner: it restores four saved strings from the
 * SQLite row with _id 0, records the device Wi-Fi address, starts DataStatis's server and binds
 * views and listeners. While resumed, AmbilVar polls every delay ms and redraws the controls or
 * the song list only when DataStatis's strings differ from the copies kept here. User actions flow
 * back as command strings passed to DataStatis.ControlUI or NambahKePL, and onDestroy writes the
 * four strings back to the same row.
 */
package zalretix.com.zalretix20R;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainActivity extends Activity {

    /**
     * Set to the application context in onCreate.
     */
    static Context ctx;
    /**
     * Static so that the static TampilkanIklan can reach it; it is null until InitIklan has run.
     */
    public static InterstitialAd mInterstitialAd;

    ProgressDialog loading;
    Button BtnYoutube, BtnCast, BtnPlayList, BtnSetting, BtnClear, BtnMute, BtnRtKiri, BtnRtKanan, BtnMore, BtnRew, BtnPlayPause,
            BtnNext, BtnPitchMin, BtnPitchNol, BtnPitchPlus, BtnVokal, BtnDaftarLagu, BtnDlgAdd, BtnDlgPlay;
    SeekBar SBVolume, SBPosisi;
    ListView ListDaftarLagu;
    EditText ETCari;
    Animation AniTombol;
    /**
     * True between onResume and onPause; AmbilVar checks it before posting, so after a pause one
     * already-posted poll still runs and then the chain ends.
     */
    boolean Aktif = true;
    /**
     * AJudul, APenyanyi, APath and AIcon are parallel arrays indexed by list row. A row that does
     * not split into exactly three fields keeps null strings and icon 0.
     */
    String[] AJudul = new String[0];
    String[] APenyanyi = new String[0];
    String[] APath = new String[0];
    int[] AIcon = new int[0];
    List<HashMap<String, String>> HashList = new ArrayList<>();
    SimpleAdapter adapter;
    AlertDialog.Builder dlg;
    AlertDialog alertDialog;
    /**
     * Row index chosen in the song list, read by the dialog's OnShowListener.
     */
    int INDEKS_PILIH = 0;
    TextView TVDlgJudul, TVDlgPenyanyi;
    /**
     * varcontrol, PlayList and daftarlaguraw hold the last values copied from DataStatis and are
     * compared on each poll. Because they start empty, the first poll applies any non-empty value.
     */
    String varcontrol = "";
    String PlayList = "";
    String daftarlaguraw = "";
    /**
     * JumlahFlip counts FlipSetting ticks; flip_run keeps a second flashing sequence from starting
     * while one is running.
     */
    int JumlahFlip = 0;
    boolean flip_run = false;
    /**
     * Last playlist stamp seen in field 6 of the control line.
     */
    String plstamp = "";
    /**
     * Milliseconds between polls; onCreate's setup is posted at 500 ms, so a value below that
     * could let a poll reach unbound views.
     */
    int delay = 1000;
    /**
     * lagisbvolume and lagisbseek are true while the user drags a bar and for one second after
     * release, so polled values leave the thumb alone.
     */
    boolean lagisbvolume = false;
    boolean lagisbseek = false;

    /**
     * Acts once per distinct stamp: TS is stored in DataStatis.TSAds first, so the same stamp in
     * later control lines does nothing. If no ad is loaded yet, the stamp is still consumed and
     * only a load starts, so the ad waits for the next new stamp.
     */
    public static void TampilkanIklan(String TS) {
        if (!DataStatis.TSAds.equals(TS)) {
            DataStatis.TSAds = TS;
            if (mInterstitialAd.isLoaded()) {
                DataStatis.TSResp = DataStatis.TSAds;
                mInterstitialAd.show();
            } else {
                AdRequest adRequest = new AdRequest.Builder().build();
                mInterstitialAd.loadAd(adRequest);
            }
        }
    }

    /**
     * Loads the first interstitial. On close the listener calls DataStatis.RespTS and requests a
     * fresh ad, so a later stamp can find one already loaded.
     */
    private void InitIklan() {
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdClosed() {
                DataStatis.RespTS();
                AdRequest adRequest = new AdRequest.Builder().build();
                mInterstitialAd.loadAd(adRequest);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to be called before setContentView adds content, and the theme
        // is set before super.onCreate so that it applies to the inflated layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ctx = getApplicationContext();
        InitIklan();

        // izinkan akses jaringan di thread utama
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        // Spinner shown while the deferred setup below runs; the user can cancel it.
        loading = new ProgressDialog(this, R.style.NewDialog);
        loading.setIndeterminate(false);
        loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loading.setCancelable(true);
        loading.show();
        // Deferring setup by 500 ms lets the spinner appear before the database, network and view
        // work runs on the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                // BACA DB
                DBHelper dbHelper = new DBHelper(MainActivity.this);
                // Only the row with _id 0 is read. Columns 1 to 4 map to the fields that onDestroy
                // writes back; with no such row, DataStatis keeps its own values.
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                String sql = "SELECT * FROM variabel WHERE _id = ?";
                Cursor c = db.rawQuery(sql, new String[]{"0"});
                if (c.moveToFirst()) {
                    DataStatis.ServerIP = c.getString(1);
                    DataStatis.Pencarian = c.getString(2);
                    DataStatis.DaftarLagu = c.getString(3);
                    DataStatis.PlayList = c.getString(4);
                }
                c.close();
                db.close();
                // jumlah playlist
                if (DataStatis.PlayList.length() > 1) {
                    String[] pl = DataStatis.PlayList.split("<tr>");
                    DataStatis.jumlahPL = pl.length;
                } else {
                    DataStatis.jumlahPL = 0;
                }

                // IP ME
                WifiManager wm = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
                // formatIpAddress turns the int address from WifiInfo into dotted form.
                DataStatis.IPKU = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());

                // Started after ServerIP and IPKU have been placed in DataStatis.
                DataStatis.StartServer();

                // Binds the views and listeners. The first poll from onResume fires at delay (1000
                // ms), after this 500 ms task, so the views exist before SetUIControl or SetHash
                // touch them.
                InitKomponen();

                // ANIMASI TOMBOL
                AniTombol = AnimationUtils.loadAnimation(MainActivity.this, R.anim.mantul);
                // A single animation with this interpolator is shared by every control button's
                // click.
                MantulMantul interpolator = new MantulMantul(0.2, 20);
                AniTombol.setInterpolator(interpolator);

                SetKibod(false);

                DataStatis.GetTimePos();

                loading.dismiss();
                loading.setMessage("");

                // A second dismiss runs 500 ms later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loading.dismiss();
                    }
                }, 500);
            }
        }, 500);
    }

    /**
     * Self-rescheduling poll: each call posts one runnable after delay ms, which applies any
     * changes and then calls AmbilVar again; the chain ends only when Aktif is false.
     */
    void AmbilVar() {
        if (Aktif) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // CEK KONTROL variabel
                    if (!varcontrol.equals(DataStatis.varcontrol)) {
                        varcontrol = DataStatis.varcontrol;
                        SetUIControl(varcontrol);
                    }
                    // CEK DAFTAR LAGU
                    SetHash();
                    AmbilVar();
                }
            }, delay);
        }
    }

    /**
     * Flashes BtnSetting every 500 ms for 20 ticks (about 10 s), with megara on even ticks and
     * mbentar on odd ones. It then resets the counter and flip_run and leaves the button mbentar.
     */
    private void FlipSetting() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (JumlahFlip < 20) {
                    if (JumlahFlip % 2 == 0) {
                        BtnSetting.setBackgroundColor(getResources().getColor(R.color.megara));
                    } else {
                        BtnSetting.setBackgroundColor(getResources().getColor(R.color.mbentar));
                    }
                    JumlahFlip++;
                    FlipSetting();
                } else {
                    JumlahFlip = 0;
                    flip_run = false;
                    BtnSetting.setBackgroundColor(getResources().getColor(R.color.mbentar));
                }
            }
        }, 500);
    }

    void SetHash() {
        // The list is rebuilt only when the raw song list or the playlist has changed since the
        // last poll.
        if (!daftarlaguraw.equals(DataStatis.DaftarLagu) || !PlayList.equals(DataStatis.PlayList)) {
            // A song list that starts with "Error" flashes the settings button, unless it is
            // already flashing.
            if (DataStatis.DaftarLagu.startsWith("Error") && !flip_run) {
                flip_run = true;
                FlipSetting();
            }

            int posisi = 0;
            // A new song list scrolls back to the top. A playlist-only change keeps the first
            // visible row, so the icons update without losing the user's place.
            if (!daftarlaguraw.equals(DataStatis.DaftarLagu)) {
                posisi = 0;
            } else {
                posisi = ListDaftarLagu.getFirstVisiblePosition();
            }

            PlayList = DataStatis.PlayList;
            daftarlaguraw = DataStatis.DaftarLagu;
            // Rows are separated by <tr> and fields by <td>: "Lagu<td>Penyanyi<td>/x.mp4" gives
            // title, singer and path. Rows with any other field count still appear in the list,
            // with empty labels.
            String[] array = daftarlaguraw.split("<tr>");
            AJudul = new String[array.length];
            APenyanyi = new String[array.length];
            APath = new String[array.length];
            AIcon = new int[array.length];

            for (int i = 0; i < array.length; ++i) {
                String[] lagu = array[i].split("<td>");
                if (lagu.length == 3) {
                    AJudul[i] = lagu[0];
                    APenyanyi[i] = lagu[1];
                    APath[i] = lagu[2];
                    // set image add to or not
                    if (PlayList.toLowerCase().contains(APath[i].toLowerCase())) {
                        AIcon[i] = R.drawable.ic_pl_ada;
                    } else {
                        AIcon[i] = R.drawable.ic_add_to_pl;
                    }
                }
            }

            // The icon is stored as a string resource id; SimpleAdapter parses such a string into
            // an image resource when it binds to an ImageView.
            HashList = new ArrayList<>();
            for (int i = 0; i < AJudul.length; ++i) {
                HashMap<String, String> hasil = new HashMap<>();
                hasil.put("judul", AJudul[i]);
                hasil.put("penyanyi", APenyanyi[i]);
                hasil.put("ico", Integer.toString(AIcon[i]));
                HashList.add(hasil);
            }

            String[] map_from = new String[]{"judul", "penyanyi", "ico"};
            int[] map_to = new int[]{R.id.LblJudul, R.id.LblPenyanyi, R.id.ICAdd};
            adapter = new SimpleAdapter(getBaseContext(), HashList, R.layout.baris_daftar_lagu, map_from, map_to);

            ListDaftarLagu.setAdapter(adapter);
            // Restores the scroll position only if the kept row still exists in the new list.
            if (posisi > -1 && posisi < ListDaftarLagu.getCount()) {
                ListDaftarLagu.setSelection(posisi);
            }

            // Shows DataStatis.jumlahPL as it stands; this method does not recount it from
            // PlayList.
            BtnPlayList.setText("PLAYLIST [" + DataStatis.jumlahPL + "]");
        }
    }

    private void SetUIControl(String controlline) {
        String[] atampung = controlline.split(";", -1);
        // The control line must split into exactly ten fields or the whole update is skipped.
        // Order: play state, vocal, mute, pitch label, volume, position, playlist stamp, rotate
        // right, rotate left, ad stamp. Example "1;0;0;+2;55;30;s7;0;0;t9". Empty fields are kept,
        // so a line whose ad stamp is empty still counts ten.
        if (atampung.length == 10) {
            if (atampung[0].equals("1")) {
                BtnPlayPause.setText("PAUSE");
                BtnPlayPause.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.ic_pause);
            } else {
                BtnPlayPause.setText("PLAY");
                BtnPlayPause.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.ic_play);
            }
            // vokal
            if (atampung[1].equals("1")) {
                BtnVokal.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.ic_vocal_on);
                BtnVokal.setBackgroundResource(R.drawable.rounded_select);
            } else {
                BtnVokal.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.ic_vocal_off);
                BtnVokal.setBackgroundResource(R.drawable.rounded_corner);
            }
            // mute
            if (atampung[2].equals("1")) {
                BtnMute.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.ic_mute);
                BtnMute.setBackgroundResource(R.drawable.rounded_select);
            } else {
                BtnMute.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.ic_volume);
                BtnMute.setBackgroundResource(R.drawable.rounded_corner);
            }
            // pitch
            BtnPitchNol.setText("PITCH " + atampung[3]);
            // set volume, kecuali sedang digeser
            if (!lagisbvolume) {
                // parseInt throws NumberFormatException on a non-numeric field such as "" or
                // "5.5". Values outside 0..100 are ignored, which matches setMax(100) on both
                // bars.
                int vol = Integer.parseInt(atampung[4]);
                if (vol >= 0 && vol <= 100) {
                    SBVolume.setProgress(vol);
                }
            }
            // set posisi, kecuali sedang digeser
            if (!lagisbseek) {
                int posisi = Integer.parseInt(atampung[5]);
                if (posisi >= 0 && posisi <= 100) {
                    SBPosisi.setProgress(posisi);
                }
            }

            // set playlist
            if (!plstamp.equals(atampung[6])) {
                // playlist berubah
                plstamp = atampung[6];
                // A new stamp makes DataStatis fetch the playlist. Since plstamp starts empty, the
                // first control line with a non-empty stamp always triggers a fetch.
                DataStatis.AmbilPL();
            }

            // rotasi kanan / kiri
            if (atampung[7].equals("1")) {
                BtnRtKanan.setBackgroundResource(R.drawable.rounded_select);
            } else {
                BtnRtKanan.setBackgroundResource(R.drawable.rounded_corner);
            }

            if (atampung[8].equals("1")) {
                BtnRtKiri.setBackgroundResource(R.drawable.rounded_select);
            } else {
                BtnRtKiri.setBackgroundResource(R.drawable.rounded_corner);
            }

            // iklan
            if (atampung[9].length() > 2) {
                TampilkanIklan(atampung[9]);
            }
        }
    }

    /**
     * Binds every control field and must run before SetListener, whose listeners dereference them.
     * Both bars are given a 0..100 range, which matches the checks in SetUIControl.
     */
    private void InitKomponen() {
        BtnDaftarLagu = findViewById(R.id.BtnDaftarLagu);
        BtnDaftarLagu.setBackgroundResource(R.color.megara);
        BtnDaftarLagu.setTextColor(Color.WHITE);

        BtnYoutube = findViewById(R.id.BtnYoutube);
        BtnCast = findViewById(R.id.BtnCast);
        BtnPlayList = findViewById(R.id.BtnPlayList);
        BtnSetting = findViewById(R.id.BtnSetting);

        ETCari = findViewById(R.id.ETCari);
        ETCari.setText(DataStatis.Pencarian);
        BtnClear = findViewById(R.id.BtnClear);

        BtnMute = findViewById(R.id.BtnMute);

        SBVolume = findViewById(R.id.SBVolume);
        SBVolume.setMax(100);

        SBPosisi = findViewById(R.id.SBPosisi);
        SBPosisi.setMax(100);

        BtnRtKiri = findViewById(R.id.BtnRtKiri);
        BtnPitchNol = findViewById(R.id.BtnPitchNol);
        BtnPitchMin = findViewById(R.id.BtnPitchMin);
        BtnPitchPlus = findViewById(R.id.BtnPitchPlus);
        BtnRtKanan = findViewById(R.id.BtnRtKanan);

        BtnMore = findViewById(R.id.BtnMore);

        BtnRew = findViewById(R.id.BtnRew);
        BtnPlayPause = findViewById(R.id.BtnPlayPause);
        BtnNext = findViewById(R.id.BtnNext);
        BtnVokal = findViewById(R.id.BtnVokal);

        ListDaftarLagu = findViewById(R.id.ListDaftarLagu);

        // init dialog
        dlg = new AlertDialog.Builder(this);
        dlg.setView(R.layout.dialog_kibul);
        // Built once and reused for every song. Its content views only exist once it is shown,
        // which is why they are looked up in the OnShowListener.
        alertDialog = dlg.create();

        SetListener();
    }

    /**
     * Navigation buttons open child screens with request codes 1 to 4, which onActivityResult
     * reads back. Control buttons play AniTombol and send a fixed command string to
     * DataStatis.ControlUI.
     */
    void SetListener() {
        BtnYoutube.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, YoutubeActivity.class);
                startActivityForResult(intent, 1);
            }
        });

        BtnCast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, ActivityCast.class);
                startActivityForResult(intent, 2);
            }
        });

        BtnPlayList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, PlayListActivity.class);
                startActivityForResult(intent, 3);
            }
        });

        BtnSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, SettingActivity.class);
                startActivityForResult(intent, 4);
            }
        });

        ETCari.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Reacts only to the keyboard's search action. The spinner and keyboard are hidden
                // after a fixed 1 s, and the ListView changes only when a later SetHash poll sees
                // DataStatis.DaftarLagu differ.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    loading.show();
                    DataStatis.LoadDaftarLagu(ETCari.getText().toString());
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loading.dismiss();
                            SetKibod(false);
                        }
                    }, 1000);

                    return true;
                }
                return false;
            }
        });

        ETCari.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button is visible only while the search box holds text.
                if (s.length() != 0) BtnClear.setVisibility(View.VISIBLE);
                else BtnClear.setVisibility(View.GONE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        BtnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ETCari.setText("");
            }
        });

        BtnMute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BtnMute.startAnimation(AniTombol);
                DataStatis.ControlUI("mute");
            }
        });

        SBVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                lagisbvolume = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Sends the released value as, for example, "volume&55". The flag stays set one
                // more second, so a poll still carrying the old volume cannot snap the thumb back.
                DataStatis.ControlUI("volume&" + SBVolume.getProgress());
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        lagisbvolume = false;
                    }
                }, 1000);
            }
        });

        SBPosisi.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                lagisbseek = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Same pattern for position, for example "seek&30", with the same one-second hold
                // on lagisbseek.
                DataStatis.ControlUI("seek&" + SBPosisi.getProgress());
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        lagisbseek = false;
                    }
                }, 1000);
            }
        });

        BtnRtKiri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BtnRtKiri.startAnimation(AniTombol);
                DataStatis.ControlUI("rm90");
            }
        });

        BtnPitchNol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BtnPitchNol.startAnimation(AniTombol);
                DataStatis.ControlUI("pitchnol");
            }
        });

        BtnPitchMin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BtnPitchMin.startAnimation(AniTombol);
                DataStatis.ControlUI("pitchmin");
            }
        });

        BtnPitchPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BtnPitchPlus.startAnimation(AniTombol);
                DataStatis.ControlUI("pitchplus");
            }
        });

        BtnRtKanan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BtnRtKanan.startAnimation(AniTombol);
                DataStatis.ControlUI("r90");
            }
        });

        BtnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the extra panel, and the button label and icon, between MORE and LESS.
                LinearLayout PnlMore = findViewById(R.id.PnlMore);
                if (PnlMore.getVisibility() == View.VISIBLE) {
                    PnlMore.setVisibility(View.GONE);
                    BtnMore.setText("MORE");
                    BtnMore.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.ic_more);
                } else {
                    PnlMore.setVisibility(View.VISIBLE);
                    BtnMore.setText("LESS");
                    BtnMore.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.ic_less);
                }
            }
        });

        BtnRew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BtnRew.startAnimation(AniTombol);
                DataStatis.ControlUI("replay");
            }
        });

        BtnPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BtnPlayPause.startAnimation(AniTombol);
                DataStatis.ControlUI("playpause");
            }
        });

        BtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BtnNext.startAnimation(AniTombol);
                DataStatis.ControlUI("next");
            }
        });

        BtnVokal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BtnVokal.startAnimation(AniTombol);
                DataStatis.ControlUI("vokalonoff");
            }
        });

        ListDaftarLagu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The click is ignored when the position is outside the current arrays. The dialog
                // takes the song at INDEKS_PILIH when it is shown, so a list rebuilt while it is
                // open does not change which song its buttons send.
                if (i >= 0 && i < APath.length) {
                    INDEKS_PILIH = i;
                    alertDialog.show();
                }
            }
        });

        // LISTENER DIALOG
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The views are looked up again and the click listeners replaced on every show, so
                // the buttons always act on the row picked last.
                TVDlgJudul = alertDialog.findViewById(R.id.TVDlgJudul);
                TVDlgPenyanyi = alertDialog.findViewById(R.id.TVDlgPenyanyi);
                BtnDlgAdd = alertDialog.findViewById(R.id.BtnDlgAdd);
                BtnDlgPlay = alertDialog.findViewById(R.id.BtnDlgPlay);

                TVDlgJudul.setText(AJudul[INDEKS_PILIH]);
                TVDlgPenyanyi.setText(APenyanyi[INDEKS_PILIH]);
                // The path is copied into a final local, which the button handlers below capture.
                // The two buttons differ only in the boolean passed to NambahKePL.
                final String PathDipilih = APath[INDEKS_PILIH];

                BtnDlgAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DataStatis.NambahKePL(PathDipilih, false);
                        alertDialog.dismiss();
                    }
                });

                BtnDlgPlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DataStatis.NambahKePL(PathDipilih, true);
                        alertDialog.dismiss();
                    }
                });
            }
        });
    } // end set listener


    /**
     * True forces the keyboard via toggleSoftInput, which toggles it and so hides it if it is
     * already shown; false hides it using ETCari's window token.
     */
    void SetKibod(Boolean aksi) {
        InputMethodManager inputManager = (InputMethodManager)
                this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (aksi) {
            inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        } else {
            inputManager.hideSoftInputFromWindow(ETCari.getWindowToken(), 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {  // YOUTUBE
            if (resultCode == 2) { // CAST
                Intent intent_m = new Intent(MainActivity.this, ActivityCast.class);
                startActivityForResult(intent_m, 2);
            } else if (resultCode == 3) { // PLAYLIST
                Intent intent_m = new Intent(MainActivity.this, PlayListActivity.class);
                startActivityForResult(intent_m, 3);
            } else if (resultCode == 4) { // SETTINGS
                Intent intent_m = new Intent(MainActivity.this, SettingActivity.class);
                startActivityForResult(intent_m, 4);
            }
        } else if (requestCode == 2) { // CAST
            if (resultCode == 1) { // YOUTUBE
                Intent intent_m = new Intent(MainActivity.this, YoutubeActivity.class);
                startActivityForResult(intent_m, 1);
            } else if (resultCode == 4) { // SETTINGS
                Intent intent_m = new Intent(MainActivity.this, SettingActivity.class);
                startActivityForResult(intent_m, 4);
            } else if (resultCode == 3) { // PLAYLIST
                Intent intent_m = new Intent(MainActivity.this, PlayListActivity.class);
                startActivityForResult(intent_m, 3);
            }
        } else if (requestCode == 3) { //PL
            if (resultCode == 1) { // YOUTUBE
                Intent intent_m = new Intent(MainActivity.this, YoutubeActivity.class);
                startActivityForResult(intent_m, 1);
            } else if (resultCode == 2) { // CAST
                Intent intent_m = new Intent(MainActivity.this, ActivityCast.class);
                startActivityForResult(intent_m, 2);
            } else if (resultCode == 4) { // SETTINGS
                Intent intent_m = new Intent(MainActivity.this, SettingActivity.class);
                startActivityForResult(intent_m, 4);
            }
        } else if (requestCode == 4) { // SETTINGS
            // From settings, code 5 opens the reseller screen without expecting a result. Any
            // other result except RESULT_OK flashes the settings button; for example, leaving
            // settings with Back gives RESULT_CANCELED and starts the flash.
            if (resultCode == 5) { // RESELLER
                Intent intent_m = new Intent(MainActivity.this, ResellerActivity.class);
                startActivity(intent_m);
            } else if (resultCode != RESULT_OK && !flip_run) {
                flip_run = true;
                FlipSetting();
            }
        }
    }

    /**
     * Writes the four DataStatis strings back into row _id 0. update changes nothing if that row
     * is missing, and the server is stopped before super.onDestroy.
     */
    @Override
    public void onDestroy() {
        // SIMPAN VARIABEL KE SQLITE
        DBHelper dbHelper = new DBHelper(MainActivity.this);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues newValues = new ContentValues();

        newValues.put("ip_server", DataStatis.ServerIP);
        newValues.put("filter_pencarian", DataStatis.Pencarian);
        newValues.put("daftar_lagu", DataStatis.DaftarLagu);
        newValues.put("play_list", DataStatis.PlayList);

        String where = "_id=?";
        String[] whereArgs = new String[]{"0"};

        db.update("variabel", newValues, where, whereArgs);
        db.close();

        // STOP SERVER
        DataStatis.server.stop();

        super.onDestroy();
    }

    /**
     * Restarts the poll chain each time the screen returns to the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        Aktif = true;
        AmbilVar();
    }

    /**
     * Clearing Aktif ends the poll chain after any tick that is already posted.
     */
    @Override
    public void onPause() {
        super.onPause();
        Aktif = false;
    }

}
