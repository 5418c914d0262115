/*
 * Inflates a small audio player into this layout and drives one MediaPlayer, created lazily on the
 * first play press. Two fields carry the state. mPlayer is null until that press and again after
 * release. mPrepared is true only after the async prepare callback. Each action checks both before
 * touching the player. A Runnable on mHandler refreshes the seek bar and time text every 500 ms
 * while playing. Detaching the view releases the player and removes the pending update.
 */
package com.alsavan.DataCollect.Layout;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.alsavan.activity.R;

/**
 * 语音附件播放控件：播放/暂停、停止、进度条，播放一个地址（网络地址或本地路径）的录音
 */
public class MyMedipalyerLayout extends BaseLayout {

	/** 录音地址 */
	private String mUrl;

	private TextView mTitle;

	private Button mPlayBtn;

	private Button mStopBtn;

	private SeekBar mSeekBar;

	private TextView mTime;

	private MediaPlayer mPlayer;

	/** 已准备好，可以播放 */
	private boolean mPrepared = false;

	private final Handler mHandler = new Handler();

	/** 每半秒刷新进度 */
	private final Runnable mProgress = new Runnable() {
		@Override
		public void run() {
			// The update is rescheduled only while playing, so pause, stop and completion end the
			// loop by themselves. start() posts it again.
			if (mPlayer != null && mPrepared) {
				mSeekBar.setProgress(mPlayer.getCurrentPosition());
				showTime(mPlayer.getCurrentPosition(), mPlayer.getDuration());
				if (mPlayer.isPlaying()) {
					mHandler.postDelayed(this, 500);
				}
			}
		}
	};

	public MyMedipalyerLayout(Context context, String url) {
		super(context);
		this.mUrl = url;
		((Activity) this.getContext()).getLayoutInflater().inflate(
				R.layout.mymedipalyerlayout, this);
		// Must run after inflate, because it looks up the inflated children by id.
		this.InitViewControl();
	}

	/**
	 * 初始化组件
	 */
	public void InitViewControl() {
		mTitle = (TextView) findViewById(R.id.mediaTitle);
		mPlayBtn = (Button) findViewById(R.id.mediaPlay);
		mStopBtn = (Button) findViewById(R.id.mediaStop);
		mSeekBar = (SeekBar) findViewById(R.id.mediaSeekBar);
		mTime = (TextView) findViewById(R.id.mediaTime);
		// 一个界面可有多个播放控件，重新编号
		mTitle.setId(VIEW_ID++);
		mPlayBtn.setId(VIEW_ID++);
		mStopBtn.setId(VIEW_ID++);
		mSeekBar.setId(VIEW_ID++);
		mTime.setId(VIEW_ID++);

		// The title is the last path segment, with either slash kind. For example, rec\a.amr or
		// rec/a.amr gives a.amr. A url with no slash gives lastIndexOf -1, so the whole url is
		// shown.
		String name = mUrl == null ? "" : mUrl.substring(mUrl.replace('\\', '/').lastIndexOf('/') + 1);
		mTitle.setText(name);
		mPlayBtn.setText("播放");
		mStopBtn.setText("停止");
		// Stop stays disabled until playback has actually started.
		mStopBtn.setEnabled(false);
		showTime(0, 0);

		mPlayBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				playOrPause();
			}
		});
		mStopBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				stop();
			}
		});
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// fromUser filters out the setProgress calls made by the progress Runnable, which
				// would otherwise seek the player to where it already is.
				if (fromUser && mPlayer != null && mPrepared) {
					mPlayer.seekTo(progress);
					showTime(progress, mPlayer.getDuration());
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
	}

	private void playOrPause() {
		// The first press only starts loading, and playback begins from onPrepared. Presses made
		// while loading stop at the mPrepared check below.
		if (mPlayer == null) {
			prepare();
			return;
		}
		if (!mPrepared) {
			return;
		}
		if (mPlayer.isPlaying()) {
			mPlayer.pause();
			mPlayBtn.setText("播放");
		} else {
			start();
		}
	}

	/**
	 * 创建播放器并异步加载录音，加载完成后开始播放
	 */
	private void prepare() {
		// A missing url leaves mPlayer null, so the next press tries again.
		if (mUrl == null || mUrl.length() == 0) {
			Toast.makeText(mContext, "语音地址为空", Toast.LENGTH_SHORT).show();
			return;
		}
		mPlayer = new MediaPlayer();
		mPrepared = false;
		mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mPrepared = true;
				// The seek bar range is the duration in milliseconds, which matches
				// getCurrentPosition and seekTo.
				mSeekBar.setMax(mp.getDuration());
				start();
			}
		});
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mHandler.removeCallbacks(mProgress);
				mPlayBtn.setText("播放");
				mSeekBar.setProgress(0);
				showTime(0, mp.getDuration());
			}
		});
		mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Toast.makeText(mContext, "语音播放失败", Toast.LENGTH_SHORT).show();
				release();
				// Returning true marks the error as handled, so MediaPlayer does not also call the
				// completion listener.
				return true;
			}
		});
		try {
			// If setDataSource or prepareAsync throws, the half-built player is released so the
			// next press starts over.
			mPlayer.setDataSource(mUrl);
			mPlayBtn.setText("加载中");
			mPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(mContext, "语音播放失败", Toast.LENGTH_SHORT).show();
			release();
		}
	}

	private void start() {
		mPlayer.start();
		mPlayBtn.setText("暂停");
		mStopBtn.setEnabled(true);
		// Removing before posting keeps a repeated start from running two update loops.
		mHandler.removeCallbacks(mProgress);
		mHandler.post(mProgress);
	}

	/**
	 * 停止并回到开头
	 */
	private void stop() {
		if (mPlayer != null && mPrepared) {
			// Pausing and seeking to 0 keeps the prepared player, so the next press plays from the
			// start without reloading.
			mPlayer.pause();
			mPlayer.seekTo(0);
		}
		mHandler.removeCallbacks(mProgress);
		mPlayBtn.setText("播放");
		mStopBtn.setEnabled(false);
		mSeekBar.setProgress(0);
		// The duration is only read from a prepared player. Otherwise 00:00 is shown.
		showTime(0, mPlayer != null && mPrepared ? mPlayer.getDuration() : 0);
	}

	/**
	 * 释放播放器
	 */
	private void release() {
		mHandler.removeCallbacks(mProgress);
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		mPrepared = false;
		mPlayBtn.setText("播放");
		mStopBtn.setEnabled(false);
		mSeekBar.setProgress(0);
	}

	private void showTime(int pos, int duration) {
		mTime.setText(formatTime(pos) + "/" + formatTime(duration));
	}

	private String formatTime(int ms) {
		// Negative positions clamp to 0. For example, 125000 ms is 125 s, shown as 02:05. Minutes
		// are not capped, so 3600000 ms shows 60:00.
		int s = Math.max(ms, 0) / 1000;
		return String.format("%02d:%02d", s / 60, s % 60);
	}

	@Override
	protected void onDetachedFromWindow() {
		// 控件移除（切换附件或退出界面）时释放播放器
		release();
		super.onDetachedFromWindow();
	}
}
