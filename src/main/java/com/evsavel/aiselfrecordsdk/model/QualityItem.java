/*
 * Holds one quality-check rule as a name, a key and four int rule values, plus the score actually
 * reached. No method here computes anything, and every int starts at 0.
 */
package com.evsavel.aiselfrecordsdk.model;

/**
 * Description：质检规则实体
 */
public class QualityItem {

    /**
     * itemName : 问题正确性
     * itemBenchmark : 90
     * itemKey : VERIFY_DEDUCT
     * itemDeduct : 30
     * itemSecondDeduct : 30
     * itemScore : 100
     */

    private String itemName;
    private int itemBenchmark;
    private String itemKey;
    private int itemDeduct;
    private int itemSecondDeduct;
    private int itemScore;

    /**
     * 最后的得分
     */
    private int actualScore;

    public int getActualScore() {
        return actualScore;
    }

    public int getItemBenchmark() {
        return itemBenchmark;
    }

    public int getItemDeduct() {
        return itemDeduct;
    }

    public String getItemKey() {
        return itemKey;
    }

    public String getItemName() {
        return itemName;
    }

    public int getItemScore() {
        return itemScore;
    }

    public int getItemSecondDeduct() {
        return itemSecondDeduct;
    }

    public void setActualScore(int actualScore) {
        this.actualScore = actualScore;
    }

    public void setItemBenchmark(int itemBenchmark) {
        this.itemBenchmark = itemBenchmark;
    }

    public void setItemDeduct(int itemDeduct) {
        this.itemDeduct = itemDeduct;
    }

    public void setItemKey(String itemKey) {
        this.itemKey = itemKey;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setItemScore(int itemScore) {
        this.itemScore = itemScore;
    }

    public void setItemSecondDeduct(int itemSecondDeduct) {
        this.itemSecondDeduct = itemSecondDeduct;
    }
}
