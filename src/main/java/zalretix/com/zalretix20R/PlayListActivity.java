/*
 * Mirrors a remote player's state and playlist, and sends the user's playback and playlist
 * commands back through DataStatis. While the screen is resumed, AmbilVar re-posts itself on the
 * main looper every delay milliseconds. On each tick it reads DataStatis.varcontrol and
 * DataStatis.PlayList. A changed control string goes to SetUIControl, which refreshes the buttons
 * and seek bars, and a changed playlist string is rebuilt into the ListView by SetHash. Buttons
 * send commands through DataStatis.ControlUI or klikbtnpl, or finish with a result code. The
 * fields pos and nextpos carry the selected row across a playlist action and the rebuild that
 * follows it.
 */
package zalretix.com.zalretix20R;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PlayListActivity extends Activity {
    Button BtnDaftarLagu, BtnYoutube, BtnCast, BtnPlayList, BtnSetting, BtnHapus, BtnTop, BtnPlay,
            BtnKudatas, BtnKuteruh, BtnMute, BtnRtKiri, BtnRtKanan, BtnMore, BtnVokal,
            BtnRew, BtnPlayPause, BtnNext, BtnPitchNol, BtnPitchMin, BtnPitchPlus;
    SeekBar SBVolume, SBPosisi;
    ListView ListDaftarLagu;
    /**
     * Parallel arrays with one slot per playlist row, reallocated together in SetHash so that
     * index i means the same row in each.
     */
    String[] AJudul = {}, APenyanyi = {}, APath = {};
    int[] AIcon = {};
    SimpleAdapter adapter;
    List<HashMap<String, String>> HashList = new ArrayList<HashMap<String, String>>();
    /**
     * Cache the last control string, playlist string and playlist stamp that were applied, so the
     * work is redone only when the shared value differs.
     */
    String varcontrol = "", PlayList = "", plstamp = "";
    /**
     * pos is the selected row, or -1 for none. nextpos is the row to select after the next
     * rebuild. delay is both the poll interval and the hold time for the seek bar drag flags, in
     * milliseconds.
     */
    int pos,delay=1000,nextpos;
    /**
     * Aktif gates the polling loop. The two lagisb flags are true while the user is dragging, or
     * has just released, the volume or position bar.
     */
    boolean Aktif,lagisbvolume=false,lagisbseek=false;
    Animation AniTombol;
    ProgressDialog loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the theme is in place when the window is created.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);

        loading = new ProgressDialog(this,R.style.NewDialog);
        loading.setIndeterminate(false);
        loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loading.setCancelable(true);
        // The spinner is shown before the layout exists and is closed by the 1000 ms timer below,
        // not by any load finishing.
        loading.show();

        // requestWindowFeature has to come before setContentView, or Android throws when the
        // feature is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_play_list);

        InitKomponen();
        // nextpos starts at 0, so the first playlist build selects row 0 if the list has any rows.
        pos = -1;nextpos=0;
        AniTombol = AnimationUtils.loadAnimation(this, R.anim.mantul);
        MantulMantul mantul = new MantulMantul(.2, 20);
        AniTombol.setInterpolator(mantul);

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                loading.dismiss();
            }
        }, 1000);
    }

    /**
     * Each run schedules the next one. The chain stops when Aktif is false at the check, so a run
     * that is already queued when onPause fires still executes once.
     */
    void AmbilVar(){
        if (Aktif){
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!varcontrol.equals(DataStatis.varcontrol)) {
                        varcontrol = DataStatis.varcontrol;
                        SetUIControl(varcontrol);
                    }
                    // Runs on every tick, whether or not the control string changed. SetHash does
                    // its own change check.
                    SetHash();
                    AmbilVar();
                }
            }, delay);
        }
    }

    void SetHash(){
        if (!PlayList.equals(DataStatis.PlayList)){
            PlayList=DataStatis.PlayList;
            ListDaftarLagu.getFirstVisiblePosition();
            // Rows are split on "<tr>" and fields on "<td>". For example,
            // "A<td>B<td>p<tr>C<td>D<td>q" gives two rows with titles A and C. A row that does not
            // have exactly three fields keeps its slot but is filled with empty strings, so
            // indices stay aligned.
            String[] AL = PlayList.split("<tr>");
            AJudul = new String[AL.length];
            APenyanyi = new String[AL.length];
            APath = new String[AL.length];
            AIcon = new int[AL.length];
            for (int a = 0; a < AL.length; a++) {
                String[] La = AL[a].split("<td>");
                if (La.length==3){
                    AJudul[a] = La[0];
                    APenyanyi[a] = La[1];
                    APath[a] = La[2];
                }else {
                    AJudul[a] = "";
                    APenyanyi[a] = "";
                    APath[a] = "";
                }
            }
            // A new list and a new adapter replace the old ones, so the ListView resets. Selection
            // is restored only through nextpos below.
            HashList = new ArrayList<HashMap<String, String>>();
            for (int i = 0; i < AJudul.length; i++) {
                HashMap<String, String> hm = new HashMap<String, String>();
                hm.put("judul", AJudul[i]);
                hm.put("penyanyi", APenyanyi[i]);
                HashList.add(hm);
            }

            // Only the title and singer appear in each row. APath stays in the array for lookup by
            // index.
            String[] from = {"judul", "penyanyi"};
            adapter = new SimpleAdapter(getBaseContext(), HashList, R.layout.baris_playlist, from,
                    new int[]{R.id.LblJudul, R.id.LblPenyanyi});
            ListDaftarLagu.setAdapter(adapter);
            // The bounds check skips selection when the move left the list. For example, with five
            // rows, row 4 selected and a "kuteruh" action, nextpos is 5, so no row is checked and
            // pos stays 4.
            if (nextpos >= 0 && nextpos < ListDaftarLagu.getCount()) {
                ListDaftarLagu.setSelection(nextpos);
                ListDaftarLagu.setItemChecked(nextpos, true);
                pos = nextpos;
            }

            // The count comes from DataStatis.jumlahPL, not from the number of rows parsed here.
            BtnPlayList.setText("PLAYLIST [" + DataStatis.jumlahPL + "]");

        }
    }

    /**
     * Expects exactly 10 ';'-separated fields; any other count ignores the whole update. Fields
     * 0-2 are the play, vocal and mute flags ("1" = on). Field 3 is the pitch label text. Fields
     * 4-5 are the volume and position values. Field 6 is a playlist stamp. Fields 7-8 highlight
     * BtnRtKanan and BtnRtKiri. Field 9 is passed on. An empty field counts, the last one too.
     */
    private void SetUIControl(String ctrl) {
        // The limit of -1 keeps trailing empty fields. "1;0;0;0;50;30;s;0;0;" splits into 10 parts
        // with an empty last one, whereas a plain split would give 9 and the update would be
        // dropped.
        String[] control=ctrl.split(";", -1);
        if (control.length==10){
            if (control[0].equals("1")) {
                BtnPlayPause.setText("PAUSE");
                BtnPlayPause.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.ic_pause);
            }
            else {
                BtnPlayPause.setText("PLAY");
                BtnPlayPause.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,R.drawable.ic_play);
            }

            if (control[1].equals("1")) {
                BtnVokal.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.ic_vocal_on);
                BtnVokal.setBackgroundResource(R.drawable.rounded_select);
            }
            else {
                BtnVokal.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.ic_vocal_off);
                BtnVokal.setBackgroundResource(R.drawable.rounded_corner);
            }

            if (control[2].equals("1")){
                BtnMute.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.ic_mute);
                BtnMute.setBackgroundResource(R.drawable.rounded_select);
            }else{
                BtnMute.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.ic_volume);
                BtnMute.setBackgroundResource(R.drawable.rounded_corner);
            }

            BtnPitchNol.setText("PITCH " + control[3]);

            // Values outside 0..100 are skipped, which matches the setMax(100) given to both seek
            // bars. A bar that is being dragged is left where the finger has it.
            int indexsb = Integer.parseInt(control[4]);
            if (!lagisbvolume && indexsb >= 0 && indexsb <= 100) SBVolume.setProgress(indexsb);

            indexsb = Integer.parseInt(control[5]);
            if (!lagisbseek && indexsb >= 0 && indexsb <= 100)SBPosisi.setProgress(indexsb);

            // A new stamp asks DataStatis to reload the playlist. SetHash picks up whatever
            // DataStatis.PlayList holds afterwards, on this tick or a later one.
            if (!plstamp.equals(control[6])){
                plstamp=control[6];
                DataStatis.AmbilPL();
            }

            if (control[7].equals("1")){
                BtnRtKanan.setBackgroundResource(R.drawable.rounded_select);
            }else{
                BtnRtKanan.setBackgroundResource(R.drawable.rounded_corner);
            }


            if (control[8].equals("1")){
                BtnRtKiri.setBackgroundResource(R.drawable.rounded_select);
            }else{
                BtnRtKiri.setBackgroundResource(R.drawable.rounded_corner);
            }

            if (control[9].length()>2) MainActivity.TampilkanIklan(control[9]);

        }
    }

    /**
     * Has to run after setContentView, because every lookup here searches the inflated layout.
     */
    private void InitKomponen() {
        BtnDaftarLagu = findViewById(R.id.BtnDaftarLagu);
        BtnYoutube = findViewById(R.id.BtnYoutube);
        BtnCast = findViewById(R.id.BtnCast);
        BtnPlayList = findViewById(R.id.BtnPlayList);
        // Marks the playlist button as the current screen's tab.
        BtnPlayList.setBackgroundResource(R.color.megara);
        BtnPlayList.setTextColor(Color.WHITE);
        BtnPlayList.setText("PLAYLIST [" + DataStatis.jumlahPL + "]");
        BtnSetting = findViewById(R.id.BtnSetting);
        BtnHapus = findViewById(R.id.BtnHapus);
        BtnTop = findViewById(R.id.BtnTop);
        BtnPlay = findViewById(R.id.BtnPlay);
        BtnKudatas = findViewById(R.id.BtnKudatas);
        BtnKuteruh = findViewById(R.id.BtnKuteruh);
        BtnMute = findViewById(R.id.BtnMute);
        SBVolume = findViewById(R.id.SBVolume);
        // Both bars span 0..100, the same range SetUIControl accepts.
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
        // Single choice mode lets setItemChecked in SetHash highlight one row at a time.
        ListDaftarLagu.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        ListDaftarLagu.setItemsCanFocus(true);

        // Called last, because the listeners use the views assigned above.
        SetListener();
    }

    void SetListener() {
        BtnDaftarLagu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing without setResult returns Activity.RESULT_CANCELED to the caller.
                finish();
            }
        });

        BtnYoutube.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The caller tells these buttons apart by result codes 1, 2 and 4.
                setResult(1);
                finish();
            }
        });
        BtnCast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(2);
                finish();
            }
        });

        BtnSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(4);
                finish();
            }
        });
        BtnHapus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An offset of -1 reselects the row above after the rebuild. For example, deleting
                // at pos 3 sets nextpos to 2.
                klikbtnpl("del", -1);
            }

        });
        BtnHapus.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning true consumes the long press, so the plain click handler for delete
                // does not also run.
                klikbtnpl("clear", 0);
                return true;
            }
        });

        BtnTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An offset of 0 makes klikbtnpl select row 0 after the rebuild.
                klikbtnpl("top", 0);
            }
        });
        BtnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                klikbtnpl("play", 0);
            }
        });
        BtnKudatas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                klikbtnpl("kudas", -1);
            }
        });
        BtnKuteruh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                klikbtnpl("kuteruh", 1);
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
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // While this flag is true, SetUIControl does not move the bar, so polling cannot
                // pull the thumb away from the finger.
                lagisbvolume = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Sends the released value, for example "volume&35". The flag is cleared only
                // after delay milliseconds, so a poll that arrives before the remote reports the
                // new value does not snap the bar back.
                DataStatis.ControlUI("volume&" + SBVolume.getProgress());
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        lagisbvolume = false;
                    }
                }, delay);
            }
        });
        SBPosisi.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                lagisbseek = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Sends "seek&N" with N from 0 to 100, and holds the lock the same way as the
                // volume bar.
                DataStatis.ControlUI("seek&" + SBPosisi.getProgress());
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        lagisbseek = false;
                    }
                }, delay);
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
                // Toggles the extra panel and swaps the button's label and icon to match.
                LinearLayout pnl=findViewById(R.id.PnlMore);
                if (pnl.getVisibility()==View.VISIBLE){
                    pnl.setVisibility(View.GONE);
                    BtnMore.setText("MORE");
                    BtnMore.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.ic_more);
                }else{
                    pnl.setVisibility(View.VISIBLE);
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
                // Only a tap sets pos here. SetHash also sets it when it restores a selection.
                pos = i;
            }
        });
    }

    /**
     * Sends "Action;pos", for example "kudas;3", using the row selected before the action. nextpos
     * is worked out first so that the next rebuild can select the row that moved: 0 for MoveTo 0,
     * otherwise pos plus MoveTo. With nothing selected, pos is -1.
     */
    void klikbtnpl(String Action, int MoveTo) {
        if (MoveTo==0){
            nextpos=0;
        }else nextpos = pos + MoveTo;
        loading.show();
        DataStatis.PlTask(Action + ";" + pos);
        // The spinner closes after a fixed 2000 ms, whether or not the playlist has changed by
        // then.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                loading.dismiss();
                loading.setMessage("");
            }
        }, 2000);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Aktif has to be true before AmbilVar is called, or the loop returns without scheduling
        // anything.
        Aktif=true;
        AmbilVar();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing Aktif stops the polling chain at its next check.
        Aktif = false;
    }

    @Override
    protected void onDestroy() {
        // A spinner whose timer has not run yet goes with the screen.
        loading.dismiss();
        super.onDestroy();
    }


}
