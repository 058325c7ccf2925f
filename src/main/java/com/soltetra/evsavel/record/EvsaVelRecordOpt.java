/*
 * Holds the settings for one recording: the user, layout, stream list, output size, mode, content,
 * file type, file name and path, clip mode, watermark defaults, and audio and video encoding
 * values. Each getter and setter only reads or writes its own field, with no checks and no side
 * effects. The three JSON-building methods named setPicWatermark, setRecordParam and
 * setTextWatermark do not read or write any field. Each builds a new JSONObject from its arguments
 * alone and returns it. Each nested enum ties its constants to an int code that is set when the
 * constant is created.
 */
package com.soltetra.evsavel.record;

import android.os.Environment;

import com.soltetra.evsavel.util.json.JSONException;
import com.soltetra.evsavel.util.json.JSONObject;

import java.util.List;

public class EvsaVelRecordOpt {

	private int userID;// 用户ID

	/**
	 * Defaults to the single-view layout. The layout's int code is kept inside the enum constant,
	 * not in this field.
	 */
	private EvsaVelRecordLayoutType recordlayout = EvsaVelRecordLayoutType.BRAC_RECORD_LAYOUT_SINGLE_VIEW;// 录像布局类型
	/**
	 * Stays null until setStreamlist is called, which is why toString checks it for null before
	 * reading its size.
	 */
	private List<EvsaVelRecordStreamOpt> streamlist;// 录像视频流列表
	private int width;// 录像宽度
	/**
	 * The name is used as it stands. setRecordParam writes its own height argument under the key
	 * "height" and never reads this field.
	 */
	private int heigh;// 录像高度

    private int recordFlags;
    /**
     * Starts as true. Every other boolean field here starts as false, the Java default.
     */
    private boolean isStrict = true;
    private String strJson;
    private String recordExParam;
    private String tagFilename;
    private boolean tagFlag;

    private boolean isOpenMD5;
    private boolean isOpenSM3;
    private String category;
    private String encryptionKey;

    private EvsaVelRecordLayoutOpt evsaVelRecordLayoutOPt;
	private EvsaVelRecordMode mode = EvsaVelRecordMode.BRAC_RECORD_LOCAL_MODE;//录像模式
	private EvsaVelRecordContent content = EvsaVelRecordContent.BRAC_RECORD_DEFAULT_CONTENT;//录像内容
	private EvsaVelRecordFileType fileType = EvsaVelRecordFileType.BRAC_RECORD_FILE_TYPE_MP4;//录像文件类型
	private String fileName;// 录像文件名
	/**
	 * Evaluated once for each new instance, when the object is constructed. setLocalFilePath
	 * replaces it completely, with no joining to the default.
	 */
	private String localFilePath = Environment.getExternalStorageDirectory() + "/EvsaVel/Recording";// 录像存放本地路径

    //视频画面裁剪模式
    private EvsaVelRecordClipMode recordClipMode = EvsaVelRecordClipMode.BRAC_RECORD_CLIPMODE_AUTO;
    ////////////////////////////////////////////////视频水印数据
    private boolean isDealException = false;//处理异常
    // 图片水印
	private int picAlpha = 100; // 透明度
	private int picPosx = 5; // x坐标
	private int picPosy = 5; // y坐标
	private int overlayimgwidth = 75; // 宽度
    private int overlayimgheight = 35; //高度
	private String imagepath; // 水印图片
    // 文字水印
    private String fontcolor = "0xffffff";//文字颜色
    private int textAlpha = 100; //透明度
    private int textPosx = 5; //x坐标
    private int textPosy = 5; //y坐标
    private int fontsize = 23; //字体大小
    private String text;// 水印文字
    private String fontfile;//文字字体
    /**
     * Shared by two getter/setter pairs that differ only in letter case, so writing through either
     * pair changes what both getters return.
     */
    private int useservertime;//是否使用服务器时间


