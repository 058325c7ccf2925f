/*
 * Runs a single capture screen: it reads the camera choice from the launching intent, lets
 * EditPhotoView open and preview that camera, and swaps the shoot button for confirm and retake
 * buttons once a JPEG arrives through onTackPhoto. Confirming shows a blocking dialog and hands
 * the bytes to a worker thread. The worker rescales them with CameraUtil, stores a Base64 data URI
 * in the static encodeStr and signals mHandler. The handler sets RESULT_OK or RESULT_CANCELED and
 * finishes. Retake resets the static autoFocused flag and reopens the camera, and leaving the
 * screen by key or stop closes it.
 */
package cn.com.ralvilix.camera;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.com.ralvilix.camera.view.EditPhotoView;
import cn.com.ralvilix.camera.view.PhotoFrameView;

import org.zywx.wbpalmstar.engine.universalex.EUExUtil;

public class PhotographActivity extends Activity implements  EditPhotoView.onCallBack
{
	public static byte[] byteImage;//图片的数组
	/**
	 * Written by ProcessImg before it posts the success message, so it is already set when
	 * RESULT_OK is returned.
	 */
	public static String encodeStr;//图片base64编码的字符串
	private int camerStatus;
	private int cameraType;
	
	private EditPhotoView photoView = null;	//照相类
	private Bitmap photo = null;   			//图片对象

