/*
 * Keeps one shared set of quality-check score items, keyed by codes such as IB, CF, CSF, QA and
 * PG, and applies deductions to it from recorded tag results. A caller first stores the item map
 * with setQualityItemMap and, if needed, sets the compare count. calculationQualityScore then
 * walks the tag records, lowers each item's actual score through the minusScore methods, and
 * writes the sum into the PG item via getTotalScore. getSendQualityItemScoreData turns the map
 * into a {"list":[...]} upload payload, and isPass compares the total with PG's benchmark. Without
 * a map, most lookups return -1, null or 0 and deductions do nothing.
 */
package com.evsavel.aiselfrecordsdk.util.business;

import com.evsavel.aiselfrecordsdk.model.QualityItem;
import com.evsavel.common.util.LogUtils;
import com.soltetra.evsavel.main.EvsaVelSDK;
import com.soltetra.evsavel.record.recordtag.EvsaVelRecordTagData;
import com.soltetra.evsavel.util.json.JSONArray;
import com.soltetra.evsavel.util.json.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@NBSInstrumented
public class QualityItemUtil {


    /**
     * Map keys for the scored items; PG holds the total of all the others rather than a score of
     * its own.
     */
    public final static String IB = "IB"; //身份核验
    public final static String CF = "CF"; //内容熟悉度
    public final static String CSF = "CSF"; //内容准确度
    public final static String QA = "QA"; //效率分析
    public final static String PG = "PG"; //总分


    //EvsaVel SDK 的 tradeNo字段
    private final String TRADE_NO = "tradeNo";
    /**
     * Field names of each element in the upload payload built by getSendQualityItemScoreData.
     */
    private final String ITEM_KEY = "itemKey";
    private final String SCORE_ITEM = "scoreItem";
    private final String PRESET_SCORE = "presetScore";
    private final String ACTUAL_SCORE = "actualScore";
    private final String APP_ID = "appId";


    // 质检打分项 Item 集合
    private LinkedHashMap<String, QualityItem> qualityItemMap;

    /**
     * Starts at 80, but isPass overwrites it with PG's benchmark on every call before comparing.
     */
    private int QUALITY_PASS_SCORE = 80;
    private static QualityItemUtil qualityItemUtil;

    // 产品匹配次数
    private int checkNum = 1;
    // 文本对比单元次数
    private int compareNum = 1;

    /**
     * Lazily created under the class lock; calculationQualityScore also goes through this
     * instance, so callers of getInstance share one map and one compareNum.
     */
    public static synchronized QualityItemUtil getInstance() {
        if (qualityItemUtil == null) {
            qualityItemUtil = new QualityItemUtil();
        }
        return qualityItemUtil;
    }


    /**
     * 所有打分项全置为 0 分
     */
    public void allScoreZero() {
        if (qualityItemMap == null) {
            return;
        }
        // Sets every entry to 0, including PG, whose value stays 0 until getTotalScore recomputes
        // it.
        for (Map.Entry<String, QualityItem> entry : qualityItemMap.entrySet()) {
            String key = entry.getKey();
            qualityItemMap.get(key).setActualScore(0);
        }
    }

    /**
     * 计算质检分数
     */
    public void calculationQualityScore(List<EvsaVelRecordTagData> evsaVelRecordTagDataList) {

        // 身份核验连续失败次数
        int idFaceNum = 0;

        // Records are applied in list order, which matters for the IB failure streak. With IB at
        // 30 and a deduct of 5, a first failure gives 25, a second gives 20 and then 10, and a
        // third gives 5 and then 0, because the full preset score is subtracted and the result is
        // clamped. Only a type-1 record that did not fail resets the streak; records of other
        // types leave it untouched.
        for (EvsaVelRecordTagData evsaVelRecordTagData : evsaVelRecordTagDataList) {
            if (evsaVelRecordTagData.getType() == 1) { // 身份核验


                if (evsaVelRecordTagData.getCheckStatus() == 1) {
                    idFaceNum++;
                    QualityItemUtil.getInstance().minusScore(QualityItemUtil.IB); // 扣当前打分项设置第一次的分数
                    if (idFaceNum == 2) {
                        QualityItemUtil.getInstance().minusScore(QualityItemUtil.IB, 10); // 扣指定分数
                    } else if (idFaceNum >= 3) {
                        QualityItemUtil.getInstance().minusScore(QualityItemUtil.IB, QualityItemUtil.getInstance().getItemScore(QualityItemUtil.IB)); // 扣全部分数
                    }
                } else {
                    // 核验未失败时重新计数
                    idFaceNum = 0;
                }

            } else if (evsaVelRecordTagData.getType() == 2) {
                if (evsaVelRecordTagData.getCheckStatus() == 1) {
                    // compareNum defaults to 1 and changes only through setCompareNum. With 1, a
                    // failed type-2 record deducts CF's configured amount. With 2, the record's
                    // result JSON is read, and CF or CSF each lose their deduct when src1_score or
                    // src2_score falls below that item's benchmark. Any other compareNum leaves
                    // both untouched.
                    if (compareNum == 1) { // 一次相似度对比
                        QualityItemUtil.getInstance().minusScore(QualityItemUtil.CF); // 扣当前打分项设置第一次的分数
                    } else if (compareNum == 2) { // 两次相似度对比
                        JSONObject jsObjResult = new JSONObject(evsaVelRecordTagData.getResult());
                        int src1Score = jsObjResult.optInt("src1_score");
                        int src2Score = jsObjResult.optInt("src2_score");
                        if (src1Score < getItemPassScore(QualityItemUtil.CF)) {
                            QualityItemUtil.getInstance().minusScore(QualityItemUtil.CF);
                        }
                        if (src2Score < getItemPassScore(QualityItemUtil.CSF)) {
                            QualityItemUtil.getInstance().minusScore(QualityItemUtil.CSF);
                        }

                    }
                }
            } else if (evsaVelRecordTagData.getType() == 4) { // 效率分析
                // A failed type-4 record deducts QA's configured amount once; record types other
                // than 1, 2 and 4 are ignored.
                if (evsaVelRecordTagData.getCheckStatus() == 1) {
                    QualityItemUtil.getInstance().minusScore(QualityItemUtil.QA);
                }
            }
        }

        // Recomputes PG so its actual score matches the deductions just made; the returned total
        // is not used here.
        getTotalScore();
    }

