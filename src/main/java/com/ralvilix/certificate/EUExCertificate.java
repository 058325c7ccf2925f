/*
 * Offers the certificate service to a web page as plugin calls. Each public method takes a string
 * array from the page, checks the arguments, calls CertService and reports the result by running a
 * JavaScript callback. initZD, filesExists and sign append _zd to the user id, so all three
 * address the same keystore file.
 */
package com.ralvilix.certificate;

import android.content.Context;
import android.util.Log;

import java.net.URLEncoder;

import org.zywx.wbpalmstar.engine.EBrowserView;
import org.zywx.wbpalmstar.engine.universalex.EUExBase;

public class EUExCertificate extends EUExBase {
	
	private Context mContext;
	/**
	 * One CertService per plugin instance; initZD stores the key pair that createKey cached in it,
	 * so both calls must run on this same object.
	 */
	private CertService mCs;
	
	public EUExCertificate(Context context, EBrowserView view) {
		super(context, view);
		mCs = new CertService();
		mContext = context;
	}

	/**
	 * 生成p10请求
	 * @param params
	 */
	public void createKey(String[] params) {
		if (params.length != 1) {
			throw new RuntimeException("请传入userid");
		}
		String userId = params[0];
		if (userId == null || userId.trim().length() == 0) {
			throw new RuntimeException("请传入userid");
		}
		// A null request from createP10 reaches the callback as the text null.
		String p10 = mCs.createP10(mContext, userId);
		callBackPluginJs("uexCertificate.cbCreateKey", p10);
	}
	/**
	 * 导入base64格式的证书
	 * @param params
	 */
	public void initZD(String[] params) {
		if (params.length != 2) {
			throw new RuntimeException("需要2个参数，目前参数个数为 " + params.length);
		}
		String userId = params[0];
		if (userId == null || userId.trim().length() == 0) {
			throw new RuntimeException("请传入userid");
		}
		String content = params[1];
		if (content == null || content.trim().length() == 0) {
			throw new RuntimeException("请传入content");//证书内容
		}
		try {
			Log.i("certlog", "initZD "+content);
			String pwd = "<KEYSTORE_PASSWORD>";
			userId += "_zd";
			Log.i("certlog", "gogogo");
			mCs.importCert(mContext, userId, content, pwd);
			callBackPluginJs("uexCertificate.cbInitZD", String.valueOf(true));
			Log.i("certlog", "finish");
		} catch (Exception e) {
			// Any failure, such as an unparsable certificate or no earlier createKey, is reported
			// as false.
			callBackPluginJs("uexCertificate.cbInitZD", String.valueOf(false));
			e.printStackTrace();
			Log.i("certlog", "Error!! "+e.getLocalizedMessage());
		}
	}
	/**
	 * 判断证书是否存在
	 * @param params
	 */
	public void filesExists(String[] params) {
		if (params.length != 1) {
			throw new RuntimeException("请传入userid");
		}
		String userId = params[0];
		if (userId == null || userId.trim().length() == 0) {
			throw new RuntimeException("请传入userid");
		}
		String pwd = "<KEYSTORE_PASSWORD>";
		userId += "_zd";
		boolean result = false;
		// True only when the keystore file opens with this password and holds a key entry with a
		// certificate.
		CertificateInfo info = mCs.getCertificateInfo(mContext, userId, pwd);
		if (info != null) {
			result = true;
		}
		callBackPluginJs("uexCertificate.cbFilesExists", String.valueOf(result));
	}
	/**
	 * 签名
	 * @param params
	 */
	public void sign(String[] params) {
		// Reads params[0] and params[1] without a length check, so a shorter array throws
		// ArrayIndexOutOfBoundsException.
		String userId = params[0];
		if (userId == null || userId.trim().length() == 0) {
			throw new RuntimeException("请传入userid");
		}
		String content = params[1];
		if (content == null || content.trim().length() == 0) {
			throw new RuntimeException("请传入content");//签名内容
		}
		userId += "_zd";
		String pwd = "<KEYSTORE_PASSWORD>";
		try {
			content = mCs.attachedSign(mContext, userId, content.getBytes(), pwd);//使用原文签名
			// URL-encoding turns the base64 characters '+', '/' and '=' into percent escapes
			// before the result is placed in the JavaScript call.
			content = URLEncoder.encode(content, "UTF-8");
			callBackPluginJs("uexCertificate.cbSign", content);
		} catch (Exception e) {
			callBackPluginJs("uexCertificate.cbSign", String.valueOf(false));
			e.printStackTrace();
		}
	}
	
	private void callBackPluginJs(String methodName, String jsonData) {
		// The callback runs only if the named function exists on the page; jsonData is placed
		// between single quotes as given.
		String js = "javascript:if(" + methodName + "){" + methodName + "('0','0','" + jsonData + "');}";
		onCallback(js);
	}

	@Override
	protected boolean clean() {
		return false;
	}
	
}
