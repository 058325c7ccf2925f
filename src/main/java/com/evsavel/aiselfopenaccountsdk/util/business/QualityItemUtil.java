/*
 * Keeps quality-check scores per item in an insertion-ordered map keyed by item key, deducts from
 * them as record tags are evaluated, and sums them into the PG entry. The map must be supplied
 * through setQualityItemMap, and compareNum set, before scoring. Most readers return -1 or null,
 * and most mutators do nothing, when the map is null or the key is absent. calculationQualityScore
 * applies deductions through the shared instance and then recomputes the total. isPass compares
 * that total with PG's benchmark, and getSendQualityItemScoreData serializes the same map for
 * submission.
 */
package com.evsavel.aiselfopenaccountsdk.util.business;

import com.evsavel.aiselfopenaccountsdk.model.QualityItem;
import com.soltetra.evsavel.main.EvsaVelSDK;
import com.soltetra.evsavel.record.recordtag.EvsaVelRecordTagData;
import com.soltetra.evsavel.util.json.JSONArray;
import com.soltetra.evsavel.util.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class QualityItemUtil {
    /**
     * JSON field names written into each item object by getSendQualityItemScoreData.
     */
    private final String TRADE_NO = "tradeNo";
    private final String ITEM_KEY = "itemKey";
    private final String SCORE_ITEM = "scoreItem";
    private final String PRESET_SCORE = "presetScore";
    private final String ACTUAL_SCORE = "actualScore";
    private final String APP_ID = "appId";

    public static final String IB = "IB";//陌生来电
    public static final String CF = "CF";//初审比对
    public static final String CSF = "CSF";//二审比对
    public static final String QA = "QA";//常见问题回答
    public static final String PG = "PG";//视频通话过程
    /**
     * Only a default: isPass overwrites it with PG's benchmark on every call.
     */
    private int QUALITY_PASS_SCORE = 80;

    private int checkNum = 1;// 审核次数
    private int compareNum = 1; // 比对次数 1-仅初审  2-初审、二审
    /**
     * Iteration order is insertion order, which decides both the payload order and which entries
     * follow CSF.
     */
    private LinkedHashMap<String, QualityItem> qualityItemMap;

    /**
     * Lazily creates one shared instance under the class lock. The constructor is public, so other
     * instances can exist, but calculationQualityScore always deducts through this shared one.
     */
    public static synchronized QualityItemUtil getInstance() {
        if (qualityItemUtil == null) {
            qualityItemUtil = new QualityItemUtil();
        }
        return qualityItemUtil;
    }

    private static QualityItemUtil qualityItemUtil;

    public QualityItemUtil() {

    }

    /**
     * Returns the item's configured full score, not its current score.
     */
    public int getItemScore(String itemName) {
        if (qualityItemMap == null) {
            return -1;
        }
        if (!qualityItemMap.containsKey(itemName)) {
            return -1;
        }
        return qualityItemMap.get(itemName).getItemScore();
    }

    public int getActualScore(String itemName) {
        if (qualityItemMap == null) {
            return -1;
        }
        if (!qualityItemMap.containsKey(itemName)) {
            return -1;
        }
        return qualityItemMap.get(itemName).getActualScore();
    }

    public int getItemPassScore(String itemName) {
        if (qualityItemMap == null) {
            return -1;
        }
        if (!qualityItemMap.containsKey(itemName)) {
            return -1;
        }
        return qualityItemMap.get(itemName).getItemBenchmark();
    }

    /**
     * Requires the map to be set and to contain the key.
     */
    public int getItemDeduct(String itemName) {
        return qualityItemMap.get(itemName).getItemDeduct();
    }

    public String getItemName(String itemName) {
        if (qualityItemMap == null) {
            return null;
        }
        if (!qualityItemMap.containsKey(itemName)) {
            return null;
        }
        return qualityItemMap.get(itemName).getItemName();
    }

    /**
     * Sums the actual scores of every item except PG and stores the sum as PG's actual score, so
     * PG acts as the total row; e.g. IB 20, CF 30, QA 40 gives PG an actual score of 90. Requires
     * a PG entry in the map.
     */
    public int getTotalScore() {
        int sum = 0;
        for (Map.Entry<String, QualityItem> entry : qualityItemMap.entrySet()) {
            String key = entry.getKey();
            if (!PG.equals(key)) {
                int score = entry.getValue().getActualScore();
                sum += score;
            }
        }
        qualityItemMap.get("PG").setActualScore(sum);
        return sum;
    }

    /**
     * Subtracts the item's per-hit deduction, clamped at 0; e.g. actual 20 with deduct 15 becomes
     * 5, then 0 on the next call.
     */
    public void minusScore(String itemName) {
        if (qualityItemMap == null) {
            return;
        }
        if (!qualityItemMap.containsKey(itemName)) {
            return;
        }
        int score = qualityItemMap.get(itemName).getActualScore() - qualityItemMap.get(itemName).getItemDeduct();
        if (score < 0) {
            score = 0;
        }
        qualityItemMap.get(itemName).setActualScore(score);
    }

    /**
     * Same clamp at 0, but with a caller-given amount.
     */
    public void minusScore(String itemName, int deducScore) {
        if (qualityItemMap == null) {
            return;
        }
        if (!qualityItemMap.containsKey(itemName)) {
            return;
        }
        int score = qualityItemMap.get(itemName).getActualScore() - deducScore;
        if (score < 0) {
            score = 0;
        }
        qualityItemMap.get(itemName).setActualScore(score);
    }

    /**
     * Like minusScore, but uses the item's second deduction amount.
     */
    public void minusSecondScore(String itemName) {
        if (qualityItemMap == null) {
            return;
        }
        if (!qualityItemMap.containsKey(itemName)) {
            return;
        }
        int score = qualityItemMap.get(itemName).getActualScore() - qualityItemMap.get(itemName).getItemSecondDeduct();
        if (score < 0) {
            score = 0;
        }
        qualityItemMap.get(itemName).setActualScore(score);
    }

    /**
     * Recomputes the total first, which also updates PG's actual score, then uses PG's benchmark
     * as the threshold; equal to the threshold passes.
     */
    public boolean isPass() {
        int totalScore = getTotalScore();
        QUALITY_PASS_SCORE = getItemPassScore(QualityItemUtil.PG);
        if(totalScore >= QUALITY_PASS_SCORE){
            return true;
        }else {
            return false;
        }
    }

    /**
     * Zeroes every entry, including PG.
     */
    public void allScoreZero() {
        if (qualityItemMap == null) {
            return;
        }
        for (Map.Entry<String, QualityItem> entry : qualityItemMap.entrySet()) {
            String key = entry.getKey();
            qualityItemMap.get(key).setActualScore(0);
        }
    }

    /**
     * Type 1 tags count consecutive failures: the 1st failure deducts once, the 2nd deducts once
     * plus 10, and the 3rd and later deduct once plus the full item score. A passing type 1 tag
     * resets the run, while tags of other types leave it alone. E.g. IB 20 with deduct 5: 15, then
     * 10 and 0.
     */
    public void calculationQualityScore(List<EvsaVelRecordTagData> recordTagDatas){
        int ibcount = 0;
        for (EvsaVelRecordTagData data : recordTagDatas){
            if (data.getType() == 1){//陌生来电
                if (data.getCheckStatus() == 1){
                    ibcount += 1;
                    getInstance().minusScore(QualityItemUtil.IB);
                    if (ibcount == 2){
                        getInstance().minusScore(QualityItemUtil.IB,10);
                    }else if (ibcount >= 3){
                        getInstance().minusScore(QualityItemUtil.IB,getInstance().getItemScore(QualityItemUtil.IB));
                    }
                } else {
                    // 计数重新开始
                    ibcount = 0;
                }
            }else if (data.getType() == 2){
                if (data.getCheckStatus() == 1){
                    // compareNum is read from this instance, while the deductions go to the shared
                    // instance.
                    if (compareNum == 1){// 如果比对次数为1  只一次比对 没有二审比对
                        getInstance().minusScore(QualityItemUtil.CF);
                    }else if (compareNum == 2){
                        // Missing src1_score or src2_score fields read as 0 through optInt, so
                        // against any positive benchmark they count as failed.
                        JSONObject jsonObject = new JSONObject(data.getResult());
                        int srcOneScore = jsonObject.optInt("src1_score");
                        int srcTwoScore = jsonObject.optInt("src2_score");
                        if (srcOneScore < getItemPassScore(QualityItemUtil.CF)){//初审比对未通过
                            getInstance().minusScore(QualityItemUtil.CF);
                        }
                        if (srcTwoScore < getItemPassScore(QualityItemUtil.CSF)){//二审比对未通过
                            getInstance().minusScore(QualityItemUtil.CSF);
                        }
                    }
                }
            }else if (data.getType() == 4){
                if (data.getCheckStatus() == 1){//质检问答
                    getInstance().minusScore(QualityItemUtil.QA);
                }
            }
        }

        // Recomputed here so PG's actual score reflects this pass's deductions.
        getTotalScore();
    }

    public int getCheckNum() {
        return checkNum;
    }

    public int getCompareNum() {
        return compareNum;
    }

    public void setCheckNum(int checkNum) {
        this.checkNum = checkNum;
    }

    public void setCompareNum(int compareNum) {
        this.compareNum = compareNum;
    }

    /**
     * Builds {"list":[...]} with one object per item in map order, each carrying the given trade
     * number and the SDK's login app id. Returns an empty string when no map is set.
     */
    public String getSendQualityItemScoreData(String tradeNo) {
        if(qualityItemMap == null){
            return "";
        }
        JSONArray jsonArray = new JSONArray();
        for (Map.Entry<String, QualityItem> entry : qualityItemMap.entrySet()) {
            // break, not skip: with a single comparison, CSF and every entry after it in the map
            // are left out.
            if(compareNum == 1 && QualityItemUtil.CSF.equals(entry.getKey())){
                break;
            }
            QualityItem qualityItem = entry.getValue();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(TRADE_NO, tradeNo);
            jsonObject.put(ITEM_KEY, qualityItem.getItemKey());
            jsonObject.put(SCORE_ITEM, qualityItem.getItemName());
            // For PG the preset score sent is its pass benchmark; for every other item it is the
            // item's full score.
            jsonObject.put(PRESET_SCORE, QualityItemUtil.PG.equals(qualityItem.getItemKey()) ? qualityItem.getItemBenchmark() : qualityItem.getItemScore());
            jsonObject.put(ACTUAL_SCORE, qualityItem.getActualScore());
            jsonObject.put(APP_ID, EvsaVelSDK.getInstance().mLoginAppid);
            jsonArray.put(jsonObject);
        }
        JSONObject params1 = new JSONObject();
        params1.put("list", jsonArray);
        LogUtils.e("qualityItemScoreData", "params:" + params1.toString());
        return params1.toString();
    }

    public List<EvsaVelRecordTagData> jsonArrayToList(String json){
        JSONObject tagObject = new JSONObject(json);
        JSONArray jsonArray = tagObject.getJSONArray("list");
        return null;
    }
    /**
     * The map is held by reference, so deductions change the caller's QualityItem objects.
     */
    public void setQualityItemMap(LinkedHashMap<String, QualityItem> qualityItemMap) {
        this.qualityItemMap = qualityItemMap;
    }

    public LinkedHashMap<String, QualityItem> getQualityItemMap() {
        return qualityItemMap;
    }
}
