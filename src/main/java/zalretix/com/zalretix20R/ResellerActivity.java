/*
 * Shows and shares a serial ID kept in DataStatis.ID_HDD, and replaces it by scanning a code. The
 * scan button hides the panel and starts a ZXing scan in CaptureActivityPortrait with the
 * orientation locked. onActivityResult stores any non-empty content in DataStatis.ID_HDD and shows
 * it. The share button sends the displayed text through the system chooser.
 */
package zalretix.com.zalretix20R;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

public class ResellerActivity extends AppCompatActivity {
    Button BtnScanQR,BtnShare;
    LinearLayout PnlSeri;
    TextView TVSeri;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reseller);

        BtnScanQR=this.findViewById(R.id.BtnScanQR);
        BtnScanQR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel is hidden during a scan and shown again only when the scan returns
                // content.
                PnlSeri.setVisibility(View.GONE);
                intentIntegrator = new IntentIntegrator(ResellerActivity.this);
                intentIntegrator.setCaptureActivity(CaptureActivityPortrait.class);
                intentIntegrator.setOrientationLocked(true);
                intentIntegrator.initiateScan();
            }
        });

        PnlSeri=this.findViewById(R.id.PnlNoSeri);
        TVSeri=this.findViewById(R.id.TVNoSeriHDD);
        BtnShare=this.findViewById(R.id.BtnShare);
        BtnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, TVSeri.getText().toString());
                sendIntent.setType("text/plain");

                Intent shareIntent = Intent.createChooser(sendIntent, null);
                startActivity(shareIntent);
            }
        });
        // The panel opens only when a stored ID already exists.
        if (DataStatis.ID_HDD.length()>0){
            TVSeri.setText(DataStatis.ID_HDD);
            PnlSeri.setVisibility(View.VISIBLE);
        }else{
            PnlSeri.setVisibility(View.GONE);
        }

    }

    private IntentIntegrator intentIntegrator;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // parseActivityResult returns null for request codes that are not from the scan, and
            // getContents returns null for a cancelled scan. The resulting exception is swallowed,
            // so the ID and the hidden panel stay as they were.
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            String isi = result.getContents();
            if (isi.length() > 0) {
                DataStatis.ID_HDD = isi;
                TVSeri.setText(isi);
                PnlSeri.setVisibility(View.VISIBLE);
            }else{
                // A scan with empty content clears the stored ID, but the text view keeps its old
                // text.
                DataStatis.ID_HDD="";
            }
        } catch (Exception e) {

        }
    }
}
