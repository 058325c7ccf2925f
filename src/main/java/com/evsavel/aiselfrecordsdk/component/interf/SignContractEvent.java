package com.evsavel.aiselfrecordsdk.component.interf;

/**
 * Host-side hooks for contract signing; content is passed through as a plain string.
 */
public interface SignContractEvent {
    /**
     * 请求签署合同
     *
     * @param content
     */
    void onRequestContract(String content);


    /**
     * 获取签署合同情况
     *
     * @param content 签署的合同结果
     */
    void onSignContract(String content);
}
