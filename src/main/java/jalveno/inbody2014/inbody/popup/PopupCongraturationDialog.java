/*
 * Shows a translucent full-screen popup for a challenge result, and fills two text views from one
 * HTML string built with the gain key and link URL. Tapping the text opens that URL. OK dismisses
 * the popup, then forwards the click to the listener from setClickListener. Share shows the share
 * row and hands the capture area to ImageUtils. getBitmapFromView renders a view into a bitmap,
 * and saveBitmap writes a bitmap out as a JPEG.
 */
package jalveno.inbody2014.inbody.popup;

import jalveno.base.common.CommonFc;
import jalveno.base.common.ImageUtils;
import jalveno.base.interfaces.ChallengeResultVO;
import jalveno.inbody2014.inbody.R;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PopupCongraturationDialog extends Dialog {
	View.OnClickListener mListener;
	private Button btnOk;
	private Button btnShare;
	private TextView tvSub;
	private TextView tvSub2;
	private HorizontalScrollView shareGroup;
	private LinearLayout captureGroup;
	private Context mContext;
	private ChallengeResultVO mChallengeResultVO;
	public PopupCongraturationDialog(Context context, ChallengeResultVO challengeResultVO) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar );
		this.mContext=context;
		this.mChallengeResultVO=challengeResultVO;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popup_congraturation_activity);
		tvSub = (TextView)findViewById(R.id.tvSub);
		tvSub.setText(Html.fromHtml(mContext.getString(R.string.bodykeychallengeapp_main_popup_congraturation_sub, mChallengeResultVO.getGainKey(), mChallengeResultVO.getLinkURL())));
		tvSub.setMovementMethod(LinkMovementMethod.getInstance());
		tvSub.setLinksClickable(true);
		tvSub.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try{
					Intent intent = new Intent(Intent.ACTION_VIEW);
					String url = mChallengeResultVO.getLinkURL();
					if(!url.startsWith("http://") && !url.startsWith("https://"))
						url = "http://" + url;
					intent.setData(Uri.parse(url));
					mContext.startActivity(intent);	
				} catch(Exception e) {
					e.printStackTrace();	
				}
			}
		});
		btnOk = (Button) findViewById(R.id.btnOk);
		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Dismiss runs first, so the callback sees the popup already closed.
				PopupCongraturationDialog.this.dismiss();
				
				if(mListener != null)
					mListener.onClick(v);
			}
		});
		btnShare = (Button)findViewById(R.id.btnShare);
		btnShare.setOnClickListener(v -> {
			// Unlike GONE, INVISIBLE keeps the row's space in the layout; posting the save defers
			// it until after the queued visibility change is handled.
			shareGroup.setVisibility(View.INVISIBLE);

			captureGroup.post(()->{
				ImageUtils.saveImageFileFromView(mContext, captureGroup);
			});
		});
		shareGroup = (HorizontalScrollView) findViewById(R.id.shareGroup);
		captureGroup = (LinearLayout) findViewById(R.id.captureGroup);
		// The share row starts GONE and takes no space until share is tapped.
		shareGroup.setVisibility(View.GONE);
		tvSub2 = (TextView)findViewById(R.id.tvSub2);
		tvSub2.setText(Html.fromHtml(mContext.getString(R.string.bodykeychallengeapp_main_popup_congraturation_sub, mChallengeResultVO.getGainKey(), mChallengeResultVO.getLinkURL())));
	}
	/**
	 * A null listener is ignored, so a callback that is already set cannot be cleared through this
	 * method.
	 */
	public void setClickListener(View.OnClickListener listener) {
		if(listener != null)
			mListener = listener;
	}

	public Bitmap getBitmapFromView(View v) {
		CommonFc.log(v.getWidth() + "__" + v.getHeight());
		// The bitmap takes the view's current size, so the view must already be laid out; a zero
		// width or height makes createBitmap throw.
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		final Canvas cv = new Canvas(b);
		if (v instanceof SurfaceView) {
			final SurfaceView surfaceView = (SurfaceView) v;
			surfaceView.setZOrderOnTop(true);
			surfaceView.draw(cv);
			// The Z order goes back to false after drawing, whatever it was before.
			surfaceView.setZOrderOnTop(false);
		} else {
			v.draw(cv);
		}
		return b;
	}
	public String saveBitmap(Bitmap bitmap) throws IOException {

		String result;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
		// Every call writes to the same fixed file in internal storage; the result of
		// createNewFile is ignored, and the stream truncates any older content.
		result = mContext.getFilesDir() + File.separator + "temporary_file.jpg";
		File f = new File(result);
		f.createNewFile();
		try (FileOutputStream fo = new FileOutputStream(f)) {
			fo.write(bytes.toByteArray());
		}
		return result;
	}
}
