/*
 * Lists the device's audio and video files, newest first, previews the chosen one in a VideoView,
 * and acts as a remote control panel. Button presses and seek-bar drops become command strings
 * passed to DataStatis.ControlUI. onCreate asks for storage read permission when needed, queries
 * the media store into the cursor that the list adapter and PrePlayMedia share, then wires the
 * views. While the screen is resumed, AmbilVar polls DataStatis.varcontrol every second and
 * SetUIControl mirrors it onto the buttons and bars. BtnPlay and BtnAddToPL send the currently
 * previewed title and path to DataStatis.AddPLStrg.
 */
package zalretix.com.zalretix20R;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.Date;

public class ActivityCast extends Activity {

    ListView ListDaftarLagu;
    Button BtnDaftarLagu, BtnYoutube, BtnPlayList, BtnSetting, BtnClear, BtnMute, BtnAddToPL, BtnPlay;
    Button BtnRtKiri, BtnPitchNol, BtnPitchMin, BtnPitchPlus, BtnRtKanan, BtnMore;
    Button BtnRew, BtnPlayPause, BtnNext, BtnVokal, BtnCast;;
    SeekBar SBVolume, SBPosisi;
    VideoView videoView;
    LinearLayout PnlControl;
    Animation AniTombol;
    /**
     * Only the thumbnail's DATA column is read in getView; VIDEO_ID is matched there against the
     * list row's _ID.
     */
    String[] thumbColumns = {MediaStore.Video.Thumbnails.DATA,MediaStore.Video.Thumbnails.VIDEO_ID};
    ProgressDialog loading;
    /**
     * Media rows shared by VideoListAdapter and PrePlayMedia; both move its position, so its
     * current row is whichever was read last. It is set once in onCreate and closed in onDestroy.
     */
    private Cursor cursor;
    /**
     * Scratch column index reused by every cursor read; it carries no meaning between calls.
     */
    private int videoColumnIndex;
    /**
     * Judulna and Pathna hold the display name and file path of the row last previewed by
     * PrePlayMedia; they stay empty when the list is empty.
     */
    String thumbPath,Judulna="",Penyanyina="",Pathna="";
    private static final int REQUEST_PERMISSION = 1;
    MediaController mediaController;
    String MediaWidth="", MediaHeight="";
    Uri uri;
    boolean Aktif;
    /**
     * Last strings copied from DataStatis; starting empty means the first non-empty control string
     * is always applied.
     */
    String varcontrol="", PlayList="";
    /**
     * plstamp holds the last field 6 of the control string; a new value makes SetUIControl call
     * DataStatis.AmbilPL.
     */
    String daftarlaguraw="",plstamp="";
    /**
     * Polling interval of AmbilVar in milliseconds.
     */
    int delay=1000;
    /**
     * True from the first touch on the volume bar until one second after release; SetUIControl
     * leaves the bar alone meanwhile.
     */
    boolean lagisbvolume = false;
    /**
     * Same role as lagisbvolume, for the position bar.
     */
    boolean lagisbseek = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The spinner is shown before the layout exists and is hidden by the delayed runnable at
        // the end of onCreate or by the permission result.
        loading = new ProgressDialog(this);
        loading.setIndeterminate(false);
        loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loading.setCancelable(true);
        loading.setMessage("loading...");
        loading.show();

        // requestWindowFeature has to come before setContentView, or Android throws when the
        // feature is requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_cast);

