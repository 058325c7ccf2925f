/*
 * Bean for one quality-check item, holding a key, a name and several integer score fields. No
 * calculation links the fields in this class: actualScore is not derived from itemScore or the
 * deductions, but set by whoever fills the object. Every int starts at 0 until set.
 */
package com.evsavel.aiselfopenaccountsdk.model;

public class QualityItem {
    /**
     * Set only through setActualScore; nothing recomputes it when the other score fields change.
     */
    private int actualScore;
    private int itemBenchmark;
    private int itemDeduct;
    private String itemKey;
    private String itemName;
    private int itemScore;
    /**
     * A second deduction kept apart from itemDeduct; neither one is subtracted anywhere in this
     * class.
     */
    private int itemSecondDeduct;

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
