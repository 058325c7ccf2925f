/*
 * Route-query request: its ParamsEntity carries routeKey, which is serialized under the base
 * model's params key.
 */
package com.soltetra.evsavel.videobanksdk.common.businessrequest.requestmodel;

public class BRQueryRouteModel extends BRBaseModel {

    public static class ParamsEntity extends BRBaseModel.ParamsEntity {

        private String routeKey;

        public void setRouteKey(String routeKey) {
            this.routeKey = routeKey;
        }

    }

}
