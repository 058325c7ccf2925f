/*
 * Overlay that draws a face-frame image inside a vertical band and dims everything around it.
 * Nothing is drawn until drawFaceScan supplies the band's top and bottom and sets isDraw. Each
 * onDraw then sizes a rectangle from the default frame image's aspect ratio, paints four dim
 * strips around it, and stretches the frame bitmap into it. Colors, stroke width and a custom
 * frame resource come from XML attributes, with defaults.
 */
package com.evsavel.aiselfopenaccountsdk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.evsavel.aiselfopenaccountsdk.R;
import com.evsavel.aiselfopenaccountsdk.util.SDKLogUtils;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class FaceScanView extends View {

  /**
   * ARGB defaults, both translucent black, used when the XML attributes are absent.
   */
  private static final int BORDER_RECT_COLOR = 0xB3000000;
  private static final int BACKGROUND_COLOR = 0x78000000;
  private static int SCAN_COLOR = 0xFFFFFF00; //扫描线颜色
  private int borderRectColor;
  private int backgroundColor;
  private int scanColor;
  private float defaultBorderStrokeWidth;
  private int height;
  private int width;
  private Context context;
  private Paint borderPaint;
  private Paint borderRectPaint;
  private Paint backgroundPaint;
  private Paint scanPaint;
  private Rect scanRect;
  private int leftWith;
  private int rightWith;
  private int bottomHeight;
  private int topHeight;
  private int displayTop;
  private int displayBottom;
  private int scanBg;

  private boolean isDraw = false;

  public FaceScanView(Context context) {
    this(context, null);
  }

  public FaceScanView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  /**
   * Screen size is read once, at construction.
   */
  int mDisplayWidth, mDisplayHeight;

  public FaceScanView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.context = context;

    DisplayMetrics metric = new DisplayMetrics();
    WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    windowManager.getDefaultDisplay().getMetrics(metric);
    mDisplayWidth = metric.widthPixels;
    mDisplayHeight = metric.heightPixels;

    // The TypedArray must be recycled after reading, which happens below.
    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.aiselfopenaccount_FaceScanView);
    borderRectColor = typedArray.getColor(R.styleable.aiselfopenaccount_FaceScanView_border_rect_color, BORDER_RECT_COLOR);
    backgroundColor = typedArray.getColor(R.styleable.aiselfopenaccount_FaceScanView_background_color, BACKGROUND_COLOR);
    scanColor = typedArray.getColor(R.styleable.aiselfopenaccount_FaceScanView_scan_color, SCAN_COLOR);
    defaultBorderStrokeWidth = typedArray.getFloat(R.styleable.aiselfopenaccount_FaceScanView_borderStrokeWidth, 1f);
    // 0 means no custom frame, and drawScanRectBg then uses the default mipmap.
    scanBg = typedArray.getResourceId(R.styleable.aiselfopenaccount_FaceScanView_scan_bg, 0);
    typedArray.recycle();
    initPaint();
  }


  /**
   * The top and bottom strips span the full width; the left and right strips cover only the
   * rectangle's height. Together they leave scanRect undimmed. scanRect must already be computed,
   * which onDraw ensures by calling drawScanRect first.
   */
  private void drawBackground(Canvas canvas) {
    int width = canvas.getWidth();
    int height = canvas.getHeight();
    //上部分
    canvas.drawRect(0, 0, width, scanRect.top, backgroundPaint);
    //左边部分
    canvas.drawRect(0, scanRect.top, scanRect.left, scanRect.bottom, backgroundPaint);
    //右边部分
    canvas.drawRect(scanRect.right, scanRect.top, width, scanRect.bottom, backgroundPaint);
    //下面部分
    canvas.drawRect(0, scanRect.bottom, width, height, backgroundPaint);
  }

  private void drawScanRect(Canvas canvas) {
    BitmapFactory.Options options = new BitmapFactory.Options();
    // Bounds-only decode: it fills outWidth/outHeight without allocating pixels.
    options.inJustDecodeBounds = true;
    // 只读取人脸框图片的尺寸，用于计算宽高比
    NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), R.mipmap.aiselfopenaccount_ic_face_layour, options);
    // For example, a 600x800 image gives a ratio of 0.75.
    float ratio = (float) options.outWidth / (float) options.outHeight;

    int screenHeight = mDisplayHeight;
    int top_with = screenHeight / 7;
    int allHeight = displayBottom - displayTop;

    // The rectangle is rebuilt on every draw, so changes to the band or canvas size apply on the
    // next frame.
    scanRect = new Rect();
    width = canvas.getWidth();
    height = canvas.getHeight();

    // 逐步缩小框宽度，直到按比例算出的高度能放进显示区域
    for (int i = 0; i >= 0; i++) {
      SDKLogUtils.log("人脸框开始匹配 start");
      // Each step widens the inset by 2% of the width per side. With width 1080, a band of 1000
      // and ratio 0.75: at i=6 the inset is 151 and w=778, so h=1037 is too tall. At i=7 the inset
      // is 172 and w=736, so h=981 fits.
      leftWith = (int) (width * (0.02 + i * 0.02));
      rightWith = width - leftWith;
      int w = rightWith - leftWith;
      int h = (int) (w / ratio);
      // Too tall for the band, so the next step tries a narrower rectangle.
      if (allHeight < h) {
        continue;
      }
      // Centres the rectangle vertically in the band: in the example, it starts (1000-981)/2 = 9
      // px below displayTop.
      topHeight = displayTop + (allHeight - h) / 2;
      bottomHeight = topHeight + h;
      scanRect.set(leftWith, topHeight, rightWith, bottomHeight);
      SDKLogUtils.log("人脸框结束匹配 end");
      break;
    }
  }

  /**
   * The rectangle's shape always follows the default image's ratio, so a custom scanBg with
   * another ratio is stretched to fit. The bitmap is decoded again on every draw.
   */
  private void drawScanRectBg(Canvas canvas) {
    Bitmap bitmap = null;
    if (scanBg == 0) {
      bitmap = NBSBitmapFactoryInstrumentation.decodeResource(this.getResources(), R.mipmap.aiselfopenaccount_ic_face_layour);
    } else {
      bitmap = NBSBitmapFactoryInstrumentation.decodeResource(this.getResources(), scanBg);
    }
    Rect srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
    Rect destRect = scanRect;
    canvas.drawBitmap(bitmap, srcRect, destRect, borderPaint);
  }

  private void initPaint() {
    borderPaint = new Paint();
    borderPaint.setColor(Color.WHITE);
    borderPaint.setStyle(Paint.Style.STROKE);
    borderPaint.setStrokeWidth(defaultBorderStrokeWidth);
    borderPaint.setAntiAlias(true);

    backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    backgroundPaint.setColor(backgroundColor);
    backgroundPaint.setStyle(Paint.Style.FILL);
    backgroundPaint.setAntiAlias(true);

    borderRectPaint = new Paint();
    borderRectPaint.setColor(borderRectColor);
    borderRectPaint.setStyle(Paint.Style.FILL);
    borderRectPaint.setAntiAlias(true);
  }

  /**
   * top and bottom are in this view's coordinates. Setting isDraw enables drawing in onDraw, and
   * invalidate schedules the first frame.
   */
  public void drawFaceScan(int top, int bottom) {
    this.displayTop = top;
    this.displayBottom = bottom;
    isDraw = true;
    invalidate();
  }

  @Override
  public void onDraw(Canvas paramCanvas) {
    super.onDraw(paramCanvas);
    if (isDraw) {
      drawScanRect(paramCanvas);
      drawBackground(paramCanvas);
      drawScanRectBg(paramCanvas);
    }
  }


  /**
   * No redraw is requested here, so the new frame appears on the next draw.
   */
  public void setScanBg(int scanBg) {
    this.scanBg = scanBg;
  }

}