	/**
	 * Starts at 10. The encoding fields below all start at 0.
	 */
	private int statusnotify = 10; //回调时间间隔
	/**
	 * A value of 0 acts as "not set" in setRecordParam, which leaves out the key for any zero
	 * argument. Passing these defaults straight through therefore adds no keys.
	 */
	private int videobitrate = 0; //视频目标码率
	private int audiobitrate = 0; //音频目标码率
    private int fps = 0; //帧率
    private int channels = 0;//音频声道数
	private int samplepersec = 0;//音频采样率


	public EvsaVelRecordLayoutOpt getEvsaVelRecordLayoutOPt() {
		return evsaVelRecordLayoutOPt;
	}

	public int getAudiobitrate() {
		return audiobitrate;
	}

	public String getCategory() {
		return category;
	}

	public int getChannels() {
		return channels;
	}

	public EvsaVelRecordContent getContent() {
		return content;
	}

	public String getEncryptionKey() {
		return encryptionKey;
	}

	public String getFileName() {
		return fileName;
	}

	public EvsaVelRecordFileType getFileType() {
		return fileType;
	}


	public String getFontcolor() {
		return fontcolor;
	}

	public String getFontfile() {
		return fontfile;
	}

	public int getFontsize() {
		return fontsize;
	}

	public int getFps() {
		return fps;
	}

	public int getHeigh() {
		return heigh;
	}

	public String getImagepath() {
		return imagepath;
	}

	public String getLocalFilePath() {
		return localFilePath;
	}

	public EvsaVelRecordMode getMode() {
		return mode;
	}

	public int getOverlayimgheight() {
		return overlayimgheight;
	}

	public int getOverlayimgwidth() {
		return overlayimgwidth;
	}

	public int getPicAlpha() {
		return picAlpha;
	}

	public int getPicPosx() {
		return picPosx;
	}

	public int getPicPosy() {
		return picPosy;
	}

	public EvsaVelRecordClipMode getRecordClipMode() {
		return recordClipMode;
	}

	public String getRecordExParam() {
		return recordExParam;
	}

	public int getRecordFlags() {
		return recordFlags;
	}

	public EvsaVelRecordLayoutType getRecordlayout() {
		return recordlayout;
	}

	public int getSamplepersec() {
		return samplepersec;
	}

	public int getStatusnotify() {
		return statusnotify;
	}

	public String getStrJson() {
		return strJson;
	}

	public List<EvsaVelRecordStreamOpt> getStreamlist() {
		return streamlist;
	}

	public String getTagFilename() {
		return tagFilename;
	}

	public String getText() {
		return text;
	}

	public int getTextAlpha() {
		return textAlpha;
	}

	public int getTextPosx() {
		return textPosx;
	}

	public int getTextPosy() {
		return textPosy;
	}

	public int getUserID() {
		return userID;
	}

	/**
	 * Reads the same field as getUseservertime.
	 */
	public int getUseservertTime() {
		return useservertime;
	}

	public int getUseservertime() {
		return useservertime;
	}

	public int getVideobitrate() {
		return videobitrate;
	}

	public int getWidth() {
		return width;
	}

	public boolean isDealException() {
		return isDealException;
	}

	public boolean isOpenMD5() {
		return isOpenMD5;
	}

	public boolean isOpenSM3() {
		return isOpenSM3;
	}

	public boolean isStrict() {
		return isStrict;
	}

	public boolean isTagFlag() {
		return tagFlag;
	}

	public void setEvsaVelRecordLayoutOPt(EvsaVelRecordLayoutOpt evsaVelRecordLayoutOPt) {
		this.evsaVelRecordLayoutOPt = evsaVelRecordLayoutOPt;
	}

