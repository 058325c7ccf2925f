/*
 * Validates AI request options and their JSON request bodies before use. Each method returns an
 * EvsaVelResult with code 0 on success, or REQUEST_PARAM_ERROR_CODE with a message naming the
 * first key that failed. Each feature has a NullCheck and ConformanceCheck pair keyed on an
 * integer type or mode. Both methods in a pair test the same keys in the same order, one through
 * isHasParamPass and the other through isStringParamPass. Type or mode values a method does not
 * list fall through to success. newVhRequestParamRequestIdCheck is the one method that writes to
 * the request: it adds a requestid when no usable one is present.
 */
package com.soltetra.evsavel.ai.newai;

import com.soltetra.evsavel.EvsaVelCoreSDK;
import com.soltetra.evsavel.main.EvsaVelResult;
import com.soltetra.evsavel.util.json.JSONObject;

/**
 * Static request validators. Each returns EvsaVelResult(0) on pass, or stops at the first failing
 * field with an error code and message. NullCheck methods only test that a key is present;
 * ConformanceCheck methods also reject blank strings.
 */
class NewAIParamCheck {
    //Common param
    static String USER_ID = "userid";
    /**
     * Every failure in this class uses this one code, so callers can tell failures apart only by
     * the message string.
     */
    static int REQUEST_PARAM_ERROR_CODE = 200003;
    static String NON_CONFORMANCE_MODE_MSG = "mode 参数 不符合要求";

    static String NO_HAS_REQUEST_MSG = "缺少 参数 request";


    //Vh param
    static String CTRL_CODE = "ctrlcode";
    static String REQUEST_ID = "requestid";
    static String NON_CONFORMANCE_CTRL_CODE_MSG = "request 参数 ctrlcode 不符合要求";
    static String TEXT = "text";
    static String NON_CONFORMANCE_TEXT_MSG = "request 参数 text 不符合要求";


    //Ocr param
    static String SIDE = "side";
    static String NON_CONFORMANCE_SIDE_MSG = "request 参数 side 不符合要求";
    static String NON_CONFORMANCE_IMAGE_MSG = "request 参数 image 不符合要求";

    //AFR param
    static String SRC_IMAGE = "src_image";
    static String TAR_IMAGE = "tar_image";
    static String NON_CONFORMANCE_SRC_IMAGE_MSG = "request 参数 src_image 不符合要求";
    static String NON_CONFORMANCE_TAR_IMAGE_MSG = "request 参数 tar_image 不符合要求";

    static String USER_A_IMAGE = "usera_image";
    static String USER_B_IMAGE = "userb_image";
    static String NON_CONFORMANCE_USER_A_IMAGE_MSG = "request 参数 usera_image 不符合要求";
    static String NON_CONFORMANCE_USER_B_IMAGE_MSG = "request 参数 userb_image 不符合要求";

    static String IMAGE = "image";
    //LD param
    static String ACTION_TYPE = "action_type";

    static String NO_HAS_TEXT_MSG = "request 参数缺少 text";
    static String NO_HAS_SIDE_MSG = "request 参数缺少 side";
    static String NO_HAS_IMAGE_MSG = "request 参数缺少 image";
    static String NON_CONFORMANCE_ACTION_TYPE_MSG = "request 参数 action_type 不符合要求";
    static String NO_HAS_ACTION_TYPE_MSG = "request 参数缺少 action_type";
    static String NO_HAS_CTRL_CODE_MSG = "request 参数缺少 ctrlcode";
    static String NO_HAS_SRC_IMAGE_MSG = "request 参数缺少 src_image";
    static String NO_HAS_TAR_IMAGE_MSG = "request 参数缺少 tar_image";
    static String NO_HAS_USER_A_IMAGE_MSG = "request 参数缺少 usera_image";
    static String NO_HAS_USER_B_IMAGE_MSG = "request 参数缺少 userb_image";

    static String CONTENT = "content";
    static String NO_HAS_CONTENT_MSG = "request 参数缺少 content";
    static String NON_CONFORMANCE_CONTENT_MSG = "request 参数 content 不符合要求";

    public NewAIParamCheck() {
    }

