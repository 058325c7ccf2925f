/*
 * Runs one recording session through the core SDK. startRecord turns an EvsaVelRecordOpt into a
 * JSON user string (szUserStr) and a flag word, writes global core options, and starts recording
 * with StreamRecordCtrlEx. completeRecord stops it with the same flags and user string. The
 * segment methods start and end sub-recordings through SDKControl code 5, and uploadRecordOpt
 * pushes changed stream and layout settings through code 98. setRecordlayoutMode both returns
 * layout bits and writes layout keys into whatever szUserStr currently points at, which is why
 * startSegmentRecord swaps that field around getFlags. The On* callbacks forward results to the
 * EvsaVelRecordEvent listener and also drive the record-tag session.
 */
package com.soltetra.evsavel.record;

import android.text.TextUtils;

import com.soltetra.evsavel.EvsaVelCoreSDK;
import com.soltetra.evsavel.main.EvsaVelJournal;
import com.soltetra.evsavel.main.EvsaVelResult;
import com.soltetra.evsavel.main.EvsaVelSDK;
import com.soltetra.evsavel.record.EvsaVelRecordOpt.EvsaVelRecordContent;
import com.soltetra.evsavel.record.EvsaVelRecordOpt.EvsaVelRecordLayoutType;
import com.soltetra.evsavel.record.EvsaVelRecordOpt.EvsaVelRecordMode;
import com.soltetra.evsavel.record.recordtag.EvsaVelRecordTag;
import com.soltetra.evsavel.record.recordtag.StartRecordTagOpt;
import com.soltetra.evsavel.util.EvsaVelErrorMsg;
import com.soltetra.evsavel.util.json.JSONArray;
import com.soltetra.evsavel.util.json.JSONException;
import com.soltetra.evsavel.util.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

public class EvsaVelRecord {
	/**
	 * Holds the last user string sent for a segment start by startSegmentRecord(EvsaVelRecordOpt);
	 * this class only ever writes it.
	 */
	private String segmentRecordUserStr;
	/**
	 * Listener for the prepare, start and done callbacks; null is allowed, and every callback
	 * checks it before forwarding.
	 */
	private EvsaVelRecordEvent recordEvent;
	/**
	 * Set only by the two-argument constructor. completeRecord, startSegmentRecord(String),
	 * completeSegmentRecord, setModeFlag(mode) and the callbacks read it, so those calls need that
	 * constructor.
	 */
	private EvsaVelRecordOpt recordOpt;
	/**
	 * User string of the main recording, rebuilt on every startRecord. setRecordlayoutMode writes
	 * layout keys into it and uploadRecordOpt adds to it. completeRecord sends it, and the segment
	 * methods send a copy of it.
	 */
	private JSONObject szUserStr;
	/**
	 * Holds the layout bits plus the MD5, SM3, exception and non-strict bits, without the content,
	 * 0x2000 or mode bits. The segment calls and uploadRecordOpt send this value, not
	 * mRecordFlags.
	 */
	private int flags;
	/**
	 * Full flag word passed to StreamRecordCtrlEx on both start and stop; it comes from
	 * recordOpt.getRecordFlags() unless that is 0.
	 */
	private int mRecordFlags;
	/**
	 * Both times are wall-clock strings in yyyy-MM-dd HH:mm:ss. They are set on a successful main
	 * start or stop and on every segment call, and OnEvsaVelRecordEvent reports them.
	 */
	private String startTime;
	private String endTime;
	/**
	 * Assigned only in startRecord and completeRecord. The segment methods and uploadRecordOpt
	 * call through it, so one of those two must have run first.
	 */
	private EvsaVelCoreSDK evsaVelCoreSDK;
	/**
	 * Kept across calls: startRecord and getUserStr replace it only when the given option carries
	 * a layout, so an option without one reuses the last layout stored.
	 */
	private EvsaVelRecordLayoutOpt evsaVelRecordLayoutOPt;
	
	public EvsaVelRecord(){
		
	}
	
	/**
	 * The only way to set recordOpt and recordEvent; an instance built with the no-argument
	 * constructor leaves both null.
	 */
	public EvsaVelRecord(EvsaVelRecordOpt recordOpt,EvsaVelRecordEvent recordEvent){
		this.recordOpt = recordOpt;
		this.recordEvent = recordEvent;
	}
	