    /**
     * 获取实际得分
     *
     * @param key 查询键
     * @return 该键值对应的实际得分
     */
    public int getActualScore(String key) {
        // -1 marks a missing map or key, so it can be told apart from a real score of 0.
        if (qualityItemMap == null) {
            return -1;
        }
        if (!qualityItemMap.containsKey(key)) {
            return -1;
        }
        return qualityItemMap.get(key).getActualScore();
    }

    public int getCheckNum() {
        return checkNum;
    }

    public int getCompareNum() {
        return compareNum;
    }


    /**
     * 获取该键值对应的打分项的减分额度
     *
     * @param key 查询键
     * @return 减分额度
     */
    public int getItemDeduct(String key) {
        // No null checks here: the map must be set and must contain the key before this is called.
        return qualityItemMap.get(key).getItemDeduct();
    }


    /**
     * 获取打分项名称
     *
     * @param key 打分项对应的键
     * @return 打分项名称
     */
    public String getItemName(String key) {
        if (qualityItemMap == null) {
            return null;
        }
        if (!qualityItemMap.containsKey(key)) {
            return null;
        }
        return qualityItemMap.get(key).getItemName();
    }

    /**
     * 获取该键值对应的打分项的合格分数
     *
     * @param key 查询键
     * @return 正数，0 或 -1
     */
    public int getItemPassScore(String key) {
        if (qualityItemMap == null) {
            return -1;
        }
        if (!qualityItemMap.containsKey(key)) {
            return -1;
        }
        return qualityItemMap.get(key).getItemBenchmark();
    }

    /**
     * 获取该键值对应的预设定分数
     *
     * @param key 查询键
     * @return 正数，0 或 -1
     */
    public int getItemScore(String key) {
        if (qualityItemMap == null) {
            return -1;
        }
        if (!qualityItemMap.containsKey(key)) {
            return -1;
        }
        return qualityItemMap.get(key).getItemScore();
    }

    /**
     * 获取质检 Item 集合
     *
     * @return 全局变量 qualityItemMap
     */
    public LinkedHashMap<String, QualityItem> getQualityItemMap() {
        // Returns the stored map itself, so changes made through it alter the shared scores.
        return qualityItemMap;
    }


    /**
     * 获取质检打分项的数据格式
     *
     * @return json {"list":[{  },{  },... ]}
     */
    public String getSendQualityItemScoreData(String tradeNo) {
        if (qualityItemMap == null) {
            return "";
        }
        JSONArray jsonItemDataArray = new JSONArray();
        for (Map.Entry<String, QualityItem> entry : qualityItemMap.entrySet()) {
            // Relies on the map's insertion order: when compareNum is 1 the loop stops at CSF, so
            // CSF and every item after it are left out; with the order IB, CF, CSF, QA, PG only IB
            // and CF are sent.
            if (compareNum == 1 && CSF.equals(entry.getKey())) { // 只有一次相似度对比时，不上传CSF及其后的打分项
                break;
            }
            QualityItem qualityItem = entry.getValue();
            JSONObject jsonItemData = new JSONObject();
            jsonItemData.put(TRADE_NO, tradeNo);
            jsonItemData.put(ITEM_KEY, qualityItem.getItemKey());
            jsonItemData.put(SCORE_ITEM, qualityItem.getItemName());
            // For PG, presetScore carries the benchmark, that is the pass mark, instead of an item
            // score.
            if (PG.equals(qualityItem.getItemKey())) {
                jsonItemData.put(PRESET_SCORE, qualityItem.getItemBenchmark());
            } else {
                jsonItemData.put(PRESET_SCORE, qualityItem.getItemScore());
            }
            jsonItemData.put(ACTUAL_SCORE, qualityItem.getActualScore());
            jsonItemData.put(APP_ID, EvsaVelSDK.getInstance().mLoginAppid);
            jsonItemDataArray.put(jsonItemData);
        }
        JSONObject itemDetailsParams = new JSONObject();
        itemDetailsParams.put("list", jsonItemDataArray);

        // The full payload is logged at error level before it is returned.
        LogUtils.e("qualityItemScoreData", "params:" + itemDetailsParams.toString());
        return itemDetailsParams.toString();
    }

