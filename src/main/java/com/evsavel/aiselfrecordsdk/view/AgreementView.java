/*
 * A container view that swaps its single child between three screens: the agreement list, a
 * preview of one agreement, and a handwritten-signature pad. replaceView does every swap. The
 * shared agreementList carries each agreement's read flag, and opening an unread agreement's
 * preview marks it read and starts a five-second countdown before its confirm link works. User
 * actions go out through AgreementEvent, and the listener decides which agreement to show next.
 * The view itself moves to the signing screen only when the last unread agreement is confirmed or
 * from the list's start button. setAgreementList must be called before either the list or the
 * preview screen is shown.
 */
package com.evsavel.aiselfrecordsdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evsavel.aiselfrecordsdk.R;
import com.evsavel.aiselfrecordsdk.adapter.AgreementAdapter;
import com.evsavel.aiselfrecordsdk.model.Agreement;
import com.evsavel.aiselfrecordsdk.util.RecordViewUtil;
import com.evsavel.common.util.Base64BitmapUtil;
import com.evsavel.common.util.LogUtils;
import com.evsavel.common.util.SDKLogUtils;
import com.github.barteksc.pdfviewer.PDFView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class AgreementView extends LinearLayout {

    /**
     * Shared with the caller; showPreAgreementView changes the read flag of these entries in
     * place.
     */
    private List<Agreement> agreementList;

    private String agreementName;

    private View agreementListView;

    private View readAgreementView;

    private View preAgreementView;

    private TextView preAgreementCloseView;

    private AgreementEvent event;

    private PDFView mPDFView;

    private Bitmap pdfBitmap;

    private AgreementAdapter agreementAdapter;

    /**
     * Seconds remaining in the preview countdown; changePreSign updates it and resets it to 5 when
     * the countdown ends.
     */
    private int preTime = 5;

    private Context context;

    public AgreementView(Context context) {
        super(context);
        this.context = context;
    }

    public AgreementView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public AgreementView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public void setAgreementEvent(AgreementEvent event){
        this.event = event;
    }

    public void setAgreementList(List<Agreement> agreementList){
        this.agreementList = agreementList;
    }

    public void setAgreementName(String agreementName){
        this.agreementName = agreementName;
    }

    /**
     * The list layout is inflated once and reused, but a new adapter is built from agreementList
     * on every call, so changed read flags show up. It throws if agreementList was never set.
     */
    public void showAgreementListView(){
        if(agreementListView == null){
             agreementListView = LayoutInflater.from(getContext()).inflate(R.layout.aiselfrecord_view_agreement_list, null);
        }
        // The local ListView shadows the field of the same name; this.agreementListView refers to
        // the inflated root layout.
        ListView agreementListView = ((ListView) this.agreementListView.findViewById(R.id.agreementListView));
        agreementAdapter = new AgreementAdapter(getContext(), agreementList);
        agreementListView.setAdapter(agreementAdapter);

        agreementListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                // Refreshes the rows before handing the tapped index to the listener, which is
                // expected to open that agreement.
                agreementAdapter.notifyDataSetChanged();
                if(event != null)
                    event.onLoad(position);
                NBSActionInstrumentation.onItemClickExit();
            }
        });

        TextView closeView = ((TextView)this.agreementListView.findViewById(R.id.closeView));
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // The start-sign button is shown only when every agreement is read; an empty list counts
        // as all read.
        boolean isAllRead = true;
        for(int i=0;i<agreementList.size();i++){
            if(!agreementList.get(i).isIs_read()){
                isAllRead = false;
                break;
            }
        }
        Button startSign = (Button)this.agreementListView.findViewById(R.id.startSign);
        startSign.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                showSignAgreementView();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // INVISIBLE rather than GONE keeps the button's space in the layout, so the list does not
        // shift when it appears.
        startSign.setVisibility(isAllRead ? View.VISIBLE : View.INVISIBLE);
        agreementAdapter.notifyDataSetChanged();
        setBackgroundResource(R.drawable.aiselfrecord_bg_white_corner);
        replaceView(this.agreementListView);
    }

    /**
     * Inflates a fresh preview screen on every call. pdfType picks the content source: 0 loads a
     * PDF from the entry's file path, 1 loads an image resource, and 2 decodes a base64 image. Any
     * other value leaves both content views as the layout defines them.
     */
    public void showPreAgreementView(int position, int pdfType){
        preAgreementView = LayoutInflater.from(getContext()).inflate(R.layout.aiselfrecord_view_pre_sign_agreement, null);
        TextView agreementNameView =((TextView) preAgreementView.findViewById(R.id.agreementNameView));
        agreementNameView.setVisibility(View.GONE);
        mPDFView =(PDFView) preAgreementView.findViewById(R.id.agreementPdfContentView);
        ImageView agreementImageContentView = (ImageView) preAgreementView.findViewById(R.id.agreementImageContentView);

        if(pdfType == 0){
            mPDFView.setVisibility(View.VISIBLE);
            agreementImageContentView.setVisibility(View.GONE);
            String pdfFilePath =  agreementList.get(position).getPath();
            LogUtils.e("pdfFilePath",pdfFilePath);
            // A failure opening the PDF is reported through onLoadFail, but the preview screen is
            // still built and shown.
            try{
                mPDFView.fromFile(new File(agreementList.get(position).getPath()))
                        .load();

            }catch (Exception e){
                SDKLogUtils.log("打开PDF文件异常"+e.getMessage());
                e.printStackTrace();
                if (event != null){
                    event.onLoadFail(position);
                }
            }

        }else if(pdfType == 1){
            agreementImageContentView.setVisibility(View.VISIBLE);
            mPDFView.setVisibility(View.GONE);
            agreementImageContentView.setImageResource(agreementList.get(position).getImageRes());
        }else if(pdfType == 2){
            mPDFView.setVisibility(View.GONE);
            agreementImageContentView.setVisibility(View.VISIBLE);
            agreementImageContentView.setImageBitmap(Base64BitmapUtil.base64ToBitmap(agreementList.get(position).getImageBase64()));
        }
        // Collects the indices of unread agreements before the current one is marked read. A next
        // agreement exists if two or more are unread, or if the only unread one is not the current
        // position. Example with three agreements where only index 2 is unread: previewing 2 gives
        // {2}, which contains the position, so there is no next and the link reads as the final
        // agree-and-sign. Previewing 0 gives {2}, which lacks 0, so there is a next.
        HashMap<Integer, Boolean> isReadMap = new HashMap<>();
        for(int i=0;i<agreementList.size();i++){
            Agreement agreement = agreementList.get(i);
            if(!agreement.isIs_read()){
                isReadMap.put(i, agreement.isIs_read());
            }
        }
        boolean isHasNext = false;
        if(!isReadMap.isEmpty()){
            if(isReadMap.size() > 1 || !isReadMap.containsKey(position)){
                isHasNext = true;
            }
        }

        // Copied into an effectively final local so the click listener below can capture it.
        boolean finalHasNext = isHasNext;

        CountdownView countdownView= (CountdownView)preAgreementView.findViewById(R.id.countdownView);
        TextView confirmView = ((TextView)preAgreementView.findViewById(R.id.confirmView));
        confirmView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        confirmView.getPaint().setAntiAlias(true);
        countdownView.removeCallbacks(null);
        boolean isRead = agreementList.get(position).isIs_read();
        confirmView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Hands over to the listener when another agreement remains; otherwise the view
                // switches directly to the signing screen.
                if(finalHasNext){
                    if(event != null)
                        event.onConfirm(position);
                }else{
                    showSignAgreementView();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // The back link stays hidden until the agreement counts as read: it shows at once for an
        // agreement already read, or when the countdown ends.
        preAgreementCloseView = ((TextView)preAgreementView.findViewById(R.id.closeView));
        preAgreementCloseView.setVisibility(GONE);
        preAgreementCloseView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if(event != null)
                    event.onBack();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        if(isRead){
            preAgreementCloseView.setVisibility(VISIBLE);
            confirmView.setTextColor(Color.parseColor("#FF002EE8"));
            Drawable drawable = getResources().getDrawable(R.mipmap.aiselfrecord_ic_doc_read);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            confirmView.setCompoundDrawables(drawable,null,null,null);
            confirmView.setEnabled(true);
            countdownView.setVisibility(View.INVISIBLE);
        }else{
            Drawable drawable = getResources().getDrawable(R.mipmap.aiselfrecord_ic_doc_normal);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            confirmView.setCompoundDrawables(drawable,null,null,null);
            confirmView.setTextColor(Color.parseColor("#FFA6A6A6"));
            confirmView.setEnabled(false);
            countdownView.setVisibility(View.VISIBLE);
            // Marking the agreement read here, before the countdown ends, means reopening it later
            // skips the countdown even if the user left early.
            agreementList.get(position).setIs_read(true);
            preTime = 5;
            changePreSign(countdownView,confirmView,isHasNext);
        }
        LogUtils.e("isHasNext", "==>"+isHasNext);
        // The final text for the last agreement also removes the icon set above, because the
        // setText branch runs after the read/unread styling.
        if(isHasNext){
            confirmView.setText("已了解，查看下一份协议");
        }else{
            confirmView.setText("我已阅读并同意签署以上协议");
            confirmView.setCompoundDrawables(null,null,null,null);
        }

        setBackgroundResource(R.drawable.aiselfrecord_bg_white_corner);
        replaceView(preAgreementView);

    }

    /**
     * Each call decrements preTime and checks it again one second later. Starting from 5: 4 is
     * shown after 1 s, 3 after 2 s, 2 after 3 s, 1 after 4 s, and at 5 s preTime hits 0, so the
     * link is enabled and preTime is reset to 5. The posted runnable is tied to countdownView, and
     * isHasNext decides whether the enabled link keeps its read icon.
     */
    private void changePreSign(CountdownView countdownView, TextView confirmView, boolean isHasNext){
        confirmView.setEnabled(false);
        preTime--;
        countdownView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Ending the countdown also reveals the back link and switches the link to its
                // enabled blue style.
                if(preTime == 0){
                    preTime = 5;
                    countdownView.setVisibility(INVISIBLE);
                    preAgreementCloseView.setVisibility(VISIBLE);
                    confirmView.setEnabled(true);
                    confirmView.setTextColor(Color.parseColor("#FF002EE8"));
                    LogUtils.e("isHasNext", "==>"+isHasNext);
                    if(!isHasNext){
                        confirmView.setCompoundDrawables(null,null,null,null);
                    }else{
                        Drawable drawable = getResources().getDrawable(R.mipmap.aiselfrecord_ic_doc_read);

                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                        confirmView.setCompoundDrawables(drawable,null,null,null);
                    }
                    countdownView.setVisibility(View.INVISIBLE);
                }else{
                    countdownView.setTextInfo(String.valueOf(preTime));
                    changePreSign(countdownView,confirmView,isHasNext);
                }
            }
        },1000);
    }

    /**
     * onSign fires before the signature screen is built, so the listener hears of the switch
     * whichever path triggered it. Each call creates a new SignatureView with stroke width 15, so
     * earlier strokes are not kept.
     */
    public void showSignAgreementView(){
        if(event != null)
            event.onSign();
        View signAgreementView = LayoutInflater.from(getContext()).inflate(R.layout.aiselfrecord_view_sign_agreement, null);
        SignatureView paintView = new SignatureView(getContext());
        paintView.setStroke(15);
        FrameLayout signView = ((FrameLayout) signAgreementView.findViewById(R.id.signView));
        //将自定义笔迹view加入到布局中
        signView.addView(paintView);

        TextView submitView = ((TextView)signAgreementView.findViewById(R.id.submitView));
        submitView.setVisibility(INVISIBLE);
        // Submits the signature as a base64 PNG, or null if the pad has no bitmap. Nothing happens
        // when no listener is set.
        submitView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if(event != null){
                    if(paintView != null && paintView.getBitmap() != null){
                        Bitmap signBitmap =  paintView.getBitmap();
                        String base64Sign = Base64BitmapUtil.bitmapToBase64(signBitmap, Bitmap.CompressFormat.PNG);
                        event.onSubmit(base64Sign);
                    }else{
                        event.onSubmit(null);
                    }

                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        TextView retrySignView = ((TextView)signAgreementView.findViewById(R.id.retrySignView));
        retrySignView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if(paintView != null){
                    paintView.clear();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // The submit link is visible only while the pad reports that something is drawn.
        paintView.setSignatureEvent(new SignatureView.SignatureEvent() {
            @Override
            public void onIsDraw(boolean isDraw) {
                submitView.setVisibility(isDraw ? VISIBLE : INVISIBLE);
            }
        });
        // Unlike the list and preview screens, the signing screen uses a transparent background
        // instead of the white rounded one.
        setBackgroundResource(R.color.aiselfrecord_trans);
        replaceView(signAgreementView);

    }

    /**
     * Keeps exactly one child: the previous screen is removed before the new one is added.
     */
    private void replaceView(View resView){
        removeAllViews();
        addView(resView);
    }

    /**
     * Registers this view and its context with the RecordViewUtil singleton before starting, so
     * startInsertSign works on this view.
     */
    public void startInsertSign(){
        RecordViewUtil.getInstance().setRecordView(this, context);
        RecordViewUtil.getInstance().startInsertSign();
    }

    public void stopInsertSign(){
        RecordViewUtil.getInstance().stopInsertSign();
    }

    /**
     * Captures v's drawing cache and returns a copy stretched horizontally by 1.2 at the same
     * height; for example, a 500x300 cache gives a 600x300 bitmap. It returns null when v is null
     * or no cache could be built. The cache is destroyed and disabled afterwards, so only the
     * returned copy remains.
     */
    private Bitmap createBitmap(View v){
        Bitmap bitmap = null;
        if(null==v){
            return null;
        }
        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache(false);

        final Bitmap drawingBitmap = v.getDrawingCache();
        if(drawingBitmap!=null){

            int width = drawingBitmap.getWidth();
            int height = drawingBitmap.getHeight();
            LogUtils.e("AgreementView","view.getWidth()  "+width + "  view.getHeight()"+height);
            Matrix m = new Matrix();
            m.postScale(1.2f, 1);
            bitmap = Bitmap.createBitmap(drawingBitmap, 0, 0, width,height, m, true);
        }
        v.destroyDrawingCache();
        v.setDrawingCacheEnabled(false);
        return bitmap;
    };

    /**
     * Callbacks for list taps, PDF load failure, confirming an agreement while another remains,
     * entering the signing screen, the preview back link, and submitting the signature.
     */
    public interface AgreementEvent{
        void onLoad(int position);

        void onLoadFail(int position);

        void onConfirm(int position);

        void onSign();

        void onBack();

        void onSubmit(String base64);
    }
}
