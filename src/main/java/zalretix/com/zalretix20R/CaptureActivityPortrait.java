/*
 * Subclasses the barcode scanner's CaptureActivity unchanged, under its own activity name.
 */
package zalretix.com.zalretix20R;

import com.journeyapps.barcodescanner.CaptureActivity;

public class CaptureActivityPortrait extends CaptureActivity {

}
