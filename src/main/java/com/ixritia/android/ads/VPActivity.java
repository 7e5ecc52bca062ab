/*
 * Plays a video full screen in landscape, taking its source from the launching intent's "videourl"
 * extra and keeping the "url" extra as a page address. onCreate only sets up the window. onStart
 * reads the extras and builds the VideoView, the media controller and a loading dialog. onResume
 * then either starts playback or shows an error dialog, and onStop pauses playback and closes the
 * dialog. Static getters let other classes that are handed the activity, such as its listeners,
 * read its private fields.
 */
package com.ixritia.android.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.VideoView;

public class VPActivity extends Activity {

	private VideoView videoView;
	private String videoUrl;
	private String pageUrl;
	private Dialog loadingDialog;
	/**
	 * Static, so every instance of this activity shares it; onResume seeks here before starting,
	 * and only its initial zero is set in this class.
	 */
	private static int seekPosition = 0;

	public static String getPageUrl(VPActivity vpActivity) {
		return vpActivity.pageUrl;
	}
	
	public static Dialog getLoadingDialog(VPActivity vpActivity) {
		return vpActivity.loadingDialog;
	}
	
	public static VideoView getVideoView(VPActivity vpActivity) {
		return vpActivity.videoView;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 隐藏标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// 隐藏状态栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// 横屏（如有必要，可以修改当前Activity的属性android:screenOrientation="landscape"）
		this
				.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Only the first Back press finishes the activity; auto-repeats from a held key and all other
	 * keys return false so default handling applies.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 点击系统的Back键，退出当前Activity
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			this.finish();
			return true;
		}
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// The null checks come after the equals calls, which still work because "".equals(null) is
		// false; a null or empty URL therefore always reaches the error branch.
		if ("".equals(videoUrl) || "".equals(pageUrl)
				|| null == videoUrl || null == pageUrl
				) {
			new AlertDialog.Builder(this).setMessage("no video").setTitle(
					"error").setPositiveButton("return",
					new FinishOnClickListener(this)).create().show();

			return;
		}
		
		// videoView is always built in onStart, which runs before onResume, so it is not null
		// here.
		videoView.seekTo(seekPosition);
		videoView.start();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs each time the activity becomes visible again, so the extras are reread and
		// a fresh layout, VideoView and loading dialog are created every time.
		this.videoUrl = this.getIntent().getStringExtra("videourl");
		this.pageUrl = this.getIntent().getStringExtra("url");

		// 等待窗口
		this.loadingDialog = ProgressDialog.show(this, "Loading",
				"please wait...");

		// 布局对象
		LinearLayout ll = new LinearLayout(this);
		setContentView(ll);

		// 视图布局参数（宽、高、权重）
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);

		videoView = new VideoView(this);
		videoView.setLayoutParams(lp);
		ll.addView(videoView);
		// 当前View重力属性
		ll.setGravity(Gravity.CENTER);
		// A missing URL leaves the view without a source; onResume then shows the error dialog
		// instead of starting playback.
		if (this.videoUrl != null) {
			videoView.setVideoPath(this.videoUrl);
		}

		// 创建MediaController对象
		MediaController mc = new MediaController(this);
		videoView.setMediaController(mc);

		// 让VideoView获取焦点
		videoView.requestFocus();

		videoView.setOnPreparedListener(new VideoPreparedListener(this));
		
		videoView.setOnCompletionListener(new VideoCompletionListener(this));
	}

	@Override
	protected void onStop() {
		// Dismissing here keeps the dialog from outliving the window; onStart shows a new one on
		// return.
		super.onStop();
		
		// 暂停视频播放
		videoView.pause();
		// 释放加载dialog
		if (this.loadingDialog != null) {
			this.loadingDialog.dismiss();
		}
	}
}
