/*
 * Seven action kinds; ordinals run from 0 for Eye to 6 for HeadDown.
 */
package com.evsavel.aiselfrecordsdk.model;

public enum LivenessTypeEnum {
    /**
     * 动作活体（眨眼、张嘴、向左摇头、向右摇头、向左或向右摇头、抬头、低头）
     */
    Eye, Mouth, HeadLeft, HeadRight, HeadLeftOrRight, HeadUp, HeadDown
}
