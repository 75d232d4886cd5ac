/*
 * Runs a video search through DataStatis, lists the hits with thumbnails, and turns button taps
 * into command strings passed to DataStatis.ControlUI. CariYT fetches a raw result string on a
 * worker thread, gen_cari_yt splits it into VideoItem rows, and updateVideosFound binds them to
 * the list. While the activity is resumed, AmbilVar re-posts itself every delay ms and compares
 * DataStatis.varcontrol with its last copy. Any change goes to SetUIControl, which parses ten ';'
 * fields into button states and seek bar positions. Tapping a hit fills IDYT, JudulYT and
 * PenyanyiYT, which the dialog reads each time it is shown and passes to DataStatis.AddPlYT.
 */
package zalretix.com.zalretix20R;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds view references, the last seen control and playlist strings, and two flags that stop the
 * polling from moving a seek bar the user is dragging.
 */
public class YoutubeActivity extends Activity {

    /**
     * Built once in InitKomponen from dlg and reused for every tapped hit; only the fields it
     * reads change between shows.
     */
    AlertDialog alertDialog;
    AlertDialog.Builder dlg;
    TextView TVDlgJudul, TVDlgPenyanyi;
    Button BtnDlgAdd, BtnDlgPlay, BtnDaftarLagu, BtnYoutube, BtnCast, BtnPlayList, BtnSetting, BtnClear, BtnMute, BtnPitchPlus, BtnPitchMin, BtnPitchNol, BtnRtKanan, BtnRtKiri, BtnMore, BtnRew, BtnPlayPause, BtnNext, BtnVokal;
    /**
     * Written by the list's item click just before the dialog opens and read by the dialog's
     * buttons, so they always describe the most recently tapped hit.
     */
    String IDYT, JudulYT, PenyanyiYT;
    EditText ETCari;
    SeekBar SBVolume, SBPosisi;
    Animation AniTombol;
    private ListView DaftarYT;
    /**
     * True only between onResume and onPause; AmbilVar reschedules itself only while it is true.
     */
    boolean Aktif;
    /**
     * Null until the first parse that yields a list, then replaced by each search; the adapter and
     * the item click both index into it by position.
     */
    private List<VideoItem> hasilpencarianYT;
    ProgressDialog loading;

    int INDEKS_PILIH = 0;

    /**
     * varcontrol and PlayList start empty, so the first non-empty value from DataStatis counts as
     * a change; plstamp keeps the last value of field 6 of the control string.
     */
    String varcontrol = "", PlayList = "", daftarlaguraw = "", plstamp = "";
    /**
     * Used both as the polling interval in AmbilVar and as the wait before a search starts in
     * CariYT.
     */
    int delay = 1000;
    /**
     * Each flag is true while its bar is being dragged and for one second after release, so polled
     * values cannot snap the bar back mid-gesture.
     */
    boolean lagisbvolume = false, lagisbseek = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The spinner field must exist before CariYT runs, because CariYT shows it and both CariYT
        // and the timer below dismiss it.
        loading = new ProgressDialog(this, R.style.NewDialog);
        loading.setIndeterminate(false);
        loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loading.setCancelable(true);
        loading.show();

        // requestWindowFeature has to come before setContentView, or Android throws once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_youtube);

        // permitAll lets main-thread callbacks do disk or network I/O without StrictMode
        // penalties.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // One Animation object is shared by all control buttons and started on whichever is
        // tapped.
        AniTombol = AnimationUtils.loadAnimation(this, R.anim.mantul);
        MantulMantul interpolator = new MantulMantul(0.2, 20);
        AniTombol.setInterpolator(interpolator);

        // Views and listeners must exist before the first search, whose result is bound to
        // DaftarYT; the search reuses the stored query that InitKomponen also puts into ETCari.
        InitKomponen();
        CariYT(DataStatis.Pencarian);

