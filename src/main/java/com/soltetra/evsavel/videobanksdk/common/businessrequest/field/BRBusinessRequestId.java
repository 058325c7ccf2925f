/*
 * Command names placed in a request model's command field.
 */
package com.soltetra.evsavel.videobanksdk.common.businessrequest.field;

public class BRBusinessRequestId {

    public final static String QUERY_ROUTE_INFO = "queryRouteInfo";     //查询路由信息

}
