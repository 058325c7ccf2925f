/*
 * Hosts the camera preview SurfaceView and drives one android.hardware.Camera through it.
 * openCamera only registers a surface callback. When the surface is created, open initializes the
 * camera: it picks back or front, sets portrait display orientation and a near-4:3 picture size,
 * starts the preview and requests autofocus. Taps on the preview and successful focus set the
 * static autoFocused flag, which takePicture uses to decide whether to shoot at once or focus
 * first. The JPEG callback passes the bytes to the registered onCallBack and stops the preview;
 * close releases the camera so open can start it again.
 */
package cn.com.ralvilix.camera.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.zywx.wbpalmstar.engine.universalex.EUExUtil;

public class EditPhotoView extends FrameLayout {
	
	/**
	 * Static non-final ints compared against the intent extra; the activity's default of 0 selects
	 * the back camera.
	 */
	public static int FRONT_CAMERA = 1;//前置
	public static int BEHIND_CAMERA = 0;//后置
	/**
	 * Overwritten by initCamera with the type of the camera being opened.
	 */
	public static int cameraType;
	private Context context;
	private SurfaceView photoView = null;	//拍照view
	private SurfaceHolder photoHolder = null;	//拍照holder
	private Camera camera;			//camera对象
	/**
	 * True from startPreview until the JPEG callback or close; initCamera does nothing while it is
	 * set.
	 */
	private boolean isPreview = false;	//是否在预览中
	private ImageView imageView;
	private int width;
	private int height;
	
	public static boolean ifFirstFoucs = false;
	private onCallBack callback;		//回调函数
	
	private CameraSizeComparator sizeComparator = new CameraSizeComparator();

	@SuppressWarnings("deprecation")
	public EditPhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	@SuppressWarnings("deprecation")
	private void init(Context context) {
		this.context = context;
		View convertView = LayoutInflater.from(context).inflate(EUExUtil.getResLayoutID("uex_frontcamera_control_photo_view"), this, true);
		photoView = (SurfaceView) convertView.findViewById(EUExUtil.getResIdID("uex_frontcamera_photo_view"));
		/**
		 * 相机预览画面触摸聚焦
		 */
		photoView.setOnTouchListener(new OnTouchListener() {

			// Any touch starts autofocus, and a successful focus sets autoFocused. Returning false
			// leaves the touch unconsumed.
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (camera != null) {
					try {
						camera.autoFocus(new Camera.AutoFocusCallback() {
							public void onAutoFocus(boolean success, Camera camera) {
								if (success) { // 如果聚焦成功
									autoFocused = true;
								}						
							}
						});
					} catch (Exception e) {						
					}
				}
				return false;
			}
		});
		