    /**
     * 计算质检总分
     *
     * @return 总分数
     */
    public int getTotalScore() {
        if (qualityItemMap == null) {
            return 0;
        }
        int totalScore = 0;
        for (Map.Entry<String, QualityItem> entry : qualityItemMap.entrySet()) {
            // PG is skipped so that the previous total is not added into the new one.
            if (PG.equals(entry.getKey())) {
                continue;
            }
            totalScore += entry.getValue().getActualScore();
        }
        // Expects a PG entry in the map; the new total is written into it as PG's actual score.
        qualityItemMap.get(PG).setActualScore(totalScore);
        return totalScore;
    }

    /**
     * 判断是否通过
     *
     * @return false 未通过；true 通过
     */
    public boolean isPass() {
        // The assignment runs inside the comparison: PG's benchmark is stored in
        // QUALITY_PASS_SCORE and then compared with the freshly recomputed total, e.g. a total of
        // 85 against a benchmark of 80 passes. Calling this also rewrites PG's actual score
        // through getTotalScore.
        return getTotalScore() >= (QUALITY_PASS_SCORE = getItemPassScore(PG));
    }

    /**
     * json array转list
     *
     * @param qualityLabelJsonArrayJson 含 list 数组的 json 字符串
     */
    public List<EvsaVelRecordTagData> jsonArrayToList(String qualityLabelJsonArrayJson) {

        // Expects an object holding a "list" array. Gson maps each element onto
        // EvsaVelRecordTagData by field name.
        JSONObject qualityLabelObj = new JSONObject(qualityLabelJsonArrayJson);
        JSONArray qualityLabelJsonArray = qualityLabelObj.getJSONArray("list");
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // EvsaVelRecordTagData objects rather than plain maps.
        Type type = new TypeToken<List<EvsaVelRecordTagData>>() {
        }.getType();
        List<EvsaVelRecordTagData> list = NBSGsonInstrumentation.fromJson(gson, qualityLabelJsonArray.toString(), type);

        return list;
    }


    /**
     * @param key 所扣分数的打分项对应的键
     */
    public void minusScore(String key) {
        if (qualityItemMap == null) {
            return;
        }
        if (!qualityItemMap.containsKey(key)) {
            return;
        }
        // Subtracts the item's configured deduct and clamps at 0, e.g. a score of 10 with a deduct
        // of 15 stores 0.
        int actualScore = qualityItemMap.get(key).getActualScore();
        int deduct = qualityItemMap.get(key).getItemDeduct();
        actualScore -= deduct;
        if (actualScore < 0) {
            actualScore = 0;
        }
        qualityItemMap.get(key).setActualScore(actualScore);
    }

    /**
     * 依据扣分项对应的键，扣除相应的分数（扣指定分数）
     *
     * @param key    所扣分数的打分项对应的键
     * @param deduct 需要扣去的分数
     */
    public void minusScore(String key, int deduct) {
        if (qualityItemMap == null) {
            return;
        }
        if (!qualityItemMap.containsKey(key)) {
            return;
        }
        // Same clamp for an explicit amount; a negative deduct raises the score, since there is no
        // upper limit.
        int actualScore = qualityItemMap.get(key).getActualScore();
        actualScore -= deduct;
        if (actualScore < 0) {
            actualScore = 0;
        }
        qualityItemMap.get(key).setActualScore(actualScore);
    }

    /**
     * Works like minusScore(String) but subtracts the item's second deduct amount.
     */
    public void minusSecondScore(String key) {
        if (qualityItemMap == null) {
            return;
        }
        if (!qualityItemMap.containsKey(key)) {
            return;
        }
        int actualScore = qualityItemMap.get(key).getActualScore();
        int deduct = qualityItemMap.get(key).getItemSecondDeduct();
        actualScore -= deduct;
        if (actualScore < 0) {
            actualScore = 0;
        }
        qualityItemMap.get(key).setActualScore(actualScore);
    }

    public void setCheckNum(int checkNum) {
        this.checkNum = checkNum;
    }

    /**
     * Must be set before calculationQualityScore and getSendQualityItemScoreData run, because both
     * branch on this value.
     */
    public void setCompareNum(int compareNum) {
        this.compareNum = compareNum;
    }

    /**
     * Keeps the caller's map by reference, so later deductions change the caller's QualityItem
     * objects.
     */
    public void setQualityItemMap(LinkedHashMap<String, QualityItem> qualityItemMap) {
        this.qualityItemMap = qualityItemMap;
    }

}