	// 启动录制(可自定义录像参数)
	public int startRecord() throws JSONException {
		// A null option fails with 100701 before any core option or user string is touched.
		if(recordOpt == null){
			EvsaVelJournal.error("录制失败参数错误");
			return 100701;
		}else {
			// A fresh object on each run, so keys from an earlier start or from uploadRecordOpt
			// don't carry over.
			szUserStr = new JSONObject();
			// The key is trimmed, so an empty or whitespace-only key adds no enckey entry.
			if(recordOpt.getEncryptionKey() != null && !"".equals(recordOpt.getEncryptionKey().trim())){
				szUserStr.put("enckey",recordOpt.getEncryptionKey().trim());
			}
			szUserStr.put("statusnotify",recordOpt.getStatusnotify());
			szUserStr.put("tagfilename",recordOpt.getTagFilename());		
			// These global core options are written before any check below, so they stay set even
			// when the method later returns -2 for an empty layout stream list.
			EvsaVelCoreSDK.SetSDKOptionString(12,recordOpt.getLocalFilePath());
			EvsaVelCoreSDK.SetSDKOptionInt(140,recordOpt.getFileType().type - 1);
			EvsaVelCoreSDK.SetSDKOptionString(73,"1");
			EvsaVelCoreSDK.SetSDKOptionInt(144,recordOpt.getRecordClipMode().clipMode - 2);
			// Options 142 and 141 are sent only when both height and width are non-zero; otherwise
			// this call leaves them untouched.
			if (recordOpt != null && recordOpt.getHeigh() != 0 && recordOpt.getWidth() != 0) {
				EvsaVelCoreSDK.SetSDKOptionInt(142,
						recordOpt.getHeigh());
				EvsaVelCoreSDK.SetSDKOptionInt(141,
						recordOpt.getWidth());
			}
			// Stored in the field so that the stop, segment and upload methods can reach the same
			// core object later.
			evsaVelCoreSDK = EvsaVelCoreSDK.getInstance(null);
			if(recordOpt.getFileName() != null){
				szUserStr.put("filename",recordOpt.getFileName());
			}
			if(recordOpt.getCategory() != null && !"".equals(recordOpt.getCategory())){
				szUserStr.put("category",recordOpt.getCategory());
			}
			// The watermark and text overlay are added only when their imagepath or text is
			// non-empty. The three branches cover both, image only and text only; when both are
			// empty, neither is added.
			JSONObject watermark = recordOpt.setPicWatermark(recordOpt.getPicAlpha(),recordOpt.getPicPosx(),
					recordOpt.getPicPosy(),recordOpt.getOverlayimgwidth(),recordOpt.getOverlayimgheight(),recordOpt.getImagepath());
			JSONObject textOverlay = recordOpt.setTextWatermark(recordOpt.getFontcolor(),recordOpt.getTextAlpha(),recordOpt.getTextPosx(),
					recordOpt.getTextPosy(),recordOpt.getFontsize(),recordOpt.getText(),recordOpt.getFontfile(),recordOpt.getUseservertTime());
			if (watermark.optString("imagepath").length() > 0 && textOverlay.optString("text").length() > 0) {
				szUserStr.put("watermark",watermark);
				szUserStr.put("textoverlay",textOverlay);
			}else if (watermark.optString("imagepath").length() > 0){ //正常设置
				szUserStr.put("watermark", watermark);
			}else if(textOverlay.optString("text").length() > 0) {
				szUserStr.put("textoverlay",textOverlay);
			}
			// Width and height are passed here even when they are zero, unlike the core options
			// above.
			JSONObject recordParamJson =recordOpt.setRecordParam(recordOpt.getVideobitrate(),recordOpt.getAudiobitrate(),recordOpt.getFps(),
					recordOpt.getChannels(),recordOpt.getSamplepersec(),recordOpt.getWidth(),recordOpt.getHeigh(),recordOpt.getRecordClipMode().clipMode-2);
			
			szUserStr.put("recordparam",recordParamJson);

			if (recordOpt.getEvsaVelRecordLayoutOPt() != null) {
				evsaVelRecordLayoutOPt = recordOpt.getEvsaVelRecordLayoutOPt();
			}

			JSONArray streamlist = new JSONArray();
			// A stored layout option's stream list takes priority. recordOpt's own list is read
			// only when there is no layout option or its list is null.
			if(evsaVelRecordLayoutOPt != null && evsaVelRecordLayoutOPt.getStreamlist() != null){
				// An empty layout list returns -2 before the core start call. szUserStr is left
				// partly built, and flags and mRecordFlags keep their earlier values.
				if (evsaVelRecordLayoutOPt.getStreamlist().size() <=0){
					EvsaVelJournal.error("streamlist = "+ evsaVelRecordLayoutOPt.getStreamlist());
					streamlist.put(evsaVelRecordLayoutOPt.getStreamlist());
					return -2;
				}
				for (int i = 0; i < evsaVelRecordLayoutOPt.getStreamlist().size(); i++) {
					JSONObject stream = new JSONObject();
					stream.put("userid",
							evsaVelRecordLayoutOPt.getStreamlist().get(i).getUserID());
					stream.put("streamindex", evsaVelRecordLayoutOPt.getStreamlist().get(i)
							.getStreamindex());
					stream.put("recordindex", evsaVelRecordLayoutOPt.getStreamlist().get(i)
							.getRecordindex());
					streamlist.put(stream);
				}
				szUserStr.put("streamlist",streamlist);
				
			}else if(recordOpt.getStreamlist() != null && !recordOpt.getStreamlist().isEmpty()){
				// Null entries are skipped, so the JSON array can be shorter than the option's
				// list.
				for (EvsaVelRecordStreamOpt o : recordOpt.getStreamlist()) {
					if(o != null){
						JSONObject jo=new JSONObject();
						jo.put("userid", o.getUserID());
						jo.put("streamindex", o.getStreamindex());
						jo.put("recordindex", o.getRecordindex());
						streamlist.put(jo);
					}
				}
				szUserStr.put("streamlist", streamlist);
			}
			// strJson is stored as given; OnEvsaVelRecordStart later parses the same value for
			// tradeNo.
			szUserStr.put("strJson",recordOpt.getStrJson());
			// Extra parameters are copied after the keys built so far, each read with getString.
			// The layout step below writes its keys even later. On a JSONException the error is
			// printed, and any keys copied before it stay.
			if(recordOpt != null && recordOpt.getRecordExParam() != null){
				try {
					JSONObject jsonObject = new JSONObject(recordOpt.getRecordExParam());
					Iterator<String> keys = jsonObject.keys();
					while(keys.hasNext()){
						String key = keys.next();
						String value = jsonObject.getString(key);
						szUserStr.put(key,value);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// The layout type chosen here also feeds setModeFlag below. If no type is chosen,
			// server and stream modes fall back to the plain 0x00000004 mode value.
			EvsaVelRecordLayoutType evsaVelRecordLayoutType = null;
			flags = 0;
			if(evsaVelRecordLayoutOPt != null){
				int recordlayout = evsaVelRecordLayoutOPt.getRecordlayout();
				int layoutstyle = evsaVelRecordLayoutOPt.getLayoutstyle();
				// recordlayout maps to a layout type. Above 9 gives sixteen view, 5 to 8 gives
				// eight view and 9 gives nine view; 1 to 4 also depend on layoutstyle. Zero,
				// negative values or an unlisted layoutstyle assign nothing, so flags stays 0
				// and only the bits below are added to it.
				if(recordlayout > 9){
					evsaVelRecordLayoutType = EvsaVelRecordLayoutType.BRAC_RECORD_LAYOUT_SIXTEEN_VIEW;
					flags = setRecordlayoutMode(evsaVelRecordLayoutType);
				}else if(recordlayout > 4 && recordlayout < 9){
					evsaVelRecordLayoutType = EvsaVelRecordLayoutType.BRAC_RECORD_LAYOUT_EIGHT_VIEW;
					flags = setRecordlayoutMode(evsaVelRecordLayoutType);
				}else if(recordlayout == 1){
					if (layoutstyle == 1) {
						evsaVelRecordLayoutType = EvsaVelRecordLayoutType.BRAC_RECORD_LAYOUT_DOUBLE_PIP_SINGLE_VIEW;
					}else {
						evsaVelRecordLayoutType = EvsaVelRecordLayoutType.BRAC_RECORD_LAYOUT_SINGLE_VIEW;
					}
					flags = setRecordlayoutMode(evsaVelRecordLayoutType);
				}else if(recordlayout == 2){
					if(layoutstyle == 0) {
						evsaVelRecordLayoutType = EvsaVelRecordLayoutType.BRAC_RECORD_LAYOUT_DOUBLE_VIEW;
						flags = setRecordlayoutMode(evsaVelRecordLayoutType);
					}else if(layoutstyle == 1){
						evsaVelRecordLayoutType = EvsaVelRecordLayoutType.BRAC_RECORD_LAYOUT_DOUBLE_PIP_VIEW;
						flags = setRecordlayoutMode(evsaVelRecordLayoutType);
					}else if(layoutstyle == 2){
						evsaVelRecordLayoutType = EvsaVelRecordLayoutType.BRAC_RECORD_LAYOUT_DOUBLE_PIP_VIEW_RIGHT_UP;
						flags = setRecordlayoutMode(evsaVelRecordLayoutType);
					}else if(layoutstyle == 3){
						evsaVelRecordLayoutType = EvsaVelRecordLayoutType.BRAC_RECORD_LAYOUT_DOUBLE_PIP_VIEW_LEFT_DOWN;
						flags = setRecordlayoutMode(evsaVelRecordLayoutType);
					}else if(layoutstyle == 4){
						evsaVelRecordLayoutType = EvsaVelRecordLayoutType.BRAC_RECORD_LAYOUT_DOUBLE_PIP_VIEW_LEFT_UP;
						flags = setRecordlayoutMode(evsaVelRecordLayoutType);
					}
				}else if(recordlayout == 3){
					if (layoutstyle == 0) {
						evsaVelRecordLayoutType = EvsaVelRecordLayoutType.BRAC_RECORD_LAYOUT_THREE_VIEW;
						flags = setRecordlayoutMode(evsaVelRecordLayoutType);
					}else if(layoutstyle == 1){
						evsaVelRecordLayoutType = EvsaVelRecordLayoutType.BRAC_RECORD_LAYOUT_THREE_VIEW_AND_PIP_VIEW;
						flags = setRecordlayoutMode(evsaVelRecordLayoutType);
					}else if(layoutstyle == 2){
						evsaVelRecordLayoutType = EvsaVelRecordLayoutType.BRAC_RECORD_LAYOUT_THREE_VIEW_AND_VIEW;
						flags = setRecordlayoutMode(evsaVelRecordLayoutType);
					}
				}else if(recordlayout == 4){
					if (layoutstyle == 0) {
						evsaVelRecordLayoutType = EvsaVelRecordLayoutType.BRAC_RECORD_LAYOUT_FOUR_VIEW;
						flags = setRecordlayoutMode(evsaVelRecordLayoutType);
					}else if(layoutstyle == 1){
						evsaVelRecordLayoutType = EvsaVelRecordLayoutType.BRAC_RECORD_LAYOUT_FOUR_VIEW_AND_PIP_VIEW;
						flags = setRecordlayoutMode(evsaVelRecordLayoutType);
					}
				}else if(recordlayout == 9){
					evsaVelRecordLayoutType = EvsaVelRecordLayoutType.BRAC_RECORD_LAYOUT_NINE_VIEW;
					flags = setRecordlayoutMode(evsaVelRecordLayoutType);
				}
			}else if (recordOpt.getRecordlayout() != null) {
				evsaVelRecordLayoutType = recordOpt.getRecordlayout();
				flags = setRecordlayoutMode(evsaVelRecordLayoutType);
			}
			// The feature bits are added to the layout bits. Using + equals bitwise OR only while
			// the added values share no bits, which holds for these four bits and the layout
			// values up to 0x1B30.
			if (recordOpt.isOpenMD5()) {
				flags += 0x00040000;
			}
			if (recordOpt.isOpenSM3()) {
				flags += 0x00800000;
			}
			if (recordOpt.isDealException()) {
				flags += 0x04000000;
			}
			if (!recordOpt.isStrict()) {
				flags += 0x08000000;
			}
			if(szUserStr == null){
				szUserStr = new JSONObject();
			}
			// A non-zero getRecordFlags() is used as is and the computed bits are dropped, but the
			// layout keys already written into szUserStr stay.
			if (recordOpt != null) {
				mRecordFlags = recordOpt.getRecordFlags();
				if (mRecordFlags == 0) {
					int tempFlages = 0;
					// Example: default content (3), plus 0x2000, plus server mode with double view
					// (0x1004), plus flags 0x0B30, sums to 0x3B37.
					tempFlages += setRecordContent(recordOpt.getContent());
					tempFlages += 0x00002000;
					tempFlages += setModeFlag(recordOpt.getMode(), evsaVelRecordLayoutType);

					tempFlages += flags;

					mRecordFlags = tempFlages;
				}

			}
			// Control value 1 starts the recording; completeRecord later sends 0 with the same
			// mRecordFlags and user string.
			int result = evsaVelCoreSDK.StreamRecordCtrlEx(recordOpt.getUserID(),1,mRecordFlags,0,szUserStr.toString());
			// startTime is stamped only on a 0 result; any other code is logged and returned
			// unchanged.
			if (result == 0) {
				//录像成功
				Date d = new Date(); 
			    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
			    startTime = sdf.format(d); 
			} else {
				EvsaVelJournal.error("录制失败");
			}
			EvsaVelJournal.info("===开始录制："+result+"===");
			return result;
		}
	}
	//启动子录像任务
	public String startSegmentRecord(EvsaVelRecordOpt evsaVelRecordOpt) {
		// Same global core options as startRecord, now overwritten with this option's values.
		EvsaVelCoreSDK.SetSDKOptionString(12,evsaVelRecordOpt.getLocalFilePath());
		EvsaVelCoreSDK.SetSDKOptionInt(140,evsaVelRecordOpt.getFileType().type - 1);
		EvsaVelCoreSDK.SetSDKOptionString(73,"1");
		EvsaVelCoreSDK.SetSDKOptionInt(144,evsaVelRecordOpt.getRecordClipMode().clipMode - 2);
		if (evsaVelRecordOpt.getHeigh() != 0 && evsaVelRecordOpt.getWidth() != 0) {
			EvsaVelCoreSDK.SetSDKOptionInt(142,
					evsaVelRecordOpt.getHeigh());
			EvsaVelCoreSDK.SetSDKOptionInt(141,
					evsaVelRecordOpt.getWidth());
		}

		String taskGuid = EvsaVelCoreSDK.GetSDKOptionString(29);
		EvsaVelCoreSDK.SetSDKOptionString(135,"startSegmentRecord");
		JSONObject params = new JSONObject();
		params.put("taskguid", taskGuid);
		// getUserStr runs before getFlags, since getUserStr is what may replace
		// evsaVelRecordLayoutOPt. getFlags writes layout keys into the segment's user string.
		String userstr = getUserStr(evsaVelRecordOpt);
		// Saved so that the finally block can restore it even if getFlags throws. Without the
		// restore, completeRecord and the String overload would send the segment's user string.
		JSONObject mainUserStr = szUserStr;
		szUserStr = new JSONObject(userstr);
		// This local variable hides the field flags, so the field keeps the value startRecord gave
		// it.
		int flags;
		try {
			flags = getFlags(evsaVelRecordOpt);
			// Re-read after getFlags so that the layout keys it added are included.
			userstr = szUserStr.toString();
		} finally {
			szUserStr = mainUserStr;
		}
		params.put("flags", flags);
		params.put("userid", evsaVelRecordOpt.getUserID());
		params.put("start", "1"); // 0 结束录像 1 开始录像
		segmentRecordUserStr = userstr;
		JSONObject object = new JSONObject();
		object.put("filename", evsaVelRecordOpt.getFileName());
		params.put("userstr", segmentRecordUserStr);
		// The returned string is only logged, and startTime is overwritten even when the call
		// fails.
		String result = evsaVelCoreSDK.SDKControl(5, params.toString()); // 开启子录像
		Date d = new Date(); 
	    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
	    startTime = sdf.format(d); 
		EvsaVelJournal.info("===子录像任务开始录制："+result+"===");
		return taskGuid;
	}
	//启动子录像任务
	public String startSegmentRecord(String filename) {
		String taskGuid = EvsaVelCoreSDK.GetSDKOptionString(29);
		EvsaVelCoreSDK.SetSDKOptionString(135,"startSegmentRecord");
		JSONObject params = new JSONObject();
		params.put("taskguid", taskGuid);
		params.put("flags", flags);
		params.put("userid", recordOpt.getUserID());
		params.put("start", "1"); // 0 结束录像 1 开始录像
		// Round-tripping through a string gives a separate object, so the filename set here never
		// reaches the main szUserStr.
		String userstr = szUserStr.toString();
		JSONObject userStrJson = new JSONObject(userstr);
		userStrJson.put("filename",filename);
		// Here userstr goes in as a JSON object, while the option-based overload sends it as a
		// string.
		params.put("userstr",userStrJson);
		String result = evsaVelCoreSDK.SDKControl(5, params.toString()); // 开启子录像
		Date d = new Date(); 
	    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
	    startTime = sdf.format(d); 
		EvsaVelJournal.info("===子录像任务开始录制："+result+"===");
		return taskGuid;
	}
	//结束子录像任务
	public void completeSegmentRecord(String taskguid, String filename) {
		EvsaVelCoreSDK.SetSDKOptionString(135,"completeSegmentRecord");
		JSONObject params = new JSONObject();
		params.put("taskguid", taskguid);
		params.put("flags", flags);
		params.put("userid", recordOpt.getUserID());
		params.put("start", "0"); // 0 结束录像 1 开始录像
		String userstr = szUserStr.toString();
		JSONObject userStrJson = new JSONObject(userstr);
		userStrJson.put("filename",filename);
		params.put("userstr", userStrJson);
		String result = evsaVelCoreSDK.SDKControl(5, params.toString()); // 结束子录像
	    Date d = new Date(); 
	    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
	    endTime = sdf.format(d); 
		EvsaVelJournal.info("===子录像任务结束录制："+result+"===");
	}
	//录制过程中插入文件
	public int insertFileDuringRecord(int recordIndex,int streamIndex,String fileName) {
		int result = -1;
		if(String.valueOf(recordIndex) == null){
			EvsaVelJournal.error("recordindex="+recordIndex);
		}
		JSONObject obj = new JSONObject();
		try {
			obj.put("recordindex", recordIndex); // 录制索引
			obj.put("filename", fileName); // 文件名
			obj.put("userid", EvsaVelSDK.getInstance().myUserid); //用户ID
			obj.put("streamindex", streamIndex); // 音视频流
		} catch (JSONException e) {
			e.printStackTrace();
		}
		result = EvsaVelCoreSDK.SetSDKOptionString(146, obj.toString());
		EvsaVelJournal.info("==="+result+"===");
		return result;
	}
	// 回调
	public void OnEvsaVelRecordEvent(int userId, int errorCode, String filePath, int elapse, int flags,
			int param, String userStr) {
		// Done callback: wraps errorCode with its message and builds a payload from filePath,
		// elapse, both time stamps and the raw userStr.
		EvsaVelResult result = new EvsaVelResult(errorCode,EvsaVelErrorMsg.getErrorMsg(errorCode));
		JSONObject obj = new JSONObject();
		obj.put("filePath", filePath);
		obj.put("elapse", elapse);
		obj.put("startTime", startTime);
		obj.put("endTime", endTime);
		obj.put("userStr", userStr);
		// filemd5 is added as an empty string when userStr parses but has no such key; if userStr
		// fails to parse, the key is left out.
		if (!TextUtils.isEmpty(userStr)) {
			try {
				JSONObject userStrObject = new JSONObject(userStr);
				String filemd5 = userStrObject.has("filemd5") ? userStrObject.optString("filemd5") : "";
				obj.put("filemd5", filemd5);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		try {
			// When tagging is on, the tag session begun in OnEvsaVelRecordStart is completed and
			// its data attached; a JSON error only drops recordTagData. This line needs recordOpt
			// to be non-null.
			if(recordOpt.isTagFlag()){
				JSONArray recordTagData = new JSONArray(EvsaVelRecordTag.getInstance().completeRecordTag());
				obj.put("recordTagData", recordTagData);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The log line below runs whether or not a listener is set.
		if(recordEvent != null){
			recordEvent.onRecordDone(result,obj);
		}
		EvsaVelJournal.info("onRecordDoneresult:"+result.toString()+"JSONObject:"+obj.toString());
	}
	//录制前回调信息
	public void OnEvsaVelRecordPrepare(EvsaVelResult result, JSONObject jsonObject) {
		if (recordEvent != null) {
			recordEvent.onRecordPrepare(result,jsonObject);
		}
	}
	//录制开始回调信息
	public void OnEvsaVelRecordStart(EvsaVelResult result, JSONObject jsonObject) {
		// The tag session is started only when a listener is registered.
		if (recordEvent != null) {
			recordEvent.onRecordStart(result,jsonObject);
			StartRecordTagOpt opt = new StartRecordTagOpt();
			opt.setTagFileName(recordOpt.getTagFilename());
			// strJson is skipped when it is null, empty or the literal text null. A parse error is
			// printed, and the tag then starts without a tradeNo.
			if(recordOpt.getStrJson() != null && !"".equals(recordOpt.getStrJson()) && !"null".equals(recordOpt.getStrJson())){
				try {
					JSONObject jsonObject1 = new JSONObject(recordOpt.getStrJson());
					String tradeNo = jsonObject1.optString("tradeNo");
					opt.setTradeNo(tradeNo);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			EvsaVelRecordTag.getInstance().startRecordTag(opt);
		}
	}
	//录制参数设置
	private String getUserStr(EvsaVelRecordOpt opt) {
		JSONObject szUserStr = new JSONObject();
		if(opt.getEncryptionKey() != null && !"".equals(opt.getEncryptionKey().trim())){
			szUserStr.put("enckey",opt.getEncryptionKey().trim());
		}
		szUserStr.put("statusnotify",opt.getStatusnotify());
		szUserStr.put("tagfilename",opt.getTagFilename());

		if(opt.getFileName() != null){
			szUserStr.put("filename",opt.getFileName());
		}
		if(opt.getCategory() != null && !"".equals(opt.getCategory())){
			szUserStr.put("category",opt.getCategory());
		}
		JSONObject watermark = opt.setPicWatermark(opt.getPicAlpha(),opt.getPicPosx(),
				opt.getPicPosy(),opt.getOverlayimgwidth(),opt.getOverlayimgheight(),opt.getImagepath());
		JSONObject textOverlay = opt.setTextWatermark(opt.getFontcolor(),opt.getTextAlpha(),opt.getTextPosx(),
				opt.getTextPosy(),opt.getFontsize(),opt.getText(),opt.getFontfile(),opt.getUseservertTime());
		if (watermark.optString("imagepath").length() > 0 && textOverlay.optString("text").length() > 0) {
			szUserStr.put("watermark",watermark);
			szUserStr.put("textoverlay",textOverlay);
		}else if (watermark.optString("imagepath").length() > 0){ //正常设置
			szUserStr.put("watermark", watermark);
		}else if(textOverlay.optString("text").length() > 0) {
			szUserStr.put("textoverlay",textOverlay);
		}
		JSONObject recordParamJson =opt.setRecordParam(opt.getVideobitrate(),opt.getAudiobitrate(),opt.getFps(),
				opt.getChannels(),opt.getSamplepersec(),opt.getWidth(),opt.getHeigh(),opt.getRecordClipMode().clipMode-2);
		szUserStr.put("recordparam",recordParamJson);
		if (opt.getEvsaVelRecordLayoutOPt() != null) {
			evsaVelRecordLayoutOPt = opt.getEvsaVelRecordLayoutOPt();
		}

		JSONArray streamlist = new JSONArray();
		if(evsaVelRecordLayoutOPt != null && evsaVelRecordLayoutOPt.getStreamlist() != null) {
			// Unlike startRecord, an empty layout list does not abort: the list object itself is
			// put into the array, and streamlist is still stored.
			if (evsaVelRecordLayoutOPt.getStreamlist().size() <=0){
				EvsaVelJournal.error("streamlist = "+ evsaVelRecordLayoutOPt.getStreamlist());
				streamlist.put(evsaVelRecordLayoutOPt.getStreamlist());
			}else {
				for (int i = 0; i < evsaVelRecordLayoutOPt.getStreamlist().size(); i++) {
					JSONObject stream = new JSONObject();
					stream.put("userid",
							evsaVelRecordLayoutOPt.getStreamlist().get(i).getUserID());
					stream.put("streamindex", evsaVelRecordLayoutOPt.getStreamlist().get(i)
							.getStreamindex());
					stream.put("recordindex", evsaVelRecordLayoutOPt.getStreamlist().get(i)
							.getRecordindex());
					streamlist.put(stream);
				}
			}
			szUserStr.put("streamlist",streamlist);

		}else if(opt.getStreamlist() != null && !opt.getStreamlist().isEmpty()){
			for (EvsaVelRecordStreamOpt o : opt.getStreamlist()) {
				if(o != null){
					JSONObject jo=new JSONObject();
					jo.put("userid", o.getUserID());
					jo.put("streamindex", o.getStreamindex());
					jo.put("recordindex", o.getRecordindex());
					streamlist.put(jo);
				}
			}
			szUserStr.put("streamlist", streamlist);
		}

		szUserStr.put("strJson",opt.getStrJson());
		// Values here are read with optString, whereas startRecord reads them with getString.
		if(opt.getRecordExParam() != null){
			try {
				JSONObject jsonObject = new JSONObject(opt.getRecordExParam());
				Iterator<String> keys = jsonObject.keys();
				while(keys.hasNext()){
					String key = keys.next();
					String value = jsonObject.optString(key);
					szUserStr.put(key,value);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return szUserStr.toString();
	}

	/**
	 * Uses the same layout mapping as startRecord, except that recordlayout 1 always gives single
	 * view. It reads evsaVelRecordLayoutOPt as getUserStr last left it. Layout keys go into the
	 * field szUserStr, which startSegmentRecord points at the segment's user string. Unlike startRecord, it never
	 * consults getRecordFlags().
	 */
	private int getFlags(EvsaVelRecordOpt opt) {
		int recordFlag = 0;
		EvsaVelRecordLayoutType evsaVelRecordLayoutType = null;
		if(evsaVelRecordLayoutOPt != null){
			int recordlayout = evsaVelRecordLayoutOPt.getRecordlayout();
			int layoutstyle = evsaVelRecordLayoutOPt.getLayoutstyle();
			if(recordlayout > 9){
				evsaVelRecordLayoutType = EvsaVelRecordLayoutType.BRAC_RECORD_LAYOUT_SIXTEEN_VIEW;
				recordFlag = setRecordlayoutMode(evsaVelRecordLayoutType);
			}else if(recordlayout > 4 && recordlayout < 9){
				evsaVelRecordLayoutType = EvsaVelRecordLayoutType.BRAC_RECORD_LAYOUT_EIGHT_VIEW;
				recordFlag = setRecordlayoutMode(evsaVelRecordLayoutType);
			}else if(recordlayout == 1){
				evsaVelRecordLayoutType = EvsaVelRecordLayoutType.BRAC_RECORD_LAYOUT_SINGLE_VIEW;
				recordFlag = setRecordlayoutMode(evsaVelRecordLayoutType);
			}else if(recordlayout == 2){
				if(layoutstyle == 0) {
					evsaVelRecordLayoutType = EvsaVelRecordLayoutType.BRAC_RECORD_LAYOUT_DOUBLE_VIEW;
					recordFlag = setRecordlayoutMode(evsaVelRecordLayoutType);
				}else if(layoutstyle == 1){
					evsaVelRecordLayoutType = EvsaVelRecordLayoutType.BRAC_RECORD_LAYOUT_DOUBLE_PIP_VIEW;
					recordFlag = setRecordlayoutMode(evsaVelRecordLayoutType);
				}else if(layoutstyle == 2){
					evsaVelRecordLayoutType = EvsaVelRecordLayoutType.BRAC_RECORD_LAYOUT_DOUBLE_PIP_VIEW_RIGHT_UP;
					recordFlag = setRecordlayoutMode(evsaVelRecordLayoutType);
				}else if(layoutstyle == 3){
					evsaVelRecordLayoutType = EvsaVelRecordLayoutType.BRAC_RECORD_LAYOUT_DOUBLE_PIP_VIEW_LEFT_DOWN;
					recordFlag = setRecordlayoutMode(evsaVelRecordLayoutType);
				}else if(layoutstyle == 4){
					evsaVelRecordLayoutType = EvsaVelRecordLayoutType.BRAC_RECORD_LAYOUT_DOUBLE_PIP_VIEW_LEFT_UP;
					recordFlag = setRecordlayoutMode(evsaVelRecordLayoutType);
				}
			}else if(recordlayout == 3){
				if (layoutstyle == 0) {
					evsaVelRecordLayoutType = EvsaVelRecordLayoutType.BRAC_RECORD_LAYOUT_THREE_VIEW;
					recordFlag = setRecordlayoutMode(evsaVelRecordLayoutType);
				}else if(layoutstyle == 1){
					evsaVelRecordLayoutType = EvsaVelRecordLayoutType.BRAC_RECORD_LAYOUT_THREE_VIEW_AND_PIP_VIEW;
					recordFlag = setRecordlayoutMode(evsaVelRecordLayoutType);
				}else if(layoutstyle == 2){
					evsaVelRecordLayoutType = EvsaVelRecordLayoutType.BRAC_RECORD_LAYOUT_THREE_VIEW_AND_VIEW;
					recordFlag = setRecordlayoutMode(evsaVelRecordLayoutType);
				}
			}else if(recordlayout == 4){
				if (layoutstyle == 0) {
					evsaVelRecordLayoutType = EvsaVelRecordLayoutType.BRAC_RECORD_LAYOUT_FOUR_VIEW;
					recordFlag = setRecordlayoutMode(evsaVelRecordLayoutType);
				}else if(layoutstyle == 1){
					evsaVelRecordLayoutType = EvsaVelRecordLayoutType.BRAC_RECORD_LAYOUT_FOUR_VIEW_AND_PIP_VIEW;
					recordFlag = setRecordlayoutMode(evsaVelRecordLayoutType);
				}
			}else if(recordlayout == 9){
				evsaVelRecordLayoutType = EvsaVelRecordLayoutType.BRAC_RECORD_LAYOUT_NINE_VIEW;
				recordFlag = setRecordlayoutMode(evsaVelRecordLayoutType);
			}
		}else if (opt.getRecordlayout() != null) {
			evsaVelRecordLayoutType = opt.getRecordlayout();
			recordFlag = setRecordlayoutMode(evsaVelRecordLayoutType);
		}
		if (opt.isOpenMD5()) {
			recordFlag += 0x00040000;
		}
		if (opt.isOpenSM3()) {
			recordFlag += 0x00800000;
		}
		if (opt.isDealException()) {
			recordFlag += 0x04000000;
		}
		if (!opt.isStrict()) {
			recordFlag += 0x08000000;
		}
			// Content, the 0x2000 bit and the mode bits are always added here. Example: four view
			// style 0 (0x0B30), MD5 on (0x40000), default content (3), 0x2000 and stream mode with
			// that layout (0x4) give 0x42B37.
			recordFlag += setRecordContent(opt.getContent());
			recordFlag += 0x00002000;
			recordFlag += setModeFlag(opt.getMode(), evsaVelRecordLayoutType);
		return recordFlag;
	}
	//录像模式
	public int setModeFlag(EvsaVelRecordMode mode) {
		return setModeFlag(mode, recordOpt.getRecordlayout());
	}

	/**
	 * Server and stream modes share one value set: 0x1004 for double or double-PiP view, 0x1034
	 * for single view, and 0x4 for any other or null layout. All other modes give 0. A null mode
	 * throws NullPointerException from the switch.
	 */
	private int setModeFlag(EvsaVelRecordMode mode, EvsaVelRecordLayoutType layout) {
		int setModeReturn = 0;
		switch (mode) {
		case BRAC_RECORD_SERVER_MODE:// 服务模式
		case BRAC_RECORD_STREAM_MODE:// 流模式
			if (layout == EvsaVelRecordLayoutType.BRAC_RECORD_LAYOUT_DOUBLE_VIEW
					|| layout == EvsaVelRecordLayoutType.BRAC_RECORD_LAYOUT_DOUBLE_PIP_VIEW) {
				setModeReturn = 0x00001004;
			}else if (layout == EvsaVelRecordLayoutType.BRAC_RECORD_LAYOUT_SINGLE_VIEW) {
				setModeReturn = 0x00001034;
			} else {
				setModeReturn = 0x00000004;
			}
			break;
		}
		return setModeReturn;
	}
	//录像布局方式
	private int setRecordlayoutMode(EvsaVelRecordLayoutType type) {
		int setRecordlayoutReturn = 0;
		switch (type) {
		case BRAC_RECORD_LAYOUT_SINGLE_VIEW:
			setRecordlayoutReturn = 0x00000800;
			break;
		// Same keys and bits as double PiP view, except that recordlayout is 1.
		case BRAC_RECORD_LAYOUT_DOUBLE_PIP_SINGLE_VIEW:
			szUserStr.put("layoutstyle", 1);
			szUserStr.put("recordlayout", 1);
			setRecordlayoutReturn = 0x00000A30;
			break;
		case BRAC_RECORD_LAYOUT_DOUBLE_VIEW:
			szUserStr.put("layoutstyle", 0);
			szUserStr.put("recordlayout", 2);
			setRecordlayoutReturn = 0x00000B30;
			break;
		case BRAC_RECORD_LAYOUT_DOUBLE_PIP_VIEW:
			szUserStr.put("layoutstyle", 1);
			szUserStr.put("recordlayout", 2);
			setRecordlayoutReturn = 0x00000A30;
			break;
		case BRAC_RECORD_LAYOUT_DOUBLE_PIP_VIEW_RIGHT_UP:
//			分佈圖中右上角分佈
			szUserStr.put("layoutstyle", 2);
			szUserStr.put("recordlayout", 2);
			setRecordlayoutReturn = 0x00000A30;
			break;
		case BRAC_RECORD_LAYOUT_DOUBLE_PIP_VIEW_LEFT_DOWN:
//			分佈圖中左下角分佈
			szUserStr.put("layoutstyle", 3);
			szUserStr.put("recordlayout", 2);
			setRecordlayoutReturn = 0x00000A30;
			break;
		case BRAC_RECORD_LAYOUT_DOUBLE_PIP_VIEW_LEFT_UP:
//			分佈圖中左上角分佈
			szUserStr.put("layoutstyle", 4);
			szUserStr.put("recordlayout", 2);
			setRecordlayoutReturn = 0x00000A30;
			break;
		case BRAC_RECORD_LAYOUT_THREE_VIEW:
			szUserStr.put("layoutstyle", 0);
			szUserStr.put("recordlayout", 3);
			setRecordlayoutReturn = 0x00000B30;
			break;
		case BRAC_RECORD_LAYOUT_THREE_VIEW_AND_PIP_VIEW:
			szUserStr.put("layoutstyle", 1);
			szUserStr.put("recordlayout", 3);
			setRecordlayoutReturn = 0x00000B30;
			break;
		case BRAC_RECORD_LAYOUT_THREE_VIEW_AND_VIEW:
			szUserStr.put("layoutstyle", 2);
			szUserStr.put("recordlayout", 3);
			setRecordlayoutReturn = 0x00000B30;
			break;
		case BRAC_RECORD_LAYOUT_FOUR_VIEW:
			szUserStr.put("layoutstyle", 0);
			szUserStr.put("recordlayout", 4);
			setRecordlayoutReturn = 0x00000B30;
			break;
		case BRAC_RECORD_LAYOUT_FOUR_VIEW_AND_PIP_VIEW:
			szUserStr.put("layoutstyle", 1);
			szUserStr.put("recordlayout", 4);
			setRecordlayoutReturn = 0x00000B30;
			break;
		// Nine, eight and sixteen views write only recordlayout, so any earlier layoutstyle key is
		// left as it was.
		case BRAC_RECORD_LAYOUT_NINE_VIEW:
			szUserStr.put("recordlayout", 9);
			setRecordlayoutReturn = 0x00000B30;
			break;
		case BRAC_RECORD_LAYOUT_EIGHT_VIEW:
			szUserStr.put("recordlayout", 8);
			setRecordlayoutReturn = 0x00000B30;
			break;
		case BRAC_RECORD_LAYOUT_SIXTEEN_VIEW:
			szUserStr.put("recordlayout", 16);
			setRecordlayoutReturn = 0x00001B30;
			break;
		}
		return setRecordlayoutReturn;
	}
	
	// 录制内容配置
	public int setRecordContent(EvsaVelRecordContent content) {
		int contentFlag = 0x00000001;
		switch (content) {
		case BRAC_RECORD_AUDIO:// 录制音频
				contentFlag = 0x00000002;
			break;
		case BRAC_RECORD_DEFAULT_CONTENT:
				contentFlag = 0x00000003;
			break;
		}
		return contentFlag;
	}

	/**
	 * Pushes changed stream and layout settings for the running recording through SDKControl code
	 * 98 and returns its errorcode. It adds to the existing szUserStr instead of rebuilding it, so
	 * the new keys also go out with later completeRecord and segment calls.
	 */
	public int uploadRecordOpt(EvsaVelRecordOpt evsaVelRecordOpt) {
		int errorCode = 0;
		if (evsaVelRecordOpt == null) {
			EvsaVelJournal.error("录制失败参数错误");
			return 100701;
		}

		if(szUserStr == null){
			szUserStr = new JSONObject();
		}

		EvsaVelRecordLayoutOpt evsaVelRecordLayoutOpt = evsaVelRecordOpt.getEvsaVelRecordLayoutOPt();
		JSONArray streamlist = new JSONArray();
		// With a layout option, its raw layoutstyle and recordlayout numbers are stored as they
		// are, without mapping through the layout enum.
		if(evsaVelRecordLayoutOpt != null && evsaVelRecordLayoutOpt.getStreamlist() != null) {
			// An empty list returns -2 before anything is sent, though szUserStr may already have
			// been created above.
			if (evsaVelRecordLayoutOpt.getStreamlist().size() <= 0) {
				EvsaVelJournal.error("streamlist = " + evsaVelRecordLayoutOpt.getStreamlist());
				streamlist.put(evsaVelRecordLayoutOpt.getStreamlist());
				return -2;
			}

			for (int j = 0; j < evsaVelRecordLayoutOpt.getStreamlist().size(); j++) {
				JSONObject stream = new JSONObject();
				stream.put("userid",
						evsaVelRecordLayoutOpt.getStreamlist().get(j).getUserID());
				stream.put("streamindex", evsaVelRecordLayoutOpt.getStreamlist().get(j)
						.getStreamindex());
				stream.put("recordindex", evsaVelRecordLayoutOpt.getStreamlist().get(j)
						.getRecordindex());
				streamlist.put(stream);
			}
			szUserStr.put("streamlist",streamlist);

			szUserStr.put("layoutstyle",evsaVelRecordLayoutOpt.getLayoutstyle());

			szUserStr.put("recordlayout",evsaVelRecordLayoutOpt.getRecordlayout());

		}else if(evsaVelRecordOpt.getStreamlist() != null){
			// Unlike startRecord, an empty option list is rejected with -2 here instead of being
			// skipped.
			if (evsaVelRecordOpt.getStreamlist().size() <= 0) {
				EvsaVelJournal.error("streamlist = " + evsaVelRecordOpt.getStreamlist());
				streamlist.put(evsaVelRecordOpt.getStreamlist());
				return -2;
			}
			for (int j = 0; j < evsaVelRecordOpt.getStreamlist().size(); j++) {
				JSONObject stream = new JSONObject();
				stream.put("userid",
						evsaVelRecordOpt.getStreamlist().get(j).getUserID());
				stream.put("streamindex", evsaVelRecordOpt.getStreamlist().get(j)
						.getStreamindex());
				stream.put("recordindex", evsaVelRecordOpt.getStreamlist().get(j)
						.getRecordindex());
				streamlist.put(stream);
			}
			szUserStr.put("streamlist",streamlist);

			// Called only for its side effect of writing layoutstyle and recordlayout into
			// szUserStr. It is skipped when getRecordlayout() is null.
			if (evsaVelRecordOpt.getRecordlayout() != null) {
				setRecordlayoutMode(evsaVelRecordOpt.getRecordlayout());
			}

		}

		// Sends the field flags, which holds startRecord's layout and feature bits, not
		// mRecordFlags; neither field is updated here.
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("userid",evsaVelRecordOpt.getUserID());
		jsonObject.put("strparam",szUserStr);
		jsonObject.put("recordflags",flags);
		String result = evsaVelCoreSDK.SDKControl(98,jsonObject.toString());
		EvsaVelJournal.info("===更新录像参数："+result+"===");
		EvsaVelCoreSDK.Log("uploadRecordOpt result: " + result);
		// A result that doesn't parse as JSON leaves errorCode at 0.
		try {
			errorCode = new JSONObject(result).optInt("errorcode");
		} catch (JSONException e) {
		}

		return errorCode;
	}

	// 结束录制
	public int completeRecord() {
		// Re-fetched here, so after completeRecord the field is also set for later segment or
		// upload calls.
		evsaVelCoreSDK = EvsaVelCoreSDK.getInstance(null);
		int result = evsaVelCoreSDK.StreamRecordCtrlEx(recordOpt.getUserID(),0,mRecordFlags,0,szUserStr.toString());
		if (result == 0) {
			//录像成功
		    Date d = new Date(); 
		    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		    endTime = sdf.format(d); 
		} else {
			EvsaVelJournal.error("录制失败");
		}
		EvsaVelJournal.info("===结束录制："+result+"===");
		return result;
	}
}
