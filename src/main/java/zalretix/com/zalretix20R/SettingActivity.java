/*
 * Lets the user set the address of a server/PC by typing it, scanning it with the ZXing scanner,
 * or running an automatic search, and then saves it and checks the connection. onCreate shows a
 * spinner. One second later it binds the views, shows the current connection state from
 * DataStatis.CekKoneksi and wires up the buttons, and half a second after that it closes the
 * spinner. Each accepted address goes both to DataStatis.ServerIP and to the ip_server column of
 * the variabel row with _id 0. A successful check finishes the screen with RESULT_OK. The
 * automatic search is polled on the main thread through DataStatis fields until it ends.
 */
package zalretix.com.zalretix20R;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

public class SettingActivity extends Activity {

    /**
     * PanelAtas is made visible once at setup, and PanelBawah is shown only when a check fails
     * while DataStatis.NanoStatus is true.
     */
    LinearLayout PanelAtas,PanelBawah;
    EditText ETIP;
    Button BtnConnect,BtnScan,BtnReseler,BtnBack,BtnAuto;
    private IntentIntegrator intentIntegrator;
    ProgressDialog loading;
    /**
     * Starts true and is set again by every check, false whenever DataStatis.CekKoneksi returns
     * text beginning with "Error".
     */
    boolean statuskoneksi=true;