	private ImageButton ok = null;      //保存按钮
	private ImageButton cancel = null;  //删除照片信息按钮
	private ImageButton getPhoto = null;  //拍照按钮
	/**
	 * JPEG bytes of the last capture: null until onTackPhoto runs and again after cancel, and
	 * handed to the worker by ok().
	 */
	private byte[] data;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		try
		{
			super.onCreate(savedInstanceState);
			// Window features must be requested before setContentView, which is why this comes
			// first.
			requestWindowFeature(Window.FEATURE_NO_TITLE);//不显示标题栏
			
			cameraType = this.getIntent().getIntExtra("cameraType", 0);
			
		    setContentView(EUExUtil.getResLayoutID("uex_frontcamera_photograph"));   //控制按钮界面
		    initView();	   //初始化控件
		    	
		}catch (Exception e){
			e.printStackTrace();
			// Any failure while building the screen or opening the camera returns RESULT_CANCELED
			// to the caller instead of leaving a broken screen.
			setResult(Activity.RESULT_CANCELED);
			finish();
		}
	}
	
	private void initView(){
		photoView = (EditPhotoView)findViewById(EUExUtil.getResIdID("uex_frontcamera_pv_view"));  //照片预览类
		photoView.setCallback(this);   //照片预览时的接口
		ok = (ImageButton)findViewById(EUExUtil.getResIdID("uex_frontcamera_btn_photo_ok"));  //保存
		cancel = (ImageButton)findViewById(EUExUtil.getResIdID("uex_frontcamera_btn_photo_cancel"));  //取消
		getPhoto = (ImageButton)findViewById(EUExUtil.getResIdID("uex_frontcamera_btn_get_photo"));  //拍照
		
		cameraType = this.getIntent().getIntExtra("cameraType", 0);
		//区分前后置摄像头
		if(cameraType == EditPhotoView.BEHIND_CAMERA){
			PhotoFrameView pfv = new PhotoFrameView(this);			
			// Zero height with weight 1 makes the inserted view take its share of the leftover
			// height by weight.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0, 1);
			LinearLayout uex_frontcamera_ll = (LinearLayout)findViewById(EUExUtil.getResIdID("uex_frontcamera_ll"));
			pfv.setLayoutParams(layoutParams);
			// Index 0 places the frame overlay ahead of the layout's existing children.
			uex_frontcamera_ll.addView(pfv,0);
		}else{
			// The front camera gets a blank view with the same layout parameters, so the layout is
			// the same but no guide frame is drawn.
			View view = new View(this);
			
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0, 1);
			LinearLayout uex_frontcamera_ll = (LinearLayout)findViewById(EUExUtil.getResIdID("uex_frontcamera_ll"));
			
			view.setLayoutParams(layoutParams);
			
			uex_frontcamera_ll.addView(view,0);
		}
		
		// This only registers the surface callback; the camera actually opens once the preview
		// surface is created.
		photoView.openCamera(cameraType);  //打开相机
	}
	
	//拍照
	public void getPhoto(View view){
		try{
	    	// Disabled to block a second shot while one is in progress; it is enabled again only
	    	// if takePicture throws here or when cancel runs.
	    	getPhoto.setEnabled(false);
			photoView.takePicture();     //拍摄照片	
	    }catch(Exception e){
	    		e.printStackTrace();
	    		getPhoto.setEnabled(true);
		
	  }
	}
	
	//弹出的dialog对话框
	AlertDialog dialog;
	//保存
	public void ok(View view){
		dialog = new AlertDialog.Builder(this).setTitle("正在处理图片，请稍后...")
														.setCancelable(false)
														.create();
		dialog.show();
		// The array reference is captured by the worker's constructor, so a later cancel that
		// nulls data does not affect a job already started.
		new Thread(new ProcessImg(data)).start();
		
	}
	
	//取消
	public void cancel(View view){
		// Cleared so the next shot focuses first unless the user taps the preview again.
		EditPhotoView.autoFocused = false;
		byteImage = null;
		data = null;
		photoView.close();
		// The surface already exists here, so open is called directly rather than waiting for
		// surfaceCreated.
		photoView.open(cameraType);  //打开相机
		getPhoto.setVisibility(View.VISIBLE);
		getPhoto.setEnabled(true);
		ok.setVisibility(View.INVISIBLE);
		cancel.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Every key, not just back, closes the camera and ends the activity.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {   
		if(photoView != null){
			photoView.close();
		}
		finish();
	    return super.onKeyDown(keyCode, event);
	}
	 
	/**
	 * Releasing the camera here frees it for other apps; the surface callback reopens it when the
	 * surface is created again.
	 */
	protected void onStop() {
		if(photoView != null){
			photoView.close();
		}
		super.onStop();
	};
	
	//完成拍照后的处理
	public void onTackPhoto(byte[] photoData) {
		
		getPhoto.setVisibility(View.INVISIBLE);
		ok.setVisibility(View.VISIBLE);
		cancel.setVisibility(View.VISIBLE);
		data = photoData;		
	}
	
	private class ProcessImg implements Runnable{
		
		private byte[] imgBuf;
		
		public ProcessImg(byte[] imgBuf){
			this.imgBuf = imgBuf;
		}

		@Override
		public void run() {
			
			byte[] buf;
			if(cameraType == EditPhotoView.FRONT_CAMERA){
			}
			if(cameraType == EditPhotoView.FRONT_CAMERA){
				// Front photos get the arguments 500, 500, 70 and all others 800, 600, 70; a null
				// result is treated as failure.
				buf = CameraUtil.resizePicture(imgBuf, 500, 500, 70);
			}else{
				buf = CameraUtil.resizePicture(imgBuf, 800, 600, 70);
			}
			if(buf != null) {
				// NO_WRAP keeps the Base64 text on one line, so the data URI has no embedded
				// newlines.
				String encode = Base64.encodeToString(buf, Base64.NO_WRAP);
				encodeStr = "data:image/jpg;base64," + encode;
				mHandler.sendEmptyMessage(1);
			} else {
				mHandler.sendEmptyMessage(0);
			}
		}		
	}
	

	/**
	 * The handler is created during activity construction on the main thread, so handleMessage
	 * runs there and may safely dismiss the dialog and finish.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {

			super.handleMessage(msg);

			if(dialog != null){
				dialog.dismiss(); // 去除Dialog对话框
			}

			// what 1 is the worker's success signal; 0 shows a toast and reports cancellation.
			// Either way the activity finishes.
			if(msg.what == 1) {
				setResult(Activity.RESULT_OK);
			} else {
				Toast.makeText(getApplicationContext(), "处理图片失败", Toast.LENGTH_LONG).show();
				setResult(Activity.RESULT_CANCELED);
			}
			finish();
		}
	};
}
