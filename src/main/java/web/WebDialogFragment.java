/*
 * Shows the same web layout as WebActivity in a dialog. The caller creates it with newInstance and
 * sets the model with setTransportModel before init runs. The model lives only in a field, not in
 * arguments, so after the fragment is recreated init finds null and loads nothing.
 */
package web;

import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.galmeto.base.bean.WebTransportModel;
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment;
import com.talbevia.live.R;

/**
 * 网页弹窗：显示标题，加载地址
 */
public class WebDialogFragment extends BaseDialogFragment {
  private WebTransportModel transportModel;

  public static WebDialogFragment newInstance() {
    return new WebDialogFragment();
  }

  public void setTransportModel(WebTransportModel transportModel) {
    this.transportModel = transportModel;
  }

  @Override
  public int getViewLayoutId() {
    return R.layout.web_activity;
  }

  @Override
  public void onStart() {
    super.onStart();
    // Sizing happens in onStart, when the dialog's window exists, so the dialog fills the screen.
    getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
  }

  @Override
  public void init() {
    if (transportModel != null) {
      ((TextView) getView().findViewById(R.id.tvWebTitle)).setText(transportModel.title);
      ((WebView) getView().findViewById(R.id.wvWeb)).loadUrl(transportModel.url);
    }
  }
}
