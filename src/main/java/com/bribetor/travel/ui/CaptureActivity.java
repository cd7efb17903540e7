/*
 * Scans QR codes from the live camera preview. The camera starts only once the preview surface
 * exists and CAMERA permission is granted, whichever of surfaceCreated or the permission result
 * comes last, and it stops when the surface is destroyed. Each preview frame is decoded with
 * ZXing. A web address hands off to WapDetailActivity and closes this screen; any other text is
 * shown under the preview while scanning goes on.
 */
package com.bribetor.travel.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.bribetor.travel.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * 扫一扫：从相机预览帧中识别二维码，网址在详情页打开，其他内容直接显示
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private Camera camera;
	private Camera.Size previewSize;
	private SurfaceHolder holder;
	private TextView resultText;
	/**
	 * One reader is reused for every frame.
	 */
	private QRCodeReader reader = new QRCodeReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture);
		initTopBar("扫一扫");
		resultText = (TextView) findViewById(R.id.capture_result);
		((SurfaceView) findViewById(R.id.capture_preview)).getHolder().addCallback(this);
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			// Request code 1 is not checked on return; the result handler simply retries
			// startCamera, which checks the permission again.
			ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.CAMERA }, 1);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Runs whether the user granted or refused; after a refusal startCamera returns early and
		// the preview stays blank.
		startCamera();
	}

	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		holder = surfaceHolder;
		startCamera();
	}

	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		holder = null;
		stopCamera();
	}

	private void startCamera() {
		// The three guards make repeated calls harmless: an open camera, a missing surface or a
		// missing permission each return without side effects.
		if (camera != null || holder == null
				|| ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			return;
		}
		try {
			camera = Camera.open();
			// The size is read once here and used by onPreviewFrame to size the luminance buffer,
			// so it has to match the frames the camera delivers.
			previewSize = camera.getParameters().getPreviewSize();
			// Rotates only the on-screen preview by 90 degrees for portrait; the frame bytes given
			// to onPreviewFrame stay in the sensor's orientation.
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(holder);
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
			// Releases a camera that opened but failed in a later step; if open itself threw,
			// camera is still null and this does nothing.
			stopCamera();
			showToast("无法打开相机");
		}
	}

	private void stopCamera() {
		if (camera != null) {
			// The callback is cleared before stopping, so no frame reaches onPreviewFrame after
			// the camera is released.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	/**
	 * 每一帧预览图的亮度部分（NV21前width*height字节）交给zxing识别
	 */
	public void onPreviewFrame(byte[] data, Camera cam) {
		String text;
		try {
			// Nothing is cropped: left and top are 0 and the crop is the full preview size, so a
			// 640x480 preview reads the first 307200 bytes of the frame.
			text = reader.decode(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(data,
					previewSize.width, previewSize.height, 0, 0, previewSize.width, previewSize.height, false)))).getText();
		} catch (ReaderException e) {
			return; // 本帧没有二维码
		}
		if (text.startsWith("http://") || text.startsWith("https://")) {
			// Stopping first keeps later frames from decoding the same code and starting the
			// detail screen again.
			stopCamera();
			Intent it = new Intent(this, WapDetailActivity.class);
			it.putExtra("url", text);
			it.putExtra("name", "扫一扫");
			startActivity(it);
			finish();
		} else {
			// Non-web text stays on screen while scanning continues, so every later frame that
			// decodes rewrites it.
			resultText.setText(text);
		}
	}
}