        final Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The spinner closes after one second no matter how long loading takes. CariYT
                // also dismisses it when its answer arrives.
                loading.dismiss();
            }
        }, 1000);
    }

    void AmbilVar(){
        if(Aktif) {
            // poll the shared control state every second while active
            final Handler mHandler = new Handler(Looper.getMainLooper());
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Nothing is updated until the control string differs from the last copy; the
                    // playlist label is only rechecked inside this branch, so a playlist change
                    // alone appears with the next control change.
                    if(!varcontrol.equals(DataStatis.varcontrol)) {
                        varcontrol = DataStatis.varcontrol;
                        SetUIControl(varcontrol);

                        if(!PlayList.equals(DataStatis.PlayList)){
                            PlayList = DataStatis.PlayList;
                            // The label shows DataStatis.jumlahPL, e.g. "PLAYLIST [3]" when it is
                            // 3.
                            BtnPlayList.setText("PLAYLIST [" + DataStatis.jumlahPL + "]");
                        }
                    }
                    // Calling AmbilVar again posts the next tick; once Aktif is false the chain
                    // stops after one last comparison.
                    AmbilVar();
                }
            }, delay);
        }
    }

    private void CariYT(final String key){
        loading.show();

        final Handler mHandler = new Handler(Looper.getMainLooper());
        // The lookup starts after delay ms, on its own thread so that a slow PC does not block the
        // screen; its answer is shown back on the main thread.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the worker thread; only the returned string crosses back to the
                        // main thread through mHandler.
                        final String raw = DataStatis.CariYT(key);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // An empty answer leaves the current list untouched and only
                                // closes the spinner.
                                if(raw.length() > 0) {
                                    // gen_cari_yt returns null only when the answer consists
                                    // solely of "<tr>" separators; any other answer gives a list,
                                    // which may be empty.
                                    hasilpencarianYT = gen_cari_yt(raw);
                                    if(hasilpencarianYT != null) {
                                        updateVideosFound();
                                    } else {
                                        Toast.makeText(YoutubeActivity.this, raw + raw , Toast.LENGTH_LONG).show();
                                    }
                                }
                                // The spinner is closed in every branch, including an empty
                                // answer.
                                loading.dismiss();
                            }
                        });
                    }
                }).start();
            }
        }, delay);
    }

    /**
     * A new adapter is made for each search instead of updating the old one, so the list always
     * reflects the current hasilpencarianYT.
     */
    private void updateVideosFound(){
        ArrayAdapter<VideoItem> adapter = new ArrayAdapter<VideoItem>(getApplicationContext(), R.layout.video_item, hasilpencarianYT){

            @Override
            public View getView(int position, View cView, ViewGroup parent){
                View row = cView;
                // A recycled row is reused as is; only when none is passed in is a new one
                // inflated.
                if (row == null) {
                    LayoutInflater inflater = getLayoutInflater();
                    row = inflater.inflate(R.layout.video_item, parent, false);
                }
                ImageView thumbnailImageView = row.findViewById(R.id.video_thumbnail);
                TextView videoTitle = row.findViewById(R.id.video_title);
                TextView videoSubtitle = row.findViewById(R.id.video_description);
                // Position indexes hasilpencarianYT directly, the same list handed to the
                // adapter's constructor.
                VideoItem mVI = hasilpencarianYT.get(position);
                // Picasso loads the thumbnail asynchronously into the row's ImageView, so getView
                // returns before the image appears.
                Picasso.get()
                        .load(mVI.getThumbnailURL())
                        .into(thumbnailImageView);
                // Titles and descriptions pass through ubahhtml so entities show as plain text;
                // gen_cari_yt sets every description to "", so the subtitle is blank.
                videoTitle.setText(ubahhtml(mVI.getTitle()));
                videoSubtitle.setText(ubahhtml(mVI.getDescription()));

                return row;
            }
        };
        DaftarYT.setAdapter(adapter);
    }

    /**
     * The mode-flag overload of Html.fromHtml exists from API 24; older devices use the
     * one-argument form. Markup is stripped and entities decoded, e.g. "Rock &amp; Roll" becomes
     * "Rock & Roll".
     */
    private String ubahhtml(String txt){
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //for 24 api and more
            return Html.fromHtml(txt, Html.FROM_HTML_MODE_LEGACY).toString();
        } else {//or for older api
            return Html.fromHtml(txt).toString();
        }
    }

    private void SetUIControl(String datavar){
        String[] control = datavar.split(";", -1);
        // The state string must split into exactly ten ';' fields, or the whole update is skipped.
        // Empty fields are kept, so an empty last field still makes ten.
        if(control.length == 10){
            //play status
            if(control[0].equals("1")){
                // Field 0 equal to "1" shows PAUSE with its icon; any other value, including an
                // empty field, shows PLAY.
                BtnPlayPause.setText("PAUSE");
                BtnPlayPause.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.ic_pause);
            } else{
                BtnPlayPause.setText("PLAY");
                BtnPlayPause.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.ic_play);
            }

            //vokal status
            if(control[1].equals("1")){
                // An "on" field swaps both icon and background, rounded_select for on and
                // rounded_corner for off; mute and both rotate buttons use the same background
                // pairing.
                BtnVokal.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.ic_vocal_on);
                BtnVokal.setBackgroundResource(R.drawable.rounded_select);
            } else{
                BtnVokal.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.ic_vocal_off);
                BtnVokal.setBackgroundResource(R.drawable.rounded_corner);
            }

            //mute status
            if(control[2].equals("1")){
                BtnMute.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.ic_mute);
                BtnMute.setBackgroundResource(R.drawable.rounded_select);
            } else{
                BtnMute.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.ic_volume);
                BtnMute.setBackgroundResource(R.drawable.rounded_corner);
            }

            //pitch status
            BtnPitchNol.setText("PITCH " + control[3]);

            //volume value
            int nilai = Integer.parseInt(control[4]);
            // Only values 0 to 100, the bar's max, are applied, and none while the user is
            // dragging or within one second of release. E.g. "55" moves the bar to 55, "150" is
            // ignored.
            if(!lagisbvolume && nilai >=0 && nilai <= 100){
                SBVolume.setProgress(nilai);
            }

            //posisi
            nilai = Integer.parseInt(control[5]);
            if(!lagisbseek && nilai >=0 && nilai <= 100) {
                SBPosisi.setProgress(nilai);
            }

            //last play list
            if(!plstamp.equals(control[6])){
                // A changed stamp triggers DataStatis.AmbilPL once per change; an empty stamp on
                // the first poll triggers nothing, since plstamp also starts empty.
                plstamp = control[6];
                DataStatis.AmbilPL();
            }

            //rotate kanan status
            if(control[7].equals("1")){
                BtnRtKanan.setBackgroundResource(R.drawable.rounded_select);
            } else{
                BtnRtKanan.setBackgroundResource(R.drawable.rounded_corner);
            }

            //rotate kiri status
            if(control[8].equals("1")){
                BtnRtKiri.setBackgroundResource(R.drawable.rounded_select);
            } else{
                BtnRtKiri.setBackgroundResource(R.drawable.rounded_corner);
            }

            //adscode
            // Ads are shown only when the field is longer than two characters.
            if(control[9].length() > 2) MainActivity.TampilkanIklan(control[9]);
        }
    }

    private void InitKomponen(){
        BtnDaftarLagu = findViewById(R.id.BtnDaftarLagu);
        BtnYoutube = findViewById(R.id.BtnYoutube);
        // BtnYoutube is only styled with the megara colour and white text; SetListener gives it no
        // click listener.
        BtnYoutube.setBackgroundResource(R.color.megara);
        BtnYoutube.setTextColor(Color.WHITE);
        BtnCast = findViewById(R.id.BtnCast);
        BtnPlayList = findViewById(R.id.BtnPlayList);
        BtnSetting = findViewById(R.id.BtnSetting);
        ETCari = findViewById(R.id.ETCari);
        // The field opens with the stored query, the same text onCreate searches for.
        ETCari.setText(DataStatis.Pencarian);
        BtnClear = findViewById(R.id.BtnClear);
        BtnMute = findViewById(R.id.BtnMute);
        SBVolume = findViewById(R.id.SBVolume);
        // Both bars run 0 to 100, the range SetUIControl accepts and the values sent as "volume&"
        // and "seek&".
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

        DaftarYT = findViewById(R.id.videos_found);

        // The dialog's child views exist only once it is shown, which is why they are looked up in
        // its OnShowListener.
        dlg = new AlertDialog.Builder(this);
        dlg.setView(R.layout.dialog_kibul);
        alertDialog = dlg.create();

        // Every view above must already be found, or SetListener would call setters on null
        // references.
        SetListener();
    }

    void SetListener(){
        // Finishes without setResult, so the caller gets RESULT_CANCELED, while Cast, Playlist and
        // Setting return 2, 3 and 4.
        BtnDaftarLagu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        BtnCast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(2);
                finish();
            }
        });

        BtnPlayList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(3);
                finish();
            }
        });

        BtnSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(4);
                finish();
            }
        });

        ETCari.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the search action runs a query; returning false for any other action leaves
                // it to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The query is stored in DataStatis.Pencarian before searching, so the next
                    // visit to this screen opens with it and searches it again.
                    DataStatis.Pencarian = ETCari.getText().toString();
                    CariYT(DataStatis.Pencarian);
                    SetKibod(false);

                    handled = true;
                }
                return handled;
            }

        });

        ETCari.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button is visible only while the field has text; setText("") from
                // BtnClear also fires this and hides it.
                if (s.length() != 0) {
                    BtnClear.setVisibility(View.VISIBLE);
                } else {
                    BtnClear.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        BtnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ETCari.setText("");
            }
        });

        BtnMute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BtnMute.startAnimation(AniTombol);
                // Control buttons send fixed command words; their displayed state changes only
                // when a later polled control string reports it.
                DataStatis.ControlUI("mute");
            }
        });

        SBVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                lagisbvolume = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only the release position is sent, e.g. "volume&75", since onProgressChanged
                // does nothing while dragging.
                DataStatis.ControlUI("volume&" + SBVolume.getProgress());

                // The flag stays up one more second so a poll still carrying the old volume does
                // not move the bar back.
                final Handler mHandler = new Handler(Looper.getMainLooper());
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        lagisbvolume = false;
                    }
                }, 1000);
            }
        });

        SBPosisi.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                lagisbseek= true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Sends e.g. "seek&40" on release, with the same one-second hold on lagisbseek as
                // the volume bar.
                DataStatis.ControlUI("seek&" + SBPosisi.getProgress());

                final Handler mHandler = new Handler(Looper.getMainLooper());
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        lagisbseek = false;
                    }
                }, 1000);
            }
        });

        BtnRtKiri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BtnRtKiri.startAnimation(AniTombol);
                // Left rotation sends "rm90" and right rotation sends "r90".
                DataStatis.ControlUI("rm90");
            }
        });

        BtnPitchNol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BtnPitchNol.startAnimation(AniTombol);
                DataStatis.ControlUI("pitchnol");
            }
        });

        BtnPitchMin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BtnPitchMin.startAnimation(AniTombol);
                DataStatis.ControlUI("pitchmin");
            }
        });

        BtnPitchPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BtnPitchPlus.startAnimation(AniTombol);
                DataStatis.ControlUI("pitchplus");
            }
        });

        BtnRtKanan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BtnRtKanan.startAnimation(AniTombol);
                DataStatis.ControlUI("r90");
            }
        });

        BtnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel toggles between visible and gone, and the button's text and icon
                // follow its new state.
                LinearLayout l = findViewById(R.id.PnlMore);
                if(l.getVisibility() == View.VISIBLE){
                    l.setVisibility(View.GONE);
                    BtnMore.setText("MORE");
                    BtnMore.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.ic_more);
                } else{
                    l.setVisibility(View.VISIBLE);
                    BtnMore.setText("LESS");
                    BtnMore.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.ic_less);
                }
            }
        });

        BtnRew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BtnRew.startAnimation(AniTombol);
                DataStatis.ControlUI("replay");
            }
        });

        BtnPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BtnPlayPause.startAnimation(AniTombol);
                DataStatis.ControlUI("playpause");
            }
        });

        BtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BtnNext.startAnimation(AniTombol);
                DataStatis.ControlUI("next");
            }
        });

        BtnVokal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BtnVokal.startAnimation(AniTombol);
                DataStatis.ControlUI("vokalonoff");
            }
        });

        DaftarYT.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                boolean lanjut = true;
                String tmpjudul = "", tmpid = "";
                // Any failure reading the tapped item, such as an index past the list, skips the
                // dialog entirely.
                try {
                    tmpjudul = hasilpencarianYT.get(i).getTitle();
                    tmpid = hasilpencarianYT.get(i).getId();
                } catch (Exception e){
                    lanjut = false;
                }

                if(lanjut) {
                    IDYT = tmpid;
                    // "Song - Singer" splits into JudulYT "Song " and PenyanyiYT " Singer", spaces
                    // kept; pieces after the second are dropped, and a title without '-' keeps the
                    // whole text with "Youtube" as singer.
                    String[] ttl = tmpjudul.split("-");
                    if(ttl.length > 1){
                        JudulYT = ubahhtml(ttl[0]);
                        PenyanyiYT = ubahhtml(ttl[1]);
                    } else {
                        JudulYT = ubahhtml(tmpjudul);
                        PenyanyiYT = "Youtube";
                    }
                    alertDialog.show();
                }
            }
        });

        // Runs on every show, so the views are looked up and listeners rebound each time, reading
        // the current JudulYT, PenyanyiYT and IDYT.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                TVDlgJudul = alertDialog.findViewById(R.id.TVDlgJudul);
                TVDlgPenyanyi = alertDialog.findViewById(R.id.TVDlgPenyanyi);
                BtnDlgAdd = alertDialog.findViewById(R.id.BtnDlgAdd);
                BtnDlgPlay = alertDialog.findViewById(R.id.BtnDlgPlay);

                TVDlgJudul.setText(JudulYT);
                TVDlgPenyanyi.setText(PenyanyiYT);

                // Add passes "0" and Play passes "1" as the last argument to AddPlYT; otherwise
                // both calls are identical.
                BtnDlgAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //operasi simpan
                        DataStatis.AddPlYT(JudulYT, PenyanyiYT, IDYT, "0");
                        alertDialog.dismiss();
                    }
                });

                BtnDlgPlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //operasi play
                        DataStatis.AddPlYT(JudulYT, PenyanyiYT, IDYT, "1");
                        alertDialog.dismiss();
                    }
                });
            }
        });

    }

    // rows are separated by "<tr>", title and video id by "<td>"
    private List<VideoItem> gen_cari_yt(String raw){
        List<VideoItem> searchResults = null;

        // split drops trailing empty strings, so an answer made only of "<tr>" gives an empty
        // array and a null result.
        String[] arr = raw.split("<tr>");
        if(arr.length > 0) {
            searchResults = new ArrayList<VideoItem>();
            for (int i = 0; i < arr.length; i++) {
                String barisini = arr[i];
                String[] arr2 = barisini.split("<td>");
                // Rows without exactly one "<td>" are skipped. E.g. "Song - Singer<td>abc123"
                // gives title "Song - Singer", id "abc123" and a thumbnail URL ending in
                // "/vi/abc123/0.jpg".
                if (arr2.length == 2) {
                    VideoItem item = new VideoItem();
                    item.setTitle(arr2[0]);
                    item.setDescription("");
                    item.setThumbnailURL("https://img.youtube.com/vi/" + arr2[1] + "/0.jpg");
                    item.setId(arr2[1]);
                    searchResults.add(item);
                }
            }
        }
        return searchResults;
    }

    void SetKibod(Boolean show){
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // True toggles the keyboard with SHOW_FORCED; false hides it using the search field's
        // window token, which is the only use here.
        if(show){
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        } else {
            imm.hideSoftInputFromWindow(ETCari.getWindowToken(), 0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Aktif must be set before AmbilVar, which does nothing while it is false.
        Aktif = true;
        AmbilVar();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The pending poll still runs once, sees Aktif false and does not reschedule.
        Aktif = false;
    }

    @Override
    protected void onDestroy() {
        // A spinner still waiting for its timer or for a search goes with the screen.
        loading.dismiss();
        super.onDestroy();
    }

}
