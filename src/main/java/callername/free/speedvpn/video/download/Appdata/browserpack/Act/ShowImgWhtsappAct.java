package callername.free.speedvpn.video.download.Appdata.browserpack.Act;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import callername.free.speedvpn.video.download.R;

/**
 * Shows, filling the screen, the image whose path is in the "imgposition" extra.
 */
public class ShowImgWhtsappAct extends Activity {
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.show_img_whtsapp);
        ImageView imageView = (ImageView) findViewById(R.id.img_full);
        imageView.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("imgposition")));
    }
}
