/*
 * Shows the camera preview and scans it for a barcode one frame at a time: a one-shot preview
 * callback hands each frame to a background HandlerThread, which decodes it with zxing's
 * MultiFormatReader and reports back to the main-thread handler hand. On a failed frame, hand
 * re-arms the one-shot callback, so frames are requested only after the previous one is finished
 * and never pile up. On success the preview stops, the text is shown, and it is set as the
 * activity result. The camera is opened in onResume and released in onPause, and the surface
 * callbacks decide when the preview display can be bound.
 */
package com.tallalix.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.tallalix.zxing.Ids;
import com.telbelio.main.R;

/**
 * 扫一扫：相机预览帧交给解码线程用zxing解析，解析出的内容显示在界面上并作为结果返回（extra "result"）
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, View.OnClickListener {

	private static final String TAG = "CaptureActivity";

	private ImageView iv_back;
	private SurfaceView preview_view;
	private TextView tv_scan_result;

	private Camera camera;
	/**
	 * Set by surfaceCreated and cleared by surfaceDestroyed, so onResume and surfaceCreated can
	 * bind the preview display in whichever order they arrive.
	 */
	private boolean hasSurface = false;
	/**
	 * True between startPreview and the next stopPreview; it keeps a late decode_failed from
	 * re-arming the callback after a success.
	 */
	private boolean previewing = false;

	private HandlerThread decodeThread;
	private Handler decodeHandler;
	/**
	 * Touched only on the decode thread, one frame at a time.
	 */
	private MultiFormatReader multiFormatReader = new MultiFormatReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		preview_view = (SurfaceView) findViewById(R.id.preview_view);
		tv_scan_result = (TextView) findViewById(R.id.tv_scan_result);
		iv_back.setOnClickListener(this);
		preview_view.getHolder().addCallback(this);

		// 解码线程
		decodeThread = new HandlerThread("decode");
		// The thread must be started before getLooper(), which returns null for a thread that is
		// not alive.
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == Ids.decode) {
					// arg1 and arg2 carry the width and height that previewCallback packs into the
					// message.
					decode((byte[]) msg.obj, msg.arg1, msg.arg2);
				} else if (msg.what == Ids.quit) {
					// Ends the decode thread; messages sent after this are not handled.
					getLooper().quit();
				}
			}
		};
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Camera.open() throws a RuntimeException when the camera is busy and returns null
			// when there is no back-facing camera, so both cases end up at the null check.
			camera = Camera.open();
		} catch (RuntimeException e) {
			Log.e(TAG, "相机打开失败", e);
			camera = null;
		}
		if (camera == null) {
			Toast.makeText(this, "相机打开失败", Toast.LENGTH_SHORT).show();
			return;
		}
		// Rotates only what is drawn on screen; the frame bytes passed to onPreviewFrame keep the
		// sensor orientation.
		camera.setDisplayOrientation(90);
		if (hasSurface) {
			setPreviewDisplay(preview_view.getHolder());
		}
		// Starting the preview and arming the first callback both go through hand, even before a
		// surface exists.
		hand.sendEmptyMessage(Ids.restart_preview);
	}

	@Override
	protected void onPause() {
		// Drops pending restart or re-arm messages so none of them runs against the camera after
		// it is released below.
		hand.removeCallbacksAndMessages(null);
		if (camera != null) {
			// The callback is cleared before release so that no frame is delivered to a released
			// camera.
			camera.setPreviewCallback(null);
			if (previewing) {
				camera.stopPreview();
			}
			camera.release();
			camera = null;
		}
		previewing = false;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Sent as a message so that a decode already queued still runs before the looper quits.
		decodeHandler.sendEmptyMessage(Ids.quit);
		super.onDestroy();
	}

	private void setPreviewDisplay(SurfaceHolder holder) {
		try {
			camera.setPreviewDisplay(holder);
		} catch (Exception e) {
			Log.e(TAG, "setPreviewDisplay", e);
		}
	}

	/**
	 * 每次取一帧预览图，交给解码线程
	 */
	private Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
		@Override
		public void onPreviewFrame(byte[] data, Camera cam) {
			Camera.Size size = cam.getParameters().getPreviewSize();
			// A missing frame counts as a failure, so the loop re-arms instead of stalling.
			if (data != null && size != null) {
				decodeHandler.obtainMessage(Ids.decode, size.width, size.height, data).sendToTarget();
			} else {
				hand.sendEmptyMessage(Ids.decode_failed);
			}
		}
	};

	/**
	 * 在解码线程中运行：NV21 预览帧的亮度部分 -> 二值化 -> 解析
	 */
	private void decode(byte[] data, int width, int height) {
		Result rawResult = null;
		// An NV21 frame begins with width*height luminance bytes; for example, 640x480 gives
		// 307200 Y bytes followed by 153600 chroma bytes. A shorter buffer is skipped and reported
		// as a failure.
		if (data.length >= width * height) {
			// Uses the whole frame from offset 0,0 with no horizontal flip.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
			BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
			try {
				rawResult = multiFormatReader.decode(bitmap);
			} catch (ReaderException re) {
				// 本帧没有找到二维码
			} finally {
				// Reset in finally, so state left by this frame, found or not, does not carry into
				// the next one.
				multiFormatReader.reset();
			}
		}
		if (rawResult != null) {
			// Only the text crosses back to the main thread; the views are never touched from the
			// decode thread.
			hand.obtainMessage(Ids.decode_succeeded, rawResult.getText()).sendToTarget();
		} else {
			hand.sendEmptyMessage(Ids.decode_failed);
		}
	}

	/**
	 * 主线程：预览、解码结果
	 */
	Handler hand = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == Ids.restart_preview) {
				if (camera != null) {
					// A one-shot callback delivers just the next frame, so every further frame
					// needs a re-arm here or in decode_failed.
					camera.setOneShotPreviewCallback(previewCallback);
					if (!previewing) {
						camera.startPreview();
						previewing = true;
					}
				}
			} else if (msg.what == Ids.decode_failed) {
				// 继续取下一帧
				if (camera != null && previewing) {
					camera.setOneShotPreviewCallback(previewCallback);
				}
			} else if (msg.what == Ids.decode_succeeded) {
				String result = (String) msg.obj;
				Log.i(TAG, "------result------" + result);
				if (camera != null && previewing) {
					camera.stopPreview();
					previewing = false;
				}
				tv_scan_result.setText(result);
				// The result is put on the intent by a separate message, which runs after the text
				// has been shown.
				hand.obtainMessage(Ids.return_scan_result, result).sendToTarget();
			} else if (msg.what == Ids.return_scan_result) {
				Intent intent = new Intent();
				intent.putExtra("result", (String) msg.obj);
				// The caller receives this only when the activity finishes, for example through
				// the back button in onClick.
				setResult(RESULT_OK, intent);
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// A repeated surfaceCreated does not bind again. If the camera is not open yet, onResume
		// binds later using hasSurface.
		if (!hasSurface) {
			hasSurface = true;
			if (camera != null) {
				setPreviewDisplay(holder);
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Cleared so that a later onResume leaves binding to the next surfaceCreated.
		hasSurface = false;
	}
}
