/*
 * Holds the business code and opaque extra string for a video call and converts them to and from
 * JSON with Gson. It logs any exception and falls back to null when reading and "" when writing.
 * The nested Content and GroupData classes describe named, ordered groups of key-value entries.
 * They are not fields of this model, so toJson never includes them.
 */
package com.soltetra.evsavel.videobanksdk.routing.brcontext.videocall;

import com.soltetra.evsavel.videobanksdk.common.basicutils.BRLogUtils;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.Serializable;
import java.util.List;

@NBSInstrumented
public class BRVideoCallModel implements Serializable {
    private String businessCode;//业务码
    private String businessExtra;//SDK 不处理后台数据解析,不做字段解析 业务

    /**
     * Returns null on any parse failure, so callers must check the result before using it.
     */
    public static BRVideoCallModel fromJson(String json) {
        try {
            Gson gson = new Gson();
            return NBSGsonInstrumentation.fromJson(gson, json, BRVideoCallModel.class);
        } catch (Exception e) {
            BRLogUtils.e("BRVideoCallModelFromJsonExc ", e.toString());
            return null;
        }
    }

    public String getBusinessCode() {
        return businessCode;
    }

    public String getBusinessExtra() {
        return businessExtra;
    }

    public void setBusinessCode(String businessCode) {
        this.businessCode = businessCode;
    }

    public void setBusinessExtra(String businessExtra) {
        this.businessExtra = businessExtra;
    }

    /**
     * With businessExtra left null, as BRDataTransform does for a missing extra, the output
     * carries only the business code.
     */
    public String toJson() {
        try {
            Gson gson = new Gson();
            return NBSGsonInstrumentation.toJson(gson, this);
        } catch (Exception e) {
            BRLogUtils.e("BRVideoCallModelToJsonExc ", e.toString());
            return "";
        }
    }

    /**
     * Only groupData can be read back through a getter; groupName and groupOrder have setters
     * only.
     */
    public static class Content implements Serializable {
        private List<GroupData> groupData;

        private String groupName;

        private int groupOrder;

        public List<GroupData> getGroupData() {
            return this.groupData;
        }

        public void setGroupData(List<GroupData> groupData) {
            this.groupData = groupData;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public void setGroupOrder(int groupOrder) {
            this.groupOrder = groupOrder;
        }

        public static class GroupData implements Serializable {
            private String key;

            private String value;

            private String name;

            /**
             * Boxed, so it stays null until setOrder stores an int, while Content.groupOrder
             * defaults to 0.
             */
            private Integer order;

            public String getKey() {
                return this.key;
            }

            public String getValue() {
                return this.value;
            }

            public void setKey(String key) {
                this.key = key;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setOrder(int order) {
                this.order = order;
            }

            public void setValue(String value) {
                this.value = value;
            }
        }
    }
}
