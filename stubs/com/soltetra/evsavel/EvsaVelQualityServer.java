// Stand-in for the AI double-recording business platform behind the video server's business channel
// (SDKControl 100), which can't be had here: the broker's business orders, customer photos, quality
// rules (the script) and quality items, and the trades that a recording creates and updates. It
// answers the self-record SDK's commands in that platform's format ({"errorcode","msg","content"}).
// The business orders, photos, rules and items are what the broker has set up (the scenario: tests
// add them, reset() clears them); trades are created and updated from the requests.
package com.soltetra.evsavel;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class EvsaVelQualityServer {
  static final List<String> COMMANDS = Arrays.asList("getBusinessInfoByNo", "getCustomerPic", "handleFiles",
      "addTrade", "addAndGetQualityRule", "getQualityItem", "updateTrade", "saveRealTag", "addQualityScore",
      "addAndGetQualityVideo", "addQualityPDF", "bindTradeFile");

  /** Business orders by serial number: the token issued with each, and its business info. */
  private static final Map<String, String> tokens = new HashMap<>();
  private static final Map<String, JSONObject> businesses = new HashMap<>();
  /** Customer photos (base64) by customer id. */
  private static final Map<String, String> photos = new HashMap<>();
  /** Script lines by business code, quality settings and items by route (sysID). */
  private static final Map<String, JSONArray> rules = new HashMap<>();
  private static final Map<String, JSONObject> items = new HashMap<>();
  /** The trades recordings have created, by trade number, with everything sent for each. */
  public static final Map<String, JSONObject> trades = new LinkedHashMap<>();
  private static int nextTrade;
  private static int nextFile;

  private EvsaVelQualityServer() {
  }

  public static synchronized void reset() {
    tokens.clear();
    businesses.clear();
    photos.clear();
    rules.clear();
    items.clear();
    trades.clear();
    nextTrade = 1;
    nextFile = 1;
  }

  /** A business order the broker has set up for a customer. */
  public static synchronized void addBusiness(String serialNumber, String token, JSONObject businessInfo) {
    tokens.put(serialNumber, token);
    businesses.put(serialNumber, businessInfo);
  }

  public static synchronized void addCustomerPhoto(String customerId, String base64) {
    photos.put(customerId, base64);
  }

  /** The script of a business: entries {"type","broadcast","id"}. */
  public static synchronized void addQualityRules(String businessCode, JSONArray list) {
    rules.put(businessCode, list);
  }

  /** Quality settings (checkNum, compareNum, answerDuration ...) and items ("list") of a route. */
  public static synchronized void addQualityItems(String routeCode, JSONObject content) {
    items.put(routeCode, content);
  }

  static boolean serves(String command) {
    return COMMANDS.contains(command);
  }

  static synchronized JSONObject reply(JSONObject reply, String command, Object p) throws JSONException {
    String text = p == null ? "" : p.toString();
    if ("handleFiles".equals(command)) {
      return ok(reply, handleFiles(new JSONArray(text)));
    }
    JSONObject params = p instanceof JSONObject ? (JSONObject) p : EvsaVelCoreSDK.json(text);
    switch (command) {
      case "getBusinessInfoByNo": {
        String no = params.optString("busSerialNumber");
        if (!businesses.containsKey(no) || !TextUtils.equals(tokens.get(no), params.optString("token"))) {
          return fail(reply, "业务不存在或令牌无效");
        }
        return ok(reply, new JSONObject().put("businessInfo", businesses.get(no)));
      }
      case "getCustomerPic": {
        String photo = photos.get(params.optString("customerId"));
        return photo == null ? fail(reply, "客户照片不存在") : ok(reply, new JSONObject().put("pictureUrl", photo));
      }
      case "addTrade": {
        String tradeNo = "T" + nextTrade++;
        trades.put(tradeNo, new JSONObject(params.toString()));
        return ok(reply, tradeNo);
      }
      case "addAndGetQualityRule": {
        if (!trades.containsKey(params.optString("tradeNo"))) {
          return fail(reply, "流水不存在");
        }
        String businessCode = EvsaVelCoreSDK.json(params.optString("routeCode")).optString("businessCode");
        JSONArray list = rules.get(businessCode);
        return ok(reply, new JSONObject().put("list", list == null ? new JSONArray() : list));
      }
      case "getQualityItem": {
        JSONObject content = items.get(params.optString("routeCode"));
        return ok(reply, content == null ? new JSONObject().put("list", new JSONArray()) : content);
      }
      default: {
        // Updates of a trade (its number given, or in each entry of a list): the trade must exist;
        // what is sent is kept under the command.
        JSONArray list = params.optJSONArray("list");
        String tradeNo = params.optString("tradeNo",
            list != null && list.length() > 0 ? list.optJSONObject(0).optString("tradeNo") : "");
        JSONObject trade = trades.get(tradeNo);
        if (trade == null) {
          return fail(reply, "流水不存在");
        }
        JSONArray sent = trade.optJSONArray(command);
        trade.put(command, (sent == null ? new JSONArray() : sent).put(params));
        for (Iterator<String> it = params.keys(); it.hasNext(); ) {
          String k = it.next();
          if (k.endsWith("Status")) {
            trade.put(k, params.get(k));
          }
        }
        return ok(reply, new JSONObject().put("tradeNo", tradeNo));
      }
    }
  }

  /** Stores each base64 file on the file server and lists it with its id and address. */
  private static JSONArray handleFiles(JSONArray files) throws JSONException {
    JSONArray handled = new JSONArray();
    for (int i = 0; i < files.length(); i++) {
      JSONObject f = files.getJSONObject(i);
      String fileId = "F" + nextFile++;
      File stored = new File(EvsaVelServer.fileServerDir, fileId + ".jpg");
      stored.getParentFile().mkdirs();
      try (OutputStream out = new FileOutputStream(stored)) {
        out.write(android.util.Base64.decode(f.optString("fileBase64"), android.util.Base64.DEFAULT));
      } catch (IOException | IllegalArgumentException e) {
        continue;
      }
      handled.put(new JSONObject().put("fileId", fileId).put("type", f.optString("type"))
          .put("fileType", f.optString("fileType")).put("fullUrl", stored.toURI().toString()));
    }
    return handled;
  }

  private static JSONObject ok(JSONObject reply, Object content) throws JSONException {
    return reply.put("errorcode", 0).put("msg", "success").put("content", content);
  }

  private static JSONObject fail(JSONObject reply, String msg) throws JSONException {
    return reply.put("errorcode", 1).put("msg", msg);
  }
}