    TextView TVKoneksi,TVCekAuto,TVJudulDlg,TVStatusDlg,LblAndroidSrv;
    Button BtnCancelDlg;
    /**
     * Built once during the delayed setup. The views inside it are looked up only in its onShow
     * listener, so TVJudulDlg, TVStatusDlg and BtnCancelDlg stay null until it has been shown.
     */
    AlertDialog.Builder dlg;
    AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before content is set, so this has to
        // come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        DataStatis.AutoDicancel=true;
        loading = new ProgressDialog(this);
        loading.setIndeterminate(false);
        loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loading.setCancelable(false);
        loading.setMessage("loading...");
        // Both this button and the dialog's cancel button set DataStatis.AutoDicancel back to
        // true. It is set before the first show, which is when the dialog lays out its buttons.
        loading.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                loading.dismiss();
                DataStatis.AutoDicancel=true;
            }
        });
        loading.show();

        // All view lookups and listeners are set up here, 1000 ms after onCreate. Until then ETIP,
        // TVKoneksi and the buttons are null, and the spinner, which back cannot dismiss, covers
        // the screen.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {

                dlg=new AlertDialog.Builder(SettingActivity.this);
                dlg.setView(R.layout.dialog_auto_connect);
                dlg.setCancelable(false);
                alertDialog = dlg.create();
                alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        // Looked up when the dialog shows, once its custom layout is in place,
                        // rather than at create time.
                        TVJudulDlg=alertDialog.findViewById(R.id.TVDlgJudul);
                        TVStatusDlg=alertDialog.findViewById(R.id.TVDialogStatus);
                        BtnCancelDlg=alertDialog.findViewById(R.id.BtnBatal);
                        BtnCancelDlg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                DataStatis.AutoDicancel = true;
                                alertDialog.dismiss();
                            }
                        });
                    }
                });

                LblAndroidSrv=findViewById(R.id.LblAndoirdSrv);
                // The label always shows DataStatis.IPKU, and when NanoStatus is false it also
                // gets a warning appended.
                if (DataStatis.NanoStatus)
                {
                    LblAndroidSrv.setText("Android IP : " + DataStatis.IPKU);
                } else {
                    LblAndroidSrv.setText("Android IP : " + DataStatis.IPKU + " Device server tidak berjalan! Fungsi cast dari device tidak akan berjalan.");
                }
                ETIP=findViewById(R.id.ETIP);
                BtnConnect=findViewById(R.id.BtnConnect);
                ETIP.setText(DataStatis.ServerIP);

                BtnConnect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (Patterns.IP_ADDRESS.matcher(ETIP.getText().toString()).matches()) {
                            SQLiteDatabase db = new DBHelper(SettingActivity.this).getWritableDatabase();
                            ContentValues values = new ContentValues();
                            DataStatis.ServerIP = ETIP.getText().toString();
                            values.put("ip_server", DataStatis.ServerIP);
                            // Only the row with _id 0 is updated, and no row is inserted. If that
                            // row is absent, nothing is stored, but ServerIP has already changed
                            // in memory.
                            db.update("variabel", values, "_id=?", new String[]{String.valueOf(0)});
                            db.close();
                            PreCekKoneksi();
                        } else {
                            Toast.makeText(SettingActivity.this, "Server IP tidak valid...", Toast.LENGTH_LONG).show();
                        }
                    }
                });

                BtnScan=findViewById(R.id.BtnScan);
                BtnScan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A new integrator is made on each tap, and the scanned text comes back
                        // through onActivityResult.
                        intentIntegrator = new IntentIntegrator(SettingActivity.this);
                        intentIntegrator.setCaptureActivity(CaptureActivityPortrait.class);
                        intentIntegrator.setOrientationLocked(true);
                        intentIntegrator.initiateScan();
                    }
                });
                TVKoneksi=findViewById(R.id.TVKoneksi);
                TVCekAuto=findViewById(R.id.TVCekAuto);
                PanelAtas=findViewById(R.id.PanelAtas);
                PanelBawah=findViewById(R.id.PanelBawah);
                PanelAtas.setVisibility(LinearLayout.VISIBLE);
                PanelBawah.setVisibility(LinearLayout.GONE);

                BtnAuto=findViewById(R.id.BtnAuto);
                BtnAuto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AutoCek();
                    }
                });

                // This first check runs once at setup. On failure it appends the error text to the
                // label, which the later CekKoneksi does not do.
                String hslCek = DataStatis.CekKoneksi();
                if (hslCek.startsWith("Error")) {
                    statuskoneksi = false;
                    TVKoneksi.setText("Tidak tersambung ke server/PC  " + hslCek);
                    if (DataStatis.NanoStatus)
                    {
                        PanelBawah.setVisibility(LinearLayout.VISIBLE);
                    }
                } else {
                    statuskoneksi = true;
                    TVKoneksi.setText("Tersambung ke " + DataStatis.ServerIP);
                }

                BtnReseler=findViewById(R.id.BtnReseler);
                BtnReseler.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Result code 5 instead of RESULT_OK lets the calling activity tell this
                        // button apart from BtnBack.
                        SettingActivity.this.setResult(5);
                        finish();
                    }
                });
                BtnBack=findViewById(R.id.BtnBack);
                BtnBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SettingActivity.this.setResult(RESULT_OK);
                        finish();
                    }
                });
                // The spinner closes half a second after setup finishes, about 1.5 s after
                // onCreate in all.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loading.dismiss();
                    }
                }, 500);
            }
        }, 1000);
    }

    /**
     * The dialog is shown before polling starts so its onShow listener can bind the views that
     * NungguHasilAuto writes to. If they are not bound yet, NungguHasilAuto's try block skips that
     * pass's text update.
     */
    void AutoCek() {
        alertDialog.show();
        DataStatis.CekAuto();
        NungguHasilAuto();
    }

    /**
     * Refreshes the dialog and then reposts itself every 100 ms while DataStatis.LagiCekAuto is
     * true. Each pass is a separate post, so the main thread is free between passes.
     */
    void  NungguHasilAuto() {
        try {
        TVStatusDlg.setText(DataStatis.IPygSedangDicek);
        // Cycles the title through four texts: "Mencari sambungan..." becomes "Mencari sambungan",
        // then ".", "..", and back to "...". Any other text, such as the layout's initial one,
        // jumps to "...".
        if (TVJudulDlg.getText().toString().equals("Mencari sambungan...")) {
            TVJudulDlg.setText("Mencari sambungan");
        } else if (TVJudulDlg.getText().toString().equals("Mencari sambungan")) {
            TVJudulDlg.setText("Mencari sambungan.");
        } else if (TVJudulDlg.getText().toString().equals("Mencari sambungan.")) {
            TVJudulDlg.setText("Mencari sambungan..");
        } else {
            TVJudulDlg.setText("Mencari sambungan...");
        }
        } catch (Exception ex) {

        }
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Once the flag clears, HasilIPAuto holds the search outcome and the branch below
                // acts on it once.
                if (DataStatis.LagiCekAuto) {
                    NungguHasilAuto();
                } else {
                    if (DataStatis.HasilIPAuto.length() > 6) {
                        SQLiteDatabase db = new DBHelper(SettingActivity.this).getWritableDatabase();
                        ContentValues values = new ContentValues();
                        DataStatis.ServerIP = DataStatis.HasilIPAuto;
                        values.put("ip_server", DataStatis.ServerIP);
                        db.update("variabel", values, "_id=?", new String[]{String.valueOf(0)});
                        db.close();
                        Toast.makeText(SettingActivity.this, "OK", Toast.LENGTH_LONG).show();
                        SettingActivity.this.setResult(RESULT_OK);
                        finish();
                    } else {
                        // On failure the screen stays open so the user can try again or enter an
                        // address by hand.
                        Toast.makeText(SettingActivity.this, "Tidak ada sambungan ke PC/Server", Toast.LENGTH_LONG).show();
                    }
                    // Runs after either outcome. On success finish() has only been requested, so
                    // the dialog is still dismissed here.
                    try {
                        alertDialog.dismiss();
                    }
                    catch (Exception ex) {
                    }
                }
            }
        },100);
    }

    /**
     * The message is set before show so the spinner names the address being tried. The 500 ms
     * delay gives it time to appear before CekKoneksi runs on the main thread.
     */
    void PreCekKoneksi() {
        loading.setMessage("menyambungkan ke " + DataStatis.ServerIP);
        loading.show();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run()
            {
                CekKoneksi();
            }
        }, 500);
    }

    /**
     * Reads DataStatis.ServerIP through DataStatis.CekKoneksi. Success ends the screen with
     * RESULT_OK, and failure keeps it open with PanelBawah possibly revealed.
     */
    void CekKoneksi() {
        String hslCek=DataStatis.CekKoneksi();

        if (hslCek.startsWith("Error")) {
            statuskoneksi=false;
            TVKoneksi.setText("Tidak tersambung ke server/PC");
            if (DataStatis.NanoStatus)
            {
                PanelBawah.setVisibility(LinearLayout.VISIBLE);
            }
        } else {
            statuskoneksi=true;
            Toast.makeText(SettingActivity.this,"OK",Toast.LENGTH_LONG).show();
            SettingActivity.this.setResult(RESULT_OK);
            finish();
        }
        // Dismisses the spinner from PreCekKoneksi in both branches, after finish() on success.
        loading.dismiss();
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // A spinner whose timer has not run yet goes with the screen.
        loading.dismiss();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any exception skips the scan result and leaves the stored address unchanged, including a
        // cancelled scan whose contents are null.
        try {
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            String scanContent = result.getContents();
            // Scanned text goes through the same IP check, save and connection test as a typed
            // address.
            if (scanContent.length() > 0) {
                    if (Patterns.IP_ADDRESS.matcher(scanContent).matches()) {
                        SQLiteDatabase db = new DBHelper(SettingActivity.this).getWritableDatabase();
                        ContentValues values = new ContentValues();
                        DataStatis.ServerIP = scanContent;
                        values.put("ip_server", DataStatis.ServerIP);
                        db.update("variabel", values, "_id=?", new String[]{String.valueOf(0)});
                        db.close();
                        PreCekKoneksi();
                    } else {
                        Toast.makeText(SettingActivity.this, "Server IP tidak valid... ", Toast.LENGTH_LONG).show();
                    }
            }
        } catch (Exception ex) {}
    }
}
