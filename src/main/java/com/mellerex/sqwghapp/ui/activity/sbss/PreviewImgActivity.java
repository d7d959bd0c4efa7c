/*
 * Shows a full-size image whose URL comes from the "imageUrl" extra, loaded into the ImageView
 * with Glide. Leaving, by back or by onClick(), first plays an exit animation and only then
 * finishes the activity with no window transition.
 */
package com.mellerex.sqwghapp.ui.activity.sbss;

import android.animation.ObjectAnimator;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.ui.base.BaseActivity;

/**
 * 大图预览
 */
public class PreviewImgActivity extends BaseActivity {

	private float mScaleY;
	private float mScaleX;
	private int mTop;
	private int mLeft;
	private Drawable mBackground;
	private String mImageUrl;
	ImageView fullImage;
	LinearLayout fullLay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preview_img);
		fullImage = (ImageView)findViewById(R.id.preview_img);
		fullLay = (LinearLayout) findViewById(R.id.preview_lin);
		mBackground = fullLay.getBackground();
		// getExtras() assumes the launching intent carries extras; without any, this line throws
		// before the image loads.
		mImageUrl = getIntent().getExtras().getString("imageUrl");
		onDataSynEvent(mImageUrl);
	}
    public void onDataSynEvent(String  mImageUrl){
		Glide.with(this)
				.load(mImageUrl)
				.into(fullImage);
	}

	public void onClick() {
		activityExitAnim(new Runnable() {
			@Override
			public void run() {
				finish();
				// Passing 0, 0 suppresses the default window transition, so the custom exit
				// animation is the only visible one.
				overridePendingTransition(0, 0);
			}
		});
	}

	@Override
	public void onBackPressed() {
		activityExitAnim(new Runnable() {
			@Override
			public void run() {
				finish();
				overridePendingTransition(0, 0);
			}
		});
	}
    /**
     * With the pivot at 0,0 the image scales toward its top-left corner while moving to
     * mLeft/mTop; at the same time the background alpha fades from 255 to 0 over the same 500 ms,
     * and finishing waits for the image animation's end action.
     */
    private void activityExitAnim(Runnable endRunnable) {
        fullImage.setPivotX(0);
        fullImage.setPivotY(0);
        fullImage.animate().scaleX(mScaleX).scaleY(mScaleY).translationX(mLeft).translationY(mTop)
                .withEndAction(endRunnable).setDuration(500)
                .setInterpolator(new DecelerateInterpolator()).start();
        final ObjectAnimator oa = ObjectAnimator.ofInt(mBackground, "alpha", 255, 0);
        oa.setInterpolator(new DecelerateInterpolator());
        oa.setDuration(500);
        oa.start();
    }
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