    /**
     * Only the exact value -1 is rejected. Any other mode, including other negatives such as -2,
     * passes here and is left to the per-feature checks.
     */
    public static EvsaVelResult commonParamCheck(NewAIBaseOpt opt) {
        if (opt.getMode() == -1) {
            return new EvsaVelResult(REQUEST_PARAM_ERROR_CODE, NON_CONFORMANCE_MODE_MSG);
        }
        return new EvsaVelResult(0);
    }

    /**
     * Trimming first means a whitespace-only value such as "  " counts as empty, which is what
     * makes ConformanceCheck methods stricter than NullCheck ones.
     */
    private static boolean isNullOrEmpty(String value) {
        return value == null || value.trim().length() < 1;
    }

    /**
     * Passes whenever the key exists, whatever its value, so {"text": ""} passes a NullCheck but
     * fails the matching ConformanceCheck.
     */
    private static boolean isHasParamPass(String param, JSONObject jsonObject) {
        return jsonObject.has(param);
    }

    /**
     * Accepts only a present key whose value reads as an int of zero or more: 0 and 5 pass, and -1
     * fails. Any exception from optInt becomes a false result instead of being thrown.
     */
    private static boolean isIntParamPass(String param, JSONObject jsonObject) {
        if (jsonObject.has(param)) {
            int value;
            try {
                value = jsonObject.optInt(param);
            } catch (Exception e) {
                return false;
            }
            if (value >= 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * The key must be present before it is read; a null or blank result from optString is then
     * rejected.
     */
    private static boolean isStringParamPass(String param, JSONObject jsonObject) {
        if (jsonObject.has(param)) {
            String value = jsonObject.optString(param);
            return !isNullOrEmpty(value);
        }
        return false;
    }

    /**
     * Returns the request id the request will carry after this call. A missing or blank value is
     * replaced inside the caller's request object, so later code reading request can rely on the
     * key being set.
     */
    public static String newVhRequestParamRequestIdCheck(JSONObject request) {
        if (!isStringParamPass(REQUEST_ID, request)) {
            // no usable request id supplied: let the SDK generate one
            String requestId = EvsaVelCoreSDK.GetSDKOptionString(29);
            request.put(REQUEST_ID, requestId);
            return requestId;
        }
        return request.optString(REQUEST_ID);
    }

    /**
     * The per-feature checks call request.has directly on the request they are given, so this
     * check on the option's request object must pass before they can run.
     */
    public static EvsaVelResult requestParamIsNull(NewAIBaseOpt opt){
        if(opt.getRequest() == null){
            return new EvsaVelResult(REQUEST_PARAM_ERROR_CODE, NO_HAS_REQUEST_MSG);
        }
        return  new EvsaVelResult(0);
    }

    /**
     * Only type 1 is validated. ctrlcode is always required, and text is also required only when
     * mode is 2. ctrlcode is checked first, so a request missing both reports ctrlcode. Other
     * types return success without reading the request.
     */
    public static EvsaVelResult newVhRequestParamConformanceCheck(
            int mode, int type, JSONObject request) {
        switch (type) {
            case 1:
                if (!isStringParamPass(CTRL_CODE, request)) {
                    return new EvsaVelResult(REQUEST_PARAM_ERROR_CODE, NON_CONFORMANCE_CTRL_CODE_MSG);
                }
                if (mode == 2) {
                    if (!isStringParamPass(TEXT, request)) {
                        return new EvsaVelResult(REQUEST_PARAM_ERROR_CODE, NON_CONFORMANCE_TEXT_MSG);
                    }
                }
                break;
            default:
                break;
        }
        return new EvsaVelResult(0);
    }

    /**
     * Mirrors the conformance check key for key but tests presence only. For example, type 1 and
     * mode 2 with ctrlcode set to "" and no text passes ctrlcode and fails on text.
     */
    public static EvsaVelResult newVhRequestParamNullCheck(int mode,
                                                           int type, JSONObject request) {
        switch (type) {
            case 1:
                if (!isHasParamPass(CTRL_CODE, request)) {
                    return new EvsaVelResult(REQUEST_PARAM_ERROR_CODE, NO_HAS_CTRL_CODE_MSG);
                }
                if (mode == 2) {
                    if (!isHasParamPass(TEXT, request)) {
                        return new EvsaVelResult(REQUEST_PARAM_ERROR_CODE, NO_HAS_TEXT_MSG);
                    }
                }
                break;
            default:
                break;
        }
        return new EvsaVelResult(0);
    }

    /**
     * Both TTS modes, FILE (1) and LIVEPLAY (2), need a non-blank text; any other mode value
     * passes unchecked.
     */
    public static EvsaVelResult newTtsRequestParamConformanceCheck(int mode, JSONObject request) {
        if (mode == NewAITtsOpt.BRAC_AI_TTS_MODE_FILE) {
            if (!isStringParamPass(TEXT, request)) {
                return new EvsaVelResult(REQUEST_PARAM_ERROR_CODE, NON_CONFORMANCE_TEXT_MSG);
            }
        } else if (mode == NewAITtsOpt.BRAC_AI_TTS_MODE_LIVEPLAY) {
            if (!isStringParamPass(TEXT, request)) {
                return new EvsaVelResult(REQUEST_PARAM_ERROR_CODE, NON_CONFORMANCE_TEXT_MSG);
            }
        }
        return new EvsaVelResult(0);
    }

    /**
     * Same mode split as the TTS conformance check, testing only that text exists.
     */
    public static EvsaVelResult newTtsRequestParamNullCheck(int mode, JSONObject request) {
        if (mode == NewAITtsOpt.BRAC_AI_TTS_MODE_FILE) {
            if (!isHasParamPass(TEXT, request)) {
                return new EvsaVelResult(REQUEST_PARAM_ERROR_CODE, NO_HAS_TEXT_MSG);
            }
        } else if (mode == NewAITtsOpt.BRAC_AI_TTS_MODE_LIVEPLAY) {
            if (!isHasParamPass(TEXT, request)) {
                return new EvsaVelResult(REQUEST_PARAM_ERROR_CODE, NO_HAS_TEXT_MSG);
            }
        }
        return new EvsaVelResult(0);
    }

    /**
     * Type 1 needs side and then image, so a request lacking both reports side. Type 4 needs only
     * image, and other types pass.
     */
    public static EvsaVelResult newOcrRequestParamConformanceCheck(int type, JSONObject request) {
        if (type == 1) {
            if (!isStringParamPass(SIDE, request)) {
                return new EvsaVelResult(REQUEST_PARAM_ERROR_CODE, NON_CONFORMANCE_SIDE_MSG);
            }
            if (!isStringParamPass(IMAGE, request)) {
                return new EvsaVelResult(REQUEST_PARAM_ERROR_CODE, NON_CONFORMANCE_IMAGE_MSG);
            }
        }else if(type == 4){
            if (!isStringParamPass(IMAGE, request)) {
                return new EvsaVelResult(REQUEST_PARAM_ERROR_CODE, NON_CONFORMANCE_IMAGE_MSG);
            }
        }
        return new EvsaVelResult(0);
    }

    /**
     * Presence-only counterpart of the OCR conformance check, with the same type split and key
     * order.
     */
    public static EvsaVelResult newOcrRequestParamNullCheck(int type, JSONObject request) {
        if (type == 1) {
            if (!isHasParamPass(SIDE, request)) {
                return new EvsaVelResult(REQUEST_PARAM_ERROR_CODE, NO_HAS_SIDE_MSG);
            }
            if (!isHasParamPass(IMAGE, request)) {
                return new EvsaVelResult(REQUEST_PARAM_ERROR_CODE, NO_HAS_IMAGE_MSG);
            }
        }else if(type == 4){
            if (!isHasParamPass(IMAGE, request)) {
                return new EvsaVelResult(REQUEST_PARAM_ERROR_CODE, NO_HAS_IMAGE_MSG);
            }
        }
        return new EvsaVelResult(0);
    }

    /**
     * Accepts every type and request without reading them; the AIC pair requires no keys.
     */
    public static EvsaVelResult newAicRequestParamConformanceCheck(int type, JSONObject request) {
        return new EvsaVelResult(0);
    }

    public static EvsaVelResult newAicRequestParamNullCheck(int type, JSONObject request) {
        return new EvsaVelResult(0);
    }

    /**
     * Required keys by type, in check order: 1 and 15 need image; 3 needs src_image then
     * tar_image; 4 needs src_image; 7 needs src_image, usera_image and userb_image; 8 needs
     * usera_image and userb_image. For example, type 7 with only src_image set fails with the
     * usera_image message.
     */
    public static EvsaVelResult newAfrRequestParamConformanceCheck(int type, JSONObject request) {
        if (type == 1) {
            if (!isStringParamPass(IMAGE, request)) {
                return new EvsaVelResult(REQUEST_PARAM_ERROR_CODE, NON_CONFORMANCE_IMAGE_MSG);
            }
        } else if (type == 15) {
            if (!isStringParamPass(IMAGE, request)) {
                return new EvsaVelResult(REQUEST_PARAM_ERROR_CODE, NON_CONFORMANCE_IMAGE_MSG);
            }
        } else if (type == 3) {
            if (!isStringParamPass(SRC_IMAGE, request)) {
                return new EvsaVelResult(REQUEST_PARAM_ERROR_CODE, NON_CONFORMANCE_SRC_IMAGE_MSG);
            }
            if (!isStringParamPass(TAR_IMAGE, request)) {
                return new EvsaVelResult(REQUEST_PARAM_ERROR_CODE, NON_CONFORMANCE_TAR_IMAGE_MSG);
            }
        } else if (type == 4) {
            if (!isStringParamPass(SRC_IMAGE, request)) {
                return new EvsaVelResult(REQUEST_PARAM_ERROR_CODE, NON_CONFORMANCE_SRC_IMAGE_MSG);
            }
        } else if (type == 7) {
            if (!isStringParamPass(SRC_IMAGE, request)) {
                return new EvsaVelResult(REQUEST_PARAM_ERROR_CODE, NON_CONFORMANCE_SRC_IMAGE_MSG);
            }
            if (!isStringParamPass(USER_A_IMAGE, request)) {
                return new EvsaVelResult(REQUEST_PARAM_ERROR_CODE, NON_CONFORMANCE_USER_A_IMAGE_MSG);
            }
            if (!isStringParamPass(USER_B_IMAGE, request)) {
                return new EvsaVelResult(REQUEST_PARAM_ERROR_CODE, NON_CONFORMANCE_USER_B_IMAGE_MSG);
            }
        }else if (type == 8) {
            if (!isStringParamPass(USER_A_IMAGE, request)) {
                return new EvsaVelResult(REQUEST_PARAM_ERROR_CODE, NON_CONFORMANCE_USER_A_IMAGE_MSG);
            }
            if (!isStringParamPass(USER_B_IMAGE, request)) {
                return new EvsaVelResult(REQUEST_PARAM_ERROR_CODE, NON_CONFORMANCE_USER_B_IMAGE_MSG);
            }
        }
        return new EvsaVelResult(0);
    }

    /**
     * Presence-only mirror of the AFR conformance check, with the same type table and key order.
     */
    public static EvsaVelResult newAfrRequestParamNullCheck(int type, JSONObject request) {
        if (type == 1) {
            if (!isHasParamPass(IMAGE, request)) {
                return new EvsaVelResult(REQUEST_PARAM_ERROR_CODE, NO_HAS_IMAGE_MSG);
            }
        } else if (type == 15) {
            if (!isHasParamPass(IMAGE, request)) {
                return new EvsaVelResult(REQUEST_PARAM_ERROR_CODE, NO_HAS_IMAGE_MSG);
            }
        } else if (type == 3) {
            if (!isHasParamPass(SRC_IMAGE, request)) {
                return new EvsaVelResult(REQUEST_PARAM_ERROR_CODE, NO_HAS_SRC_IMAGE_MSG);
            }
            if (!isHasParamPass(TAR_IMAGE, request)) {
                return new EvsaVelResult(REQUEST_PARAM_ERROR_CODE, NO_HAS_TAR_IMAGE_MSG);
            }
        } else if (type == 4) {
            if (!isHasParamPass(SRC_IMAGE, request)) {
                return new EvsaVelResult(REQUEST_PARAM_ERROR_CODE, NO_HAS_SRC_IMAGE_MSG);
            }
        } else if (type == 7) {
            if (!isHasParamPass(SRC_IMAGE, request)) {
                return new EvsaVelResult(REQUEST_PARAM_ERROR_CODE, NO_HAS_SRC_IMAGE_MSG);
            }
            if (!isHasParamPass(USER_A_IMAGE, request)) {
                return new EvsaVelResult(REQUEST_PARAM_ERROR_CODE, NO_HAS_USER_A_IMAGE_MSG);
            }
            if (!isHasParamPass(USER_B_IMAGE, request)) {
                return new EvsaVelResult(REQUEST_PARAM_ERROR_CODE, NO_HAS_USER_B_IMAGE_MSG);
            }
        }else if (type == 8) {
            if (!isHasParamPass(USER_A_IMAGE, request)) {
                return new EvsaVelResult(REQUEST_PARAM_ERROR_CODE, NO_HAS_USER_A_IMAGE_MSG);
            }
            if (!isHasParamPass(USER_B_IMAGE, request)) {
                return new EvsaVelResult(REQUEST_PARAM_ERROR_CODE, NO_HAS_USER_B_IMAGE_MSG);
            }
        }
        return new EvsaVelResult(0);
    }

    /**
     * Like the AIC pair, both ASR checks return success for any input.
     */
    public static EvsaVelResult newAsrRequestParamConformanceCheck(int type, JSONObject request) {
        return new EvsaVelResult(0);
    }

    public static EvsaVelResult newAsrRequestParamNullCheck(int type, JSONObject request) {
        return new EvsaVelResult(0);
    }

    /**
     * Only type 1 requires a non-blank image; other types pass.
     */
    public static EvsaVelResult newSldRequestParamConformanceCheck(int type, JSONObject request) {
        if (type == 1) {
            if (!isStringParamPass(IMAGE, request)) {
                return new EvsaVelResult(REQUEST_PARAM_ERROR_CODE, NON_CONFORMANCE_IMAGE_MSG);
            }
        }
        return new EvsaVelResult(0);
    }

    public static EvsaVelResult newSldRequestParamNullCheck(int type, JSONObject request) {
        if (type == 1) {
            if (!isHasParamPass(IMAGE, request)) {
                return new EvsaVelResult(REQUEST_PARAM_ERROR_CODE, NO_HAS_IMAGE_MSG);
            }
        }
        return new EvsaVelResult(0);
    }

    /**
     * Only type 2 is checked. action_type is read through optString, so it must be present and
     * non-blank.
     */
    public static EvsaVelResult newLdRequestParamConformanceCheck(int type, JSONObject request) {
        if (type == 2) {
            if (!isStringParamPass(ACTION_TYPE, request)) {
                return new EvsaVelResult(REQUEST_PARAM_ERROR_CODE, NON_CONFORMANCE_ACTION_TYPE_MSG);
            }
        }
        return new EvsaVelResult(0);
    }

    public static EvsaVelResult newLdRequestParamNullCheck(int type, JSONObject request) {
        if (type == 2) {
            if (!isHasParamPass(ACTION_TYPE, request)) {
                return new EvsaVelResult(REQUEST_PARAM_ERROR_CODE, NO_HAS_ACTION_TYPE_MSG);
            }
        }
        return new EvsaVelResult(0);
    }

    /**
     * Only type 1 requires a non-blank image; other types pass without reading the request.
     */
    public static EvsaVelResult newCfdRequestParamConformanceCheck(int type, JSONObject request) {
        if (type == 1) {
            if (!isStringParamPass(IMAGE, request)) {
                return new EvsaVelResult(REQUEST_PARAM_ERROR_CODE, NON_CONFORMANCE_IMAGE_MSG);
            }
        }
        return new EvsaVelResult(0);
    }

    public static EvsaVelResult newCfdRequestParamNullCheck(int type, JSONObject request) {
        if (type == 1) {
            if (!isHasParamPass(IMAGE, request)) {
                return new EvsaVelResult(REQUEST_PARAM_ERROR_CODE, NO_HAS_IMAGE_MSG);
            }
        }
        return new EvsaVelResult(0);
    }
}
