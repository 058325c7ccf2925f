/*
 * Callbacks that deliver a SignContractResult, one for the requested contract list and one when
 * signing completes.
 */
package com.evsavel.aiselfrecordsdk.component.interf;

import com.evsavel.aiselfrecordsdk.component.model.SignContractResult;

public interface SignContractReturnEvent {

    /**
     * 请求合同列表
     */
    void onRequestContractReturn(SignContractResult signContractResult);

    /**
     * 签署合同完成
     */
    void onSignContractReturn(SignContractResult signContractResult);

}
