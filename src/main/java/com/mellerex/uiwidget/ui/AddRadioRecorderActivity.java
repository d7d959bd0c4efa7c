/*
 * Records audio as a series of AMR segment files and joins them into one file on finish. Record
 * taps alternate between startRecording and pauseRecording. startRecording opens a new segment
 * with a fresh MediaRecorder, and pauseRecording stops and releases it; each segment file is kept
 * in mTmpFile. A background ticker thread and MyHandler share mRecordState to advance an mm:ss
 * display once per second while recording. Finish stops the recorder and discards recordings whose
 * display is empty or shows under two seconds; otherwise done merges the segments into filePath
 * plus fileName and returns RESULT_OK. Cancel, or leaving the screen mid-recording, deletes the
 * segments and resets the counter.
 */
package com.mellerex.uiwidget.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.mellerex.uiwidget.R;
import com.mellerex.uiwidget.utils.PermissionUtils;
import com.mellerex.uiwidget.utils.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AddRadioRecorderActivity extends Activity{
	/**
	 * Intent extra keys: PAR_PATH is the string prefix for both the segment files and the merged
	 * file, and PAR_NAME is the merged file's name appended to that prefix.
	 */
	public static final String PAR_NAME = "fileName";
	public static final String PAR_PATH = "filePath";
	
	private TextView mStatusTextView;
	private TextView mTimeTextView;
	
	private ImageView mCancleBtn;
	private ImageView mRecorderBtn;
	private ImageView mFinishBtn;
	
	
	private Context mContext;
	private String mFilePath;
	private String mFileName;
	private MediaRecorder mRecorder;
	/**
	 * Built in a field initializer on the UI thread, so the no-argument constructor binds it to
	 * the main looper and handleMessage may update views.
	 */
	private MyHandler mHandler = new MyHandler();
	/**
	 * Segment files in recording order; done merges them in this order, and both initState and a
	 * successful done delete them.
	 */
	private List<File> mTmpFile = new ArrayList<File>();
	/**
	 * Number used in the next segment's file name; it starts at 1 and is reset to 1 whenever the
	 * segment list is cleared.
	 */
	private int mSeagments = 1;
	private HandlerInvocation mHandlerInvocation;
	/**
	 * Volatile because the ticker thread reads it while the UI thread changes it; CANCLE means no
	 * recording has started since the last reset.
	 */
	private volatile MediaRecorderState mRecordState = MediaRecorderState.CANCLE;
	/**
	 * Elapsed recorded seconds, advanced on the UI thread for each tick handled while RECORDING.
	 */
	private int timeCount = 0;
	/**
	 * Cleared in onDestroy; the ticker thread sees the change at its next loop check, within about
	 * one second.
	 */
	private volatile boolean mTickerRunning = true;
	private enum MediaRecorderState {
		RECORDING,PAUSE,CANCLE,FINISH;
	}
	@SuppressLint("HandlerLeak")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_radio_recorder);
		mContext = this;
		mFilePath = getIntent().getStringExtra(PAR_PATH);
		mFileName = getIntent().getStringExtra(PAR_NAME);
		
		mStatusTextView = (TextView)findViewById(R.id.record_tip_tv);
		mTimeTextView = (TextView)findViewById(R.id.record_time_tv);
		
		mCancleBtn = (ImageView)findViewById(R.id.cancle_btn);
		mCancleBtn.setOnClickListener(new ButtonOnClickListener());
		mCancleBtn.setEnabled(false);
		mRecorderBtn = (ImageView)findViewById(R.id.recorder_btn);
		mRecorderBtn.setOnClickListener(new ButtonOnClickListener());
		mFinishBtn = (ImageView)findViewById(R.id.finish_btn);
		mFinishBtn.setOnClickListener(new ButtonOnClickListener());
		mFinishBtn.setEnabled(false);
		
		mHandlerInvocation = new HandlerInvocation();
		// Ticker thread runs until the activity is destroyed.
		new Thread(mHandlerInvocation).start();
		
	}
	
	/**
	 * Once per second, posts a what = -1 message while the state is RECORDING, so paused time is
	 * not counted; an interrupt only skips the rest of that sleep, and the loop ends only when
	 * mTickerRunning is false.
	 */
	class HandlerInvocation implements Runnable{

		@Override
		public void run() {
			while(mTickerRunning)
			{
				if (mRecordState == MediaRecorderState.RECORDING) {
					Message msg = new Message();
					msg.what = -1;
					mHandler.sendMessage(msg);
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		
	}
	
	@SuppressLint("HandlerLeak")
	class MyHandler extends Handler {
        public MyHandler(){}
        public MyHandler(Looper looper){
            super(looper);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The state is checked again here because it may have left RECORDING between the post
            // on the ticker thread and this handling.
            if (msg.what == -1 && mRecordState == MediaRecorderState.RECORDING)
            {
            	timeCount++;
            	String min;
            	String sec;
            	// Example: timeCount 75 gives m = 1 and s = 15, shown as "01:15"; minutes are not
            	// capped, so 6000 seconds shows "100:00".
            	int m = timeCount / 60;
            	int s = timeCount % 60;
            	if (m >= 10) {
                	min = m+"";
				}else {
					min = "0"+m;
				}
            	if (s >= 10) {
            		sec = s+"";
				}else {
					sec = "0"+s;
				}
            	mTimeTextView.setText(min+":"+sec);
            }
        }
    }
	
	
	@Override
	protected void onStop() {
		// mRecorder is non-null only between a successful start and the next pause, cancel or
		// finish, so leaving the screen while recording deletes all segments, while leaving it
		// paused keeps them.
		if (mRecorder!=null) {
			if (mRecordState != MediaRecorderState.FINISH) {
				cancleRecording();
			}
		}
		
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		mTickerRunning = false;
		super.onDestroy();
	}
	
	class ButtonOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.recorder_btn) {
				// When the helper returns true, RECORD_AUDIO is requested with request code 200,
				// and this tap neither starts nor pauses recording.
				boolean canRecorderAudio = PermissionUtils.requestRecordPermissions(AddRadioRecorderActivity.this);
				if (canRecorderAudio){
					ActivityCompat.requestPermissions(AddRadioRecorderActivity.this,
							new String[]{Manifest.permission.RECORD_AUDIO},
							200);
				} else {
					mCancleBtn.setEnabled(true);
					mFinishBtn.setEnabled(true);
					mCancleBtn.setImageResource(R.drawable.add_radio_cancle_normal_btn);
					mFinishBtn.setImageResource(R.drawable.add_radio_finish_normal_btn);
					// CANCLE or PAUSE starts a new segment. The recording UI is applied only if
					// startRecording left the state at RECORDING, because a failed start falls
					// back to PAUSE. In FINISH the tap changes no state.
					if (mRecordState == MediaRecorderState.CANCLE || mRecordState == MediaRecorderState.PAUSE ) {
						startRecording();
						if (mRecordState == MediaRecorderState.RECORDING) {
							mRecorderBtn.setImageResource(R.drawable.add_radio_pause_btn);
							mStatusTextView.setText("正在进行录音...");
							mStatusTextView.setTextColor(Color.GREEN);
						}
					}else if (mRecordState == MediaRecorderState.RECORDING) {
						pauseRecording();
						mRecorderBtn.setImageResource(R.drawable.add_radio_record_btn);
						mStatusTextView.setText("录音已暂停");
						mStatusTextView.setTextColor(Color.GRAY);
					}
				}
			} else if (id == R.id.finish_btn) {
				// All buttons are disabled before finishRecord runs; finishRecord re-enables the
				// record button on a too-short recording, and done re-enables every button on a
				// failed save.
				mFinishBtn.setImageResource(R.drawable.add_radio_finish_press_btn);
				mFinishBtn.setEnabled(false);
				mCancleBtn.setEnabled(false);
				mRecorderBtn.setEnabled(false);
				mRecorderBtn.setImageResource(R.drawable.add_radio_record_btn);
				mCancleBtn.setImageResource(R.drawable.add_radio_cancle_press_btn);
				finishRecord();
			} else if (id == R.id.cancle_btn) {
				// Cancel deletes every segment and resets the timer, so the next record tap starts
				// again at segment 1.
				mCancleBtn.setImageResource(R.drawable.add_radio_cancle_press_btn);
				cancleRecording();
				mRecorderBtn.setImageResource(R.drawable.add_radio_record_btn);
				mFinishBtn.setImageResource(R.drawable.add_radio_finish_press_btn);
				mStatusTextView.setText("录音已取消");
				mStatusTextView.setTextColor(Color.GRAY);
			}
		}
		
	}
	
	private void startRecording() {
		// The state becomes RECORDING before the recorder is built; the catch below resets it to
		// PAUSE if prepare or start fails.
		mRecordState = MediaRecorderState.RECORDING;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		Date date = new Date();
		String time = sdf.format(date);
		// The name is mFilePath joined directly with a yyyyMMddHHmmss timestamp, "_", the segment
		// number and ".amr", so mFilePath must supply any trailing separator. The file is listed
		// even if recording later fails, and done skips such empty files.
		File file = new File(mFilePath + time +"_"+ mSeagments +".amr");
		mTmpFile.add(file);
		// An existing file with the same name is deleted and recreated empty; both branches
		// advance the segment counter.
		if (file.exists()) {
			mSeagments += 1;
			if (file.delete()) {
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}else {
			mSeagments += 1;
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// A new recorder is built for each segment, with source, output format, output file and
		// encoder set before prepare, as MediaRecorder requires.
		mRecorder = new MediaRecorder();
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC); //音频输入源
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB); //设置输出格式
		mRecorder.setOutputFile(file.getAbsolutePath());
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB); //设置音频编码

		mRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
			@Override
			public void onError(MediaRecorder mr, int what, int extra) {
				mRecorder.reset();//还原对象到初始状态，如果希望重新录音的话，就要重新来一遍了
			}
		});

		try {
			mRecorder.prepare();
			mRecorder.start();
		} catch (Exception e) {
			e.printStackTrace();
			// A failed prepare or start releases the recorder, clears the field and falls back to
			// PAUSE.
			mRecorder.release();
			mRecorder = null;
			mRecordState = MediaRecorderState.PAUSE;
			Toast.makeText(mContext, "录音失败", Toast.LENGTH_SHORT).show();
		}

	}
	/**
	 * Stops and releases the current recorder, which closes the segment file; the next record tap
	 * opens a new segment. The state changes first so the ticker stops counting at once.
	 */
	private void pauseRecording() {
		mRecordState = MediaRecorderState.PAUSE;
		if (mRecorder!=null) {
			// If stop throws IllegalStateException, the field is replaced by a new MediaRecorder
			// so the release and clearing below still run; cancel and finish use the same pattern.
			try {
				mRecorder.stop();
			} catch (IllegalStateException e) {
				mRecorder = null;
				mRecorder = new MediaRecorder();
			}
			mRecorder.release();
			mRecorder = null;
		}
	}
	
	/**
	 * Besides stopping the recorder, this disables cancel and finish and, through initState,
	 * deletes every segment file and resets the display.
	 */
	private void cancleRecording() {
		mCancleBtn.setEnabled(false);
		mFinishBtn.setEnabled(false);
		mRecordState = MediaRecorderState.CANCLE;
		
		if (mRecorder!=null) {
			try {
				mRecorder.stop();
			} catch (IllegalStateException e) {
				mRecorder = null;
				mRecorder = new MediaRecorder();
			}
			mRecorder.release();
			mRecorder = null;
		}
		initState();
	}
	/**
	 * PAUSE is set first so the ticker stops advancing the time text, which is then read to decide
	 * between discarding the recording and saving it.
	 */
	private void finishRecord() {
		mRecordState = MediaRecorderState.PAUSE;
		if (mRecorder!=null) {
			try {
				mRecorder.stop();
			} catch (IllegalStateException e) {
				mRecorder = null;
				mRecorder = new MediaRecorder();
			}
			mRecorder.release();
			mRecorder = null;
		}
		if (StringUtils.isEmpty(mTimeTextView.getText().toString())) {
			mRecorderBtn.setEnabled(true);
			mStatusTextView.setText("录音已取消");
			mStatusTextView.setTextColor(Color.GRAY);
			initState();
		}else {
			// The text has the form mm:ss. "00:00" and "00:01" are discarded as too short, while
			// "00:02" or any nonzero minute count goes to done.
			String[] time = mTimeTextView.getText().toString().split(":");
			if (time[0].equals("00")) {
				if (time[1].equals("00") || time[1].equals("01")) {
					mRecorderBtn.setEnabled(true);
					Toast.makeText(mContext, "时间太短", Toast.LENGTH_SHORT).show();
					mStatusTextView.setText("录音已取消");
					mStatusTextView.setTextColor(Color.GRAY);
					initState();
				}else {
					done();
				}
			}else {
				done();
			}
		}
	}
	/**
	 * Merges the segments into mFilePath + mFileName and overwrites that file. The first non-empty
	 * segment is copied whole, and each later one loses its first six bytes; for segments of 0,
	 * 1006 and 506 bytes the output holds 1006 + 500 = 1506 bytes. Any open or IO failure stops
	 * the merge, returns to PAUSE with all buttons enabled, and keeps the segments.
	 */
	private void done(){
		mRecordState = MediaRecorderState.FINISH;
		// 重新合并
		File f = new File(mFilePath + mFileName);
		if (!f.exists()) {
			try {
				f.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		FileOutputStream sampleFos = null;
		boolean merged = true;
		// Set once a segment has been copied whole with its header; skipped empty segments leave
		// it false, so the next non-empty one becomes the header segment.
		boolean headerWritten = false;
		try {
			sampleFos = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			merged = false;
		}
		for (int i = 0; merged && i < mTmpFile.size(); i++) {
			mStatusTextView.setText("录音正在保存...");
			File[] file = {mTmpFile.get(i)};
			FileInputStream fis = null;
			try {
				for (int j = 0; j < file.length; j++) {
					fis = new FileInputStream(file[j]);
					// available() sizes the buffer to the whole segment, which is then read and
					// written in one pass.
					int size = fis.available();
					// Empty segments, and later segments holding only the repeated header, add nothing.
					if (size == 0 || (headerWritten && size <= 6)) {
						fis.close();
						continue;
					}
					byte[] buf1 = new byte[size];
					if (!headerWritten) {
						headerWritten = true;
						while (fis.read(buf1) != -1) {
							sampleFos.write(buf1, 0, buf1.length);
						}
					}else {
						while (fis.read(buf1) != -1) {
							//对非第一段数据去掉前6个字节，因为它们都是重复的
							sampleFos.write(buf1, 6, buf1.length - 6);
						}
					}
					sampleFos.flush();
					fis.close();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				merged = false;
			} catch (IOException e) {
				e.printStackTrace();
				merged = false;
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		if (sampleFos!=null) {
			try {
				sampleFos.close();
			} catch (IOException e) {
				e.printStackTrace();
				merged = false;
			}
		}
		if (!merged) {
			mRecordState = MediaRecorderState.PAUSE;
			mRecorderBtn.setEnabled(true);
			mFinishBtn.setEnabled(true);
			mCancleBtn.setEnabled(true);
			mCancleBtn.setImageResource(R.drawable.add_radio_cancle_normal_btn);
			mFinishBtn.setImageResource(R.drawable.add_radio_finish_normal_btn);
			mStatusTextView.setText("录音已暂停");
			Toast.makeText(mContext, "录音保存失败", Toast.LENGTH_SHORT).show();
			return;
		}
		// Segments are deleted only after a successful merge.
		for (File f1 : mTmpFile) {
			f1.delete();
		}
		mTmpFile.clear();
		// Reset so that any later recording starts again at segment 1.
		mSeagments = 1;
		setResult(RESULT_OK);
		finish();
	}
	
	/**
	 * Deletes every segment file, clears the list, and resets the segment counter, the elapsed
	 * seconds and the display to 00:00; cancel and an empty or too-short finish call it.
	 */
	private void initState(){
		if (mTmpFile!=null && mTmpFile.size()>0) {
			for (File f1 : mTmpFile) {
				f1.delete();
			}
			mTmpFile.clear();
		}
		mSeagments = 1;
		timeCount = 0;
		mTimeTextView.setText("00:00");
	}
	
	
}