	public void setAudiobitrate(int audiobitrate) {
		this.audiobitrate = audiobitrate;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setChannels(int channels) {
		this.channels = channels;
	}

	 public void setContent(EvsaVelRecordContent content) {
		this.content = content;
	}

	public void setDealException(boolean isDealException) {
		this.isDealException = isDealException;
	}

	public void setEncryptionKey(String encryptionKey) {
		this.encryptionKey = encryptionKey;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setFileType(EvsaVelRecordFileType fileType) {
		this.fileType = fileType;
	}

	public void setFontcolor(String fontcolor) {
		this.fontcolor = fontcolor;
	}

	public void setFontfile(String fontfile) {
		this.fontfile = fontfile;
	}

	public void setFontsize(int fontsize) {
		this.fontsize = fontsize;
	}

	public void setFps(int fps) {
		this.fps = fps;
	}

	public void setHeigh(int heigh) {
		this.heigh = heigh;
	}

	public void setImagepath(String imagepath) {
		this.imagepath = imagepath;
	}

	public void setLocalFilePath(String localFilePath) {
		this.localFilePath = localFilePath;
	}

	public void setMode(EvsaVelRecordMode mode) {
		this.mode = mode;
	}

	public void setOpenMD5(boolean isOpenMD5) {
		this.isOpenMD5 = isOpenMD5;
	}

	public void setOpenSM3(boolean isOpenSM3) {
		this.isOpenSM3 = isOpenSM3;
	}

	public void setOverlayimgheight(int overlayimgheight) {
		this.overlayimgheight = overlayimgheight;
	}

	public void setOverlayimgwidth(int overlayimgwidth) {
		this.overlayimgwidth = overlayimgwidth;
	}

	public void setPicAlpha(int picAlpha) {
		this.picAlpha = picAlpha;
	}

	public void setPicPosx(int picPosx) {
		this.picPosx = picPosx;
	}

	public void setPicPosy(int picPosy) {
		this.picPosy = picPosy;
	}

	/**
	 * Writes all six keys with no checks. If put throws a JSONException, the trace is printed and
	 * the object is returned anyway, holding only the keys written before the failure. The text
	 * watermark also uses the key "alpha", so the two watermark objects cannot be merged into one
	 * without one value overwriting the other.
	 */
	public JSONObject setPicWatermark(int picAlpah,int posx,int posy,int oveWidth,int oveHeight,String imagepath){
		JSONObject object=new JSONObject();
		try {
			object.put("alpha",picAlpah);
			object.put("posx",posx);
			object.put("posy",posy);
			object.put("overlayimgwidth",oveWidth);
			object.put("overlayimgheight",oveHeight);
			object.put("imagepath",imagepath);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
    }

	public void setRecordClipMode(EvsaVelRecordClipMode recordClipMode) {
		this.recordClipMode = recordClipMode;
	}

	public void setRecordExParam(String recordExParam) {
		this.recordExParam = recordExParam;
	}

	public void setRecordFlags(int recordFlags) {
		this.recordFlags = recordFlags;
	}

	/**
	 * Adds a key only when its argument is non-zero, so negative values are still written.
	 * Example: (0, 32000, 15, 0, 0, 640, 480, 2) gives
	 * {"audiobitrate":32000,"fps":15,"width":640,"height":480,"clipmode":2}.
	 */
	public JSONObject setRecordParam(int videoBitrate, int audioBitrate, int recordFPS, int audioChannels, int samplePerSec, int recordWidth, int recordHeight,int clipMode){
		JSONObject object=new JSONObject();
		try {
			if(videoBitrate!=0){
				object.put("videobitrate",videoBitrate);
			}
			if(audioBitrate!=0){
				object.put("audiobitrate",audioBitrate);
			}
			if(recordFPS!=0){
				object.put("fps",recordFPS);
			}
			if(audioChannels!=0){
				object.put("channels",audioChannels);
			}
			if(samplePerSec!=0){
				object.put("samplepersec",samplePerSec);
			}
			if(recordWidth!=0){
				object.put("width",recordWidth);
			}
			if(recordHeight!=0){
				object.put("height",recordHeight);
			}
			// Written every time, even when clipMode is 0. The caller passes a raw int, not an
			// EvsaVelRecordClipMode constant.
			object.put("clipmode",clipMode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}

	public void setRecordlayout(EvsaVelRecordLayoutType recordlayout) {
		this.recordlayout = recordlayout;
	}

	public void setSamplepersec(int samplepersec) {
		this.samplepersec = samplepersec;
	}

	public void setStatusnotify(int statusnotify) {
		this.statusnotify = statusnotify;
	}

	public void setStrJson(String strJson) {
		this.strJson = strJson;
	}

	public void setStreamlist(List<EvsaVelRecordStreamOpt> streamlist) {
		this.streamlist = streamlist;
	}

	public void setStrict(boolean isStrict) {
		this.isStrict = isStrict;
	}

	public void setTagFilename(String tagFilename) {
		this.tagFilename = tagFilename;
	}

	public void setTagFlag(boolean tagFlag) {
		this.tagFlag = tagFlag;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setTextAlpha(int textAlpha) {
		this.textAlpha = textAlpha;
	}

	public void setTextPosx(int textPosx) {
		this.textPosx = textPosx;
	}

	public void setTextPosy(int textPosy) {
		this.textPosy = textPosy;
	}

	/**
	 * Unlike setRecordParam, no argument is ever left out: all eight keys are put every time. Any
	 * exception is handled the same way as in setPicWatermark.
	 */
	public JSONObject setTextWatermark(String fontColor,int textAlpha,int posx,int posy,int fontSize,String text,String fontfile,int useservertime){
		JSONObject object=new JSONObject();
		try {
			object.put("fontcolor",fontColor);
			object.put("alpha",textAlpha);
			object.put("posx",posx);
			object.put("posy",posy);
			object.put("fontsize",fontSize);
			object.put("text",text);
			object.put("fontfile",fontfile);
			object.put("useservertime",useservertime);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
    }

	public void setUserID(int userID) {
		this.userID = userID;
	}

	/**
	 * Writes the same field as setUseservertime.
	 */
	public void setUseserverTime(int useservertime) {
		this.useservertime = useservertime;
	}

	public void setUseservertime(int useservertime) {
		this.useservertime = useservertime;
	}

	public void setVideobitrate(int videobitrate) {
		this.videobitrate = videobitrate;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	/**
	 * Covers only the identity, layout, size, mode, content and file fields; watermark, encoding
	 * and encryption settings are left out. Entries are separated by a full-width comma. The
	 * stream list is shown only as its size, and is skipped entirely when it is null.
	 */
	@Override
	public String toString() {
		StringBuffer strBuf=new StringBuffer();
		strBuf.append("userID="+getUserID());
		strBuf.append("，recordlayout="+getRecordlayout());
		if(getStreamlist()!=null){
			strBuf.append("，streamlist="+getStreamlist().size());
		}
		strBuf.append("，width="+getWidth());
		strBuf.append("，heigh="+getHeigh());
		strBuf.append("，mode="+getMode());
		strBuf.append("，content="+getContent());
		strBuf.append("，fileType="+getFileType());
		strBuf.append("，fileName="+getFileName());
		strBuf.append("，localFilePath="+getLocalFilePath());
		return strBuf.toString();
	}

	/**
	 * 录像布局类型
	 */
	public enum EvsaVelRecordLayoutType {
		/**
		 * The codes do not follow the declaration order, so ordinal() cannot stand in for the
		 * code. For example, BRAC_RECORD_LAYOUT_DOUBLE_PIP_SINGLE_VIEW is declared seventh
		 * (ordinal 6) but carries the code 12.
		 */
		BRAC_RECORD_LAYOUT_SINGLE_VIEW(1), // 只有一路
		BRAC_RECORD_LAYOUT_DOUBLE_VIEW(2), // 两路（上下结构）
		BRAC_RECORD_LAYOUT_DOUBLE_PIP_VIEW(3), // 两路画中画(视频流列表第一个流代表主画面)
		BRAC_RECORD_LAYOUT_DOUBLE_PIP_VIEW_RIGHT_UP(13), // 录像布局类型(两路画中画_右上)（视频流列表第一个流代表主画面）
		BRAC_RECORD_LAYOUT_DOUBLE_PIP_VIEW_LEFT_DOWN(14),// 类型(两路画中画_左下)（视频流列表第一个流代表主画面）
		BRAC_RECORD_LAYOUT_DOUBLE_PIP_VIEW_LEFT_UP(15),// 录像布局类型(两路画中画_左上)（视频流列表第一个流代表主画面）
		BRAC_RECORD_LAYOUT_DOUBLE_PIP_SINGLE_VIEW(12), // 第一路铺满，第二路画中画
		BRAC_RECORD_LAYOUT_THREE_VIEW(4), // 三画面（一大两小）(视频流列表第一个流代表主画面)
		BRAC_RECORD_LAYOUT_THREE_VIEW_AND_PIP_VIEW(5), // 一个主流占大部分，另外三路等分底部
		BRAC_RECORD_LAYOUT_THREE_VIEW_AND_VIEW(9), // 两个主流占大部分，另外两路等分上下
		BRAC_RECORD_LAYOUT_FOUR_VIEW(6), // 四画面（田字结构）
		BRAC_RECORD_LAYOUT_FOUR_VIEW_AND_PIP_VIEW(11), // 两个主流占大部分，另外四路等分底部
		BRAC_RECORD_LAYOUT_NINE_VIEW(7), // 九画面
		BRAC_RECORD_LAYOUT_EIGHT_VIEW(8),// 八画面
		BRAC_RECORD_LAYOUT_SIXTEEN_VIEW(10); // 十六画面

		private int layoutId;

		/**
		 * 指定索引构造
		 */
		EvsaVelRecordLayoutType(int layoutId) {
			this.layoutId = layoutId;
		}
	}

	/**
	 * 录像类型
	 */
	public enum EvsaVelRecordContent {
        /**
         * The codes run from 1 in declaration order, so each code equals ordinal() + 1.
         */
        BRAC_RECORD_DEFAULT_CONTENT(1), //默认
        BRAC_RECORD_AUDIO(2),    //音频
        BRAC_RECORD_VIDEO(3);    //视频

		 /**
		  * Being protected, this field can be read by classes in the same package and, as a nested
		  * member, by the enclosing class.
		  */
		 protected int recordContent;
		 EvsaVelRecordContent(int recordContent){
			 this.recordContent=recordContent;
		 }
	}

	/**
	 * 录像文件类型
	 */
    public enum EvsaVelRecordFileType {
        /**
         * The codes equal ordinal() + 1. The class default is MP4, code 1.
         */
        BRAC_RECORD_FILE_TYPE_MP4(1),//MP4文件
        BRAC_RECORD_FILE_TYPE_WMV(2), //WMV文件
		BRAC_RECORD_FILE_TYPE_FLV(3), //FLV文件
        BRAC_RECORD_FILE_TYPE_MP3(4);//MP3文件

		 protected int type;
		 EvsaVelRecordFileType(int type){
			this.type=type;
		 }
	}

	/**
	 * 录像视频裁剪模式
	 */
    public enum EvsaVelRecordClipMode {
        /**
         * The class default is BRAC_RECORD_CLIPMODE_AUTO, code 2. setRecordParam takes its clip
         * mode as a separate int, so this code only reaches that JSON if the caller passes it in.
         */
        BRAC_RECORD_CLIPMODE_UNKNOW(1),
        BRAC_RECORD_CLIPMODE_AUTO(2),
        BRAC_RECORD_CLIPMODE_OVERLAP(3),
        BRAC_RECORD_CLIPMODE_SHRINK(4),
        BRAC_RECORD_CLIPMODE_STRETCH(5),
        BRAC_RECORD_CLIPMODE_DYNAMIC(6);

        protected int clipMode;
        EvsaVelRecordClipMode(int clipMode){
            this.clipMode=clipMode;
        }
    }

	/**
	 * 录像模式
	 */
	public enum EvsaVelRecordMode {
        /**
         * The codes equal ordinal() + 1. The class default is local mode, code 1.
         */
        BRAC_RECORD_LOCAL_MODE(1),//本地录像
        BRAC_RECORD_SERVER_MODE(2),//服务器录像
        BRAC_RECORD_STREAM_MODE(3);//码流录像

		 protected int mode;
		 EvsaVelRecordMode(int mode){
			this.mode=mode;
		 }
	}

}