        // Runtime permission checks apply only from API 23; older versions grant storage access at
        // install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                loading.setMessage("meminta ijin membaca penyimpanan");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSION);
                // This leaves the cursor null and the views without listeners until
                // onRequestPermissionsResult recreates the screen with the permission granted.
                return;
            }
        }

        System.gc();

        // Sorting by DATE_ADDED descending puts the newest file at row 0, which is the one
        // previewed when the screen opens.
        String orderBy = android.provider.MediaStore.Video.Media.DATE_ADDED;

        // Every column later read by name through getColumnIndexOrThrow must be in this list, or
        // that read throws.
        String[] projection = {MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.DATE_ADDED,
                MediaStore.Files.FileColumns.MEDIA_TYPE,
                MediaStore.Files.FileColumns.MIME_TYPE,
                MediaStore.Files.FileColumns.TITLE,
                MediaStore.Files.FileColumns.SIZE,
                MediaStore.Files.FileColumns.DISPLAY_NAME,
                MediaStore.Images.ImageColumns.WIDTH,
                MediaStore.Images.ImageColumns.HEIGHT,
                MediaStore.Images.ImageColumns.HEIGHT
        };

        // The external Files table holds every file type, so the selection keeps only rows whose
        // media type is audio (2) or video (3), giving "media_type=2 OR media_type=3".
        final Uri uri = MediaStore.Files.getContentUri("external");
        final String media_type = MediaStore.Files.FileColumns.MEDIA_TYPE;

        final String selection = media_type + "="
                + MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO +
                " OR " + media_type + "=" +
                MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;

        // loadInBackground is called directly, so the query runs synchronously here and the cursor
        // is ready before InitKomponen builds the list.
        cursor = new CursorLoader(this, uri,
                projection, selection, null, orderBy + " DESC" ).loadInBackground();

        // Must follow the query, because the adapter's getCount and the first PrePlayMedia both
        // read the cursor.
        InitKomponen();

        // One animation instance with a MantulMantul interpolator is shared by every control
        // button that animates on click.
        AniTombol = AnimationUtils.loadAnimation(this, R.anim.mantul);
        MantulMantul interpolator = new MantulMantul(0.2, 20);
        AniTombol.setInterpolator(interpolator);

        // All setup above has already run synchronously, so hiding the spinner one second later
        // only delays its removal.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loading.dismiss();

            }
        }, 1000);

    }

    /**
     * Polls DataStatis once per second while Aktif is set. Each tick schedules the next one, and
     * the chain ends at the first tick after onPause clears Aktif. A screen still waiting for the
     * storage permission has a null cursor and no views to poll into, so it starts no chain.
     */
    void AmbilVar()
    {

        if (Aktif && cursor != null) {

            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    // An unchanged string costs nothing. Because the playlist check is nested
                    // inside, a new DataStatis.PlayList is picked up only in a tick where
                    // varcontrol changed as well.
                    if (!varcontrol.equals(DataStatis.varcontrol)) {

                        varcontrol = DataStatis.varcontrol;

                        SetUIControl(varcontrol);

                        if (!PlayList.equals(DataStatis.PlayList)) {

                            PlayList = DataStatis.PlayList;

                            // For example, a jumlahPL of 3 gives "PLAYLIST [3]".
                            BtnPlayList.setText("PLAYLIST [" + DataStatis.jumlahPL + "]");

                        }

                    }

                    // Re-entering AmbilVar rechecks Aktif and the cursor before scheduling the
                    // next tick.
                    AmbilVar();


                }
            }, delay);

        }

    }

    /**
     * Applies a control string of exactly ten ';'-separated fields. Any other count is ignored as
     * a whole. Example: "1;0;1;2;80;35;s;0;1;x" means playing, vocal off, muted, "PITCH 2", volume
     * 80 and position 35 on the 0..100 scale; field 9 is too short to pass on. An empty field
     * counts, the last one too.
     */
    private void SetUIControl(String controlline)
    {

        // The -1 limit is what keeps trailing empty fields; with the default split, a string
        // ending in ";" would yield nine parts and be ignored.
        String[] tmp = controlline.split(";", -1);

        if (tmp.length == 10)
        {

            //play state
            if (tmp[0].equals("1"))
            {

                BtnPlayPause.setText("PAUSE");
                BtnPlayPause.setCompoundDrawablesWithIntrinsicBounds( 0, 0, 0, R.drawable.ic_pause);

            }else
            {

                BtnPlayPause.setText("PLAY");
                BtnPlayPause.setCompoundDrawablesWithIntrinsicBounds( 0, 0, 0, R.drawable.ic_play);

            }

            //vocal
            if (tmp[1].equals("1"))
            {

                BtnVokal.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.ic_vocal_on);
                BtnVokal.setBackgroundResource(R.drawable.rounded_select);

            } else
            {

                BtnVokal.setCompoundDrawablesWithIntrinsicBounds( 0, 0, 0, R.drawable.ic_vocal_off);
                BtnVokal.setBackgroundResource(R.drawable.rounded_corner);

            }


            // Field 2: only an exact "1" selects the mute look.
            if (tmp[2].equals("1"))
            {

                BtnMute.setCompoundDrawablesWithIntrinsicBounds( 0, 0, 0, R.drawable.ic_mute);
                BtnMute.setBackgroundResource(R.drawable.rounded_select);

            } else
            {

                BtnMute.setCompoundDrawablesWithIntrinsicBounds( 0, 0, 0, R.drawable.ic_volume);
                BtnMute.setBackgroundResource(R.drawable.rounded_corner);

            }

            // Field 3 is shown as text without parsing, so "-2" gives "PITCH -2" and an empty
            // field gives "PITCH ".
            BtnPitchNol.setText("PITCH " + tmp[3]);

            // Non-numeric text throws NumberFormatException. Values outside 0..100, or a bar that
            // is being dragged, leave the bar where it is.
            int inttmp = Integer.parseInt(tmp[4]);

            if (!lagisbvolume && (inttmp>=0) && (inttmp<=100))
                SBVolume.setProgress(inttmp);

            // Field 5 follows the same range and drag rule as the volume field.
            inttmp = Integer.parseInt(tmp[5]);

            if (!lagisbseek && (inttmp>=0) && (inttmp<=100))
                SBPosisi.setProgress(inttmp);

            // Compared as text. Since plstamp starts empty, an empty field 6 never triggers
            // AmbilPL, while any other new value triggers it once.
            if (!plstamp.equals(tmp[6])) {

                plstamp = tmp[6];
                DataStatis.AmbilPL();

            }

            // Fields 7 and 8 only set the highlight of BtnRtKanan and BtnRtKiri; their clicks send
            // commands but never change the highlight themselves.
            if (tmp[7].equals("1"))
            {
                BtnRtKanan.setBackgroundResource(R.drawable.rounded_select);
            } else
            {
                BtnRtKanan.setBackgroundResource(R.drawable.rounded_corner);
            }

            if (tmp[8].equals("1"))
            {
                BtnRtKiri.setBackgroundResource(R.drawable.rounded_select);
            } else
            {
                BtnRtKiri.setBackgroundResource(R.drawable.rounded_corner);
            }

            if (tmp[9].length()>2)
            {

                MainActivity.TampilkanIklan(tmp[9]);

            }

        }

    }

    /**
     * Looks up every view into its field before SetListener uses them. BtnCast gets its own
     * background colour and white text, and no click listener is set for it.
     */
    private void InitKomponen() {

        BtnDaftarLagu = findViewById(R.id.BtnDaftarLagu);
        BtnYoutube = findViewById(R.id.BtnYoutube);
        BtnCast = findViewById(R.id.BtnCast);
        BtnCast.setBackgroundResource(R.color.megara);
        BtnCast.setTextColor(Color.WHITE);

        BtnPlayList = findViewById(R.id.BtnPlayList);
        BtnSetting = findViewById(R.id.BtnSetting);
        BtnClear = findViewById(R.id.BtnClear);
        BtnMute = findViewById(R.id.BtnMute);
        SBVolume = findViewById(R.id.SBVolume);
        // Both bars run 0..100, the same range SetUIControl accepts and the values sent in the
        // "volume&" and "seek&" commands.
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

        ListDaftarLagu= findViewById(R.id.ListDaftarLagu);

        SetListener();

    }

    /**
     * Results from any started activity are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Most control buttons play AniTombol and pass a fixed command name to DataStatis.ControlUI.
     * The method also sets up the list, the video view and the first preview, so it must run after
     * InitKomponen's lookups.
     */
    void SetListener() {

        // No result is set, so the caller receives RESULT_CANCELED; the other navigation buttons
        // return 1, 3 and 4.
        BtnDaftarLagu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityCast.this.finish();

            }

        });

        BtnYoutube.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityCast.this.setResult(1);
                ActivityCast.this.finish();

            }

        });

        BtnPlayList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityCast.this.setResult(3);
                ActivityCast.this.finish();

            }

        });

        BtnSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityCast.this.setResult(4);
                ActivityCast.this.finish();

            }

        });

        BtnMute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BtnMute.startAnimation(AniTombol);
                DataStatis.ControlUI("mute");
            }

        });

        // Only the release sends a value, so one drag gives one command; for example, dropping at
        // 65 sends "volume&65".
        SBVolume.setOnSeekBarChangeListener( new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

                lagisbvolume = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                DataStatis.ControlUI("volume&" + SBVolume.getProgress());

                // The flag is cleared one second after the drop rather than at once, so a poll
                // arriving in that second cannot move the thumb away from the value just sent.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        lagisbvolume = false;

                    }
                }, 1000);

            }

        } );

        SBPosisi.setOnSeekBarChangeListener( new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

                lagisbseek = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // For example, releasing at 40 sends "seek&40", on the same 0..100 scale as the
                // polled position field.
                DataStatis.ControlUI("seek&" + SBPosisi.getProgress());

                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        lagisbseek = false;

                    }
                }, 1000);

            }

        } );

        BtnRtKiri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BtnRtKiri.startAnimation(AniTombol);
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

                // PnlMore is looked up on every click. The label and icon set here name what the
                // next press will do.
                LinearLayout PnlMore = findViewById(R.id.PnlMore);

                if (PnlMore.getVisibility() == View.VISIBLE) {

                    PnlMore.setVisibility(View.GONE);
                    BtnMore.setText("MORE");
                    BtnMore.setCompoundDrawablesWithIntrinsicBounds( 0, 0, 0, R.drawable.ic_more);

                }
                else {

                    PnlMore.setVisibility(View.VISIBLE);
                    BtnMore.setText("LESS");
                    BtnMore.setCompoundDrawablesWithIntrinsicBounds( 0, 0, 0, R.drawable.ic_less);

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

        //Set up list
        ListDaftarLagu.setAdapter(new ActivityCast.VideoListAdapter(getApplicationContext()));

        // The clicked position is also the cursor row, because the adapter maps rows one-to-one
        // onto cursor positions.
        ListDaftarLagu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                PrePlayMedia(position);

            }

        });

        // Must be looked up before the first PrePlayMedia below, which uses videoView right away.
        videoView = findViewById(R.id.vdVw);

        mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        // Set MediaController for VideoView
        videoView.setMediaController(mediaController);

        // With no media rows nothing is previewed, and Judulna and Pathna stay empty for BtnPlay
        // and BtnAddToPL.
        if (ListDaftarLagu.getCount()>0)
        {

            ListDaftarLagu.setSelection(0);

            PrePlayMedia(0);

        }

        BtnAddToPL = findViewById(R.id.BtnAddToPL);
        BtnAddToPL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                loading.setMessage("mengirim ke pc...");
                loading.show();

                // Posting with a 100 ms delay lets the main thread return and draw the spinner
                // before AddPLStrg runs on that same thread.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        DataStatis.AddPLStrg(Judulna, Pathna, "0");
                        loading.dismiss();

                    }
                }, 100);


            }

        });

        BtnPlay = findViewById(R.id.BtnPlay);
        BtnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                loading.setMessage("mengirim ke pc...");
                loading.show();

                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // The third argument "1" is the only difference from BtnAddToPL, which
                        // passes "0".
                        DataStatis.AddPLStrg(Judulna, Pathna, "1");
                        loading.dismiss();

                    }
                }, 100);

            }

        });

    }

    /**
     * Reads row posisi into Pathna and Judulna, shows the path in a toast and loads the file into
     * the VideoView. It plays for two seconds, then pauses with the MediaController shown.
     */
    void PrePlayMedia(int posisi) {

        // Positions from getCount upward are ignored. The cursor is read entirely within this
        // call, before getView can move it again.
        if (posisi< ListDaftarLagu.getCount()) {

            cursor.moveToPosition(posisi);
            videoColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
            Pathna = cursor.getString(videoColumnIndex);
            videoColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DISPLAY_NAME);
            Judulna = cursor.getString(videoColumnIndex);
            videoColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MEDIA_TYPE);
            int tp = cursor.getInt(videoColumnIndex);

            Toast.makeText(ActivityCast.this,Pathna, Toast.LENGTH_LONG).show();
            uri = Uri.parse(Pathna);

            // Audio rows get the splash drawable behind the view; video rows get a transparent
            // background.
            if (tp==MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO)
                videoView.setBackgroundResource(R.drawable.splash);
            else
                videoView.setBackgroundColor(Color.TRANSPARENT );

            // Width and height are kept as strings read from the same row.
            videoColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.WIDTH);
            MediaWidth = cursor.getString(videoColumnIndex);
            videoColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.HEIGHT);
            MediaHeight = cursor.getString(videoColumnIndex);

            videoView.setVideoURI(uri);
            videoView.requestFocus();
            videoView.start();

            // show(0) keeps the controller visible until it is hidden; any exception from it is
            // swallowed, so the pause still stands.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    videoView.pause();

                    try{

                        mediaController.show(0);

                    }catch (Exception ex) {}

                }
            }, 2000);

        }

    }

    /**
     * Adapter listing the media files of the cursor
     */
    public class  VideoListAdapter extends BaseAdapter {

       int layoutResourceId;
       /**
        * The context given by SetListener, used only to inflate rows.
        */
       private Context vContext;

       public VideoListAdapter(Context c) {

           vContext = c;

       }

       @Override
       public int getCount() {

           // The list length is the row count of the query, read live from the shared cursor.
           return cursor.getCount();

       }

       @Override
       public Object getItem(int position) {

           // Item and id are both the position, which is all the click listener needs to find the
           // cursor row.
           return position;

       }

       @Override
       public long getItemId(int position) {

           return position;

       }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            String value;
            // A fresh row view is inflated on every call.
            View v = LayoutInflater.from(vContext).inflate(R.layout.list_video, parent,false);

            // Get element from the row for populating values
            TextView txtTitle = v.findViewById(R.id.txtTitle);
            TextView txtSize = v.findViewById(R.id.txtSize);
            ImageView imgIcon = v.findViewById(R.id.imgIcon);
            TextView Tgl = v.findViewById(R.id.tglFile);

            // Get data according to cursor position
            cursor.moveToPosition(position);
            // Get the column position
            videoColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DISPLAY_NAME);
            // Set file title
            value = cursor.getString(videoColumnIndex);
            txtTitle.setText(value);

            videoColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_ADDED);

            try {

                // DATE_ADDED is stored in seconds since the epoch, so it is multiplied by 1000 for
                // Date's milliseconds; any failure shows "-".
                value = String.valueOf((new Date(cursor.getLong(videoColumnIndex) * 1000)));
                Tgl.setText(value);

            } catch (Exception err) {

                Tgl.setText("-");

            }

            videoColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE);
            String jenisuk = "KB";
            // SIZE is in bytes. For example, 3,145,728 bytes becomes 3072 KB, which exceeds 1024
            // and becomes "3.00 MB", while 512,000 bytes stays "500.00 KB".
            float ukuranfile = cursor.getFloat(videoColumnIndex) / 1024;

            if (ukuranfile > 1024) {

                ukuranfile = ukuranfile / 1024;
                jenisuk = "MB";

            }

            txtSize.setText("Size : " + String.format("%.2f", ukuranfile) + " " + jenisuk);

            // The Files _ID is matched against the thumbnail table's VIDEO_ID; a row with no
            // thumbnail entry, audio files among them, gets the default icon.
            int videoId = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID));

            // Set thumbnail
            Cursor thumbCursor = getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, thumbColumns,
                    MediaStore.Video.Thumbnails.VIDEO_ID + "=" + videoId, null, null);

            if (thumbCursor.moveToFirst()) {

                thumbPath = thumbCursor.getString(thumbCursor.getColumnIndex(MediaStore.Video.Thumbnails.DATA));

                imgIcon.setImageURI(Uri.parse(thumbPath));

            } else {

                imgIcon.setImageResource(R.drawable.ic_video_library_black_24dp);

            }
            // One thumbnail query runs per row drawn, so each cursor is closed before returning.
            thumbCursor.close();
            return v;

        }
}

    @Override
    public void onDestroy() {
        // The list's cursor is still null on a screen that waited for the storage permission.
        if (cursor != null) cursor.close();
        // Hides the spinner so the dialog does not outlive the activity's window.
        loading.dismiss();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode ==REQUEST_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {


                Toast.makeText(ActivityCast.this, "Ijin diperoleh. Mendata file...", Toast.LENGTH_LONG).show();
                loading.setMessage("Ijin diperoleh. Mendata file...");
                // onCreate runs again, now with the permission, and lists the files.
                loading.dismiss();
                recreate();

            } else {
                // On refusal the screen stays without a list or listeners until the activity is
                // created again.
                Toast.makeText(ActivityCast.this, "Ijin ditolak. Tidak bisa membaca file", Toast.LENGTH_LONG).show();
            }
        }

    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Aktif has to be set before AmbilVar, which schedules a tick only while it is true.
        Aktif = true;
        AmbilVar();

    }

    @Override
    public void onPause() {

        super.onPause();

        // Clearing the flag does not cancel the pending tick; the chain stops when that tick
        // re-enters AmbilVar.
        Aktif = false;

    }


}
