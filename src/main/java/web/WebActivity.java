/*
 * Screen that shows a page title and loads a URL, both taken from a WebTransportModel sent as a
 * serializable intent extra. start packs the model under the private key that onCreate reads back,
 * so starting the screen any other way shows nothing.
 */
package web;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.galmeto.base.bean.WebTransportModel;
import com.talbevia.live.R;

/**
 * 网页页：显示标题，加载地址
 */
public class WebActivity extends AppCompatActivity {
    private static final String KEY_MODEL = "web_transport_model";

    public static void start(Context context, WebTransportModel model) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(KEY_MODEL, model);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_activity);
        WebTransportModel model = (WebTransportModel) getIntent().getSerializableExtra(KEY_MODEL);
        // Without the extra, the title view and the web view stay as the layout defines them.
        if (model != null) {
            ((TextView) findViewById(R.id.tvWebTitle)).setText(model.title);
            ((WebView) findViewById(R.id.wvWeb)).loadUrl(model.url);
        }
    }
}