		photoHolder = photoView.getHolder();
		// Push buffers are required for camera preview before Android 3.0 and ignored on later
		// versions.
		photoHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		
	}

	public void setCallback(onCallBack callback){
		this.callback = callback;
	}

	public EditPhotoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public EditPhotoView(Context context) {
		super(context);
		init(context);
	}

	//打开相机
	@SuppressWarnings("deprecation")
	public void openCamera(int type) {
		initPhotoView(type);
	}
	
	private void initPhotoView(final int type) {
		// Each call adds another callback, and every creation of the surface opens the camera.
		// Surface destruction is left to the owner's close calls.
		photoHolder.addCallback(new SurfaceHolder.Callback() {
			public void surfaceDestroyed(SurfaceHolder holder) {			
			}
		
			public void surfaceCreated(SurfaceHolder holder) {
				open(type);
			}
			
			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width,
					int height) {
			}
		});
	}
	
	//初始化摄影方法
	@SuppressLint("NewApi")
	@SuppressWarnings("unused")
	private void initCamera(int cameraType) {
		
		EditPhotoView.cameraType = cameraType;
		boolean isPreview = this.isPreview;
		try{
			if(!isPreview){
				if(cameraType == BEHIND_CAMERA){
					try {
						// The no-argument open takes the first back-facing camera; a failure is
						// only toasted, leaving camera null so the setup below is skipped.
						camera = Camera.open();// 开启
					}catch (Throwable e){
						Toast.makeText(context, "无法启动相机服务", Toast.LENGTH_LONG).show();
					}
				}else if(cameraType == FRONT_CAMERA){	
					// Front-camera lookup needs API 9. On older devices, or when no front camera
					// exists, camera stays null.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
						for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
							Camera.CameraInfo info = new Camera.CameraInfo();
							Camera.getCameraInfo(i, info);
							if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
								try {
									camera = Camera.open(i);
								}catch (Throwable e){
									Toast.makeText(context, "无法启动相机服务", Toast.LENGTH_LONG).show();
								}
								// The search stops at the first front-facing camera whether or not
								// opening it succeeded.
								break;
							}
						}						
					}
				}
				
				//相机开启后进行相关设置
				if(camera != null){
					// A 90-degree display rotation shows the preview upright in portrait.
					camera.setDisplayOrientation(90);
					Camera.Parameters parameters = camera.getParameters();			
					if(cameraType == FRONT_CAMERA) {
						// For the front camera, the saved JPEG is given a 270-degree rotation.
						parameters.setRotation(270);
					}
					
					parameters.getSupportedPreviewSizes();
					
					List<Camera.Size> sizePic = parameters.getSupportedPictureSizes();
					// Example: with sizes 640x480, 1024x768 and 1280x960, the first two fail the
					// strict width test and 1280x960 (ratio 1.333) is chosen.
					Camera.Size picturePic = getPictureSize(sizePic,1024,768);
					parameters.setPictureSize(picturePic.width, picturePic.height);
					parameters.setPictureFormat(ImageFormat.JPEG);
					try{
						// If the parameters are rejected, the error is only logged and the preview
						// still starts with the device defaults.
						camera.setParameters(parameters);
					}catch (Exception ex){
						ex.printStackTrace();
					}

					camera.setPreviewDisplay(photoHolder);
					camera.startPreview();	
					this.isPreview = true;
				}
			}

		}
		catch(IOException e){
			// Only setPreviewDisplay's IOException reaches here; the half-set-up camera is
			// released.
			close();
		}
	}

	/**
	 * 按宽度升序排列后，挑选第一个宽高都大于给定值且约为4:3的尺寸，没有则取最大的
	 * 
	 * @param list 支持的尺寸列表
	 * @param w 最小宽度
	 * @param h 最小高度
	 * @return 选中的尺寸
	 */
	public Camera.Size getPictureSize(List<Camera.Size> list, int w, int h) {
		// The caller's list is sorted in place by width only. The sort is stable, so sizes of
		// equal width keep their original order.
		Collections.sort(list, sizeComparator);
        int i = 0;
        for (Camera.Size s : list) {
            i++;
            if ((s.width > w) && equalRate(s,  1.33f) && (s.height>h)) {
                break;
            }
        }
        // If nothing matches, the loop runs to the end with i equal to the list size, so the
        // widest size is returned. An empty list gives index -1 and throws.
        return list.get(i - 1);
	}

	/**
	 * 判断尺寸的宽高比是否接近给定比例
	 * 
	 * @param s 尺寸
	 * @param rate 宽高比
	 * @return 相差不超过0.2时返回true
	 */
	public boolean equalRate(Camera.Size s, float rate) {
		// Example: 1024/768 gives 1.333, within 0.2 of 1.33; 1280/720 gives 1.778, which is 0.448
		// off and rejected. Accepted ratios lie between about 1.13 and 1.53.
		float r = (float) (s.width) / (float) (s.height);
		if (Math.abs(r - rate) <= 0.2) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Size排序类
	 * 
	 */
	public class CameraSizeComparator implements Comparator<Camera.Size> {
		/**
		 * Heights are ignored, so two sizes with the same width compare as equal.
		 */
		public int compare(Camera.Size lhs, Camera.Size rhs) {
			if (lhs.width == rhs.width) {
				return 0;
			} else if (lhs.width > rhs.width) {
				return 1;
			} else {
				return -1;
			}
		}
		
	}
	//打开摄像头
	public void open(int cameraType){
		initCamera(cameraType);
		try {
			// Any exception here is ignored, including the one raised when no camera was opened.
			camera.autoFocus(new Camera.AutoFocusCallback() {
		         public void onAutoFocus(boolean success, Camera camera) {
		             if (success) {
		            	 //如果聚焦成功
		            	 autoFocused = true;
		            	 
		             }
				}
		     });
		} catch (Exception e) {
		}
	}
	
	public void close(){
		// The camera is released whenever it is open, even after the jpeg callback has stopped
		// the preview.
		if(camera != null){
			camera.stopPreview();
			camera.release();					
			camera = null;
			isPreview = false;
		}		
	}
	
	public static boolean autoFocused = false; 	//是否已对焦

	//拍照
	public void takePicture(){
		// Without an active preview, as after a shot until the camera is reopened, the call does
		// nothing.
		if(camera != null && isPreview){
			/**
			 * 如果已经手动对焦，则直接拍照
			 */
		   	 if (autoFocused) {		   		
		   		camera.takePicture(shutterCallback, rawCallback, jpegCallback);
		   	 } else {
		   		 try {
					    camera.autoFocus(new Camera.AutoFocusCallback() {						
					         public void onAutoFocus(boolean success, Camera camera) {
					        	 // The picture is taken after the focus attempt whether or not it
					        	 // succeeded.
					        	 camera.takePicture(shutterCallback, rawCallback, jpegCallback);
					         }
					     });
					} catch (Exception e) {
					}
		   	 }
		}
	}
		
	//拍照后执行的接口
	public interface onCallBack{
		void onTackPhoto(byte[] data);		
	}
	
	//按下快门时执行的回调
	private Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
		public void onShutter() {

		}
	};
	
	/**
	 * Handles data for raw picture
	 */
	private Camera.PictureCallback rawCallback = new Camera.PictureCallback() {

		@Override
		public void onPictureTaken(byte[] data, Camera _camera) {
		}
	};

	/**
	 * Handles data for jpeg picture
	 */
	private Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera _camera) {
			// The callback gets the bytes before the preview is stopped; the activity swaps its
			// buttons in response.
			if (callback != null) {
				callback.onTackPhoto(data);
			}
			camera.stopPreview();
			// From here takePicture is ignored until close and open start a new preview.
			isPreview = false;
			System.gc();
		}
	};
	
}
