/*
 * Turns each OrderRequestModel request into a DdyOrderContract callback for a single lazily
 * created helper. Each request method issues the request with an anonymous UiDataCallback. A null
 * wrapper gives DOE_NET_WRAPPER_CODE_NULL and any code other than 1 is mapped through
 * DdyOrderErrorConstants.valueOf with the server message. A transport exception gives
 * DOE_EXCEPTION. Start and replace also check the status response. For YunDeviceType 2 they go
 * through resolveOrderServer and applyServerParams, which take a stream server from OrderCache or
 * the network and build PullStreamParam from it. Other types use DeviceTcpHost directly.
 */
package com.zalrezo.ddysdk.order;

import android.text.TextUtils;

import com.zalrezo.ddy.base.marker.SdkMarker;
import com.zalrezo.ddy.base.utils.SdkLog;
import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.callback.UiDataCallback;
import com.zalrezo.ddysdk.order.base.bean.DdyOrderInfo;
import com.zalrezo.ddysdk.order.base.bean.DdyOrderStatusAlterRespone;
import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;
import com.zalrezo.ddysdk.order.base.bean.OrderSteamServerRespone;
import com.zalrezo.ddysdk.order.base.cache.OrderCache;
import com.zalrezo.ddysdk.order.base.constants.DdyOrderErrorConstants;
import com.zalrezo.ddysdk.order.base.model.OrderRequestModel;

/**
 * 订单管理类
 */
public class DdyOrderHelper implements SdkMarker {
    /**
     * Created on the first getInstance call without synchronization; the private constructor
     * leaves getInstance as the only way to get the helper.
     */
    private static DdyOrderHelper instance;

    private DdyOrderHelper() {

    }

    public static DdyOrderHelper getInstance() {
        if (instance == null) {
            instance = new DdyOrderHelper();
        }
        return instance;
    }

    /**
     * 获取订单数据
     */
    public void requestOrderDetail(long goodsOrderId, String partnerUserId, final DdyOrderContract.TCallback<DdyOrderInfo> callback) {
        // The result reaches callback only through the UiDataCallback below, as onSuccess or
        // onFail.
        SdkLog.log("sdk-order", "requestOrderDetail orderId=" + goodsOrderId + ",ucid=" + partnerUserId);
        new OrderRequestModel().requestOrderDetail(goodsOrderId, partnerUserId, new UiDataCallback() {

            @Override
            public void uiDataSuccess(Object t) {
                // A null t casts to null and takes the wrapper == null branch; a non-null object
                // that is not a BaseResultWrapper would throw ClassCastException here.
                BaseResultWrapper wrapper = (BaseResultWrapper) t;
                if (wrapper == null) {
                    SdkLog.logError("sdk-order", "requestOrderDetail wrapper == null");
                    callback.onFail(DdyOrderErrorConstants.DOE_NET_WRAPPER_CODE_NULL, "wrapper == null");
                    return;
                }
                // Code 1 is the only success value; every other code is turned into an error
                // constant by valueOf and sent with the server's msg.
                if (wrapper.code != 1) {
                    SdkLog.logError("sdk-order", "requestOrderDetail onFail  code=" + wrapper.code);
                    callback.onFail(DdyOrderErrorConstants.valueOf(wrapper.code), wrapper.msg);
                    return;
                }
                OrderInfoRespone respone = (OrderInfoRespone) wrapper.data;
                callback.onSuccess(respone);
            }

            @Override
            public void uiDataError(Exception e) {
                SdkLog.logError("sdk-order", "requestOrderDetail uiDataError ");
                // e may be null, and then the message is an empty string.
                callback.onFail(DdyOrderErrorConstants.DOE_EXCEPTION, e == null ? "" : e.getMessage());
            }
        });
    }

    /**
     * Same null, code and exception handling as requestOrderDetail, but on success wrapper.data is
     * passed on without a cast.
     */
    public void requestOrderReboot(final long goodsOrderId, final String partnerUserId, final DdyOrderContract.Callback callback) {
        SdkLog.log("sdk-order", "requestOrderReboot orderId=" + goodsOrderId + ",ucid=" + partnerUserId);
        new OrderRequestModel().requestOrderReboot(goodsOrderId, partnerUserId, new UiDataCallback() {
            @Override
            public void uiDataSuccess(Object t) {
                BaseResultWrapper wrapper = (BaseResultWrapper) t;
                if (wrapper == null) {
                    SdkLog.logError("sdk-order", "requestOrderReboot wrapper == null");
                    callback.onFail(DdyOrderErrorConstants.DOE_NET_WRAPPER_CODE_NULL, "wrapper == null");
                    return;
                }
                if (wrapper.code != 1) {
                    SdkLog.logError("sdk-order", "requestOrderReboot onFail  code=" + wrapper.code);
                    callback.onFail(DdyOrderErrorConstants.valueOf(wrapper.code), wrapper.msg);
                    return;
                }
                callback.onSuccess(wrapper.data);
            }

            @Override
            public void uiDataError(Exception e) {
                SdkLog.logError("sdk-order", "requestOrderReboot uiDataError=" + e);
                callback.onFail(DdyOrderErrorConstants.DOE_EXCEPTION, e == null ? "" : e.getMessage());
            }
        });
    }


    /**
     * Handles results the same way as requestOrderReboot but writes no entry log.
     */
    public void requestOrderReset(final long goodsOrderId, final String partnerUserId, final DdyOrderContract.Callback callback) {
        new OrderRequestModel().requestOrderReset(goodsOrderId, partnerUserId, new UiDataCallback() {
            @Override
            public void uiDataSuccess(Object t) {
                BaseResultWrapper wrapper = (BaseResultWrapper) t;
                if (wrapper == null) {
                    SdkLog.logError("sdk-order", "requestOrderReset wrapper == null");
                    callback.onFail(DdyOrderErrorConstants.DOE_NET_WRAPPER_CODE_NULL, "wrapper == null");
                    return;
                }
                if (wrapper.code != 1) {
                    SdkLog.logError("sdk-order", "requestOrderReset onFail  code=" + wrapper.code);
                    callback.onFail(DdyOrderErrorConstants.valueOf(wrapper.code), wrapper.msg);
                    return;
                }
                callback.onSuccess(wrapper.data);
            }

            @Override
            public void uiDataError(Exception e) {
                SdkLog.logError("sdk-order", "requestOrderReset uiDataError=" + e);
                callback.onFail(DdyOrderErrorConstants.DOE_EXCEPTION, e == null ? "" : e.getMessage());
            }
        });
    }

    /**
     * 更换设备接口
     */
    public void requestOrderReplace(final long goodsOrderId, final String partnerUserId, final DdyOrderContract.Callback callback) {
        // The same success path as requestOrderStart: the status response is checked, then a
        // stream server is resolved or DeviceTcpHost is used.
        SdkLog.log("sdk-order", "requestOrderReplace orderId=" + goodsOrderId + ",ucid=" + partnerUserId);
        new OrderRequestModel().requestOrderReplace(goodsOrderId, partnerUserId, new UiDataCallback() {
            @Override
            public void uiDataSuccess(Object t) {
                BaseResultWrapper wrapper = (BaseResultWrapper) t;
                if (wrapper == null) {
                    SdkLog.logError("sdk-order", "requestOrderStart wrapper == null");
                    callback.onFail(DdyOrderErrorConstants.DOE_NET_WRAPPER_CODE_NULL, "wrapper == null");
                    return;
                }
                if (wrapper.code != 1) {
                    callback.onFail(DdyOrderErrorConstants.valueOf(wrapper.code), wrapper.msg);
                    return;
                }
                DdyOrderStatusAlterRespone statusRespone = (DdyOrderStatusAlterRespone) wrapper.data;
                // Both stream fields must be non-empty. wrapper.code is 1 here, so the constant
                // sent is valueOf(1) with a fixed message.
                if (TextUtils.isEmpty(statusRespone.PullStreamTcpUrl) || TextUtils.isEmpty(statusRespone.DeviceTcpHost)) {
                    callback.onFail(DdyOrderErrorConstants.valueOf(wrapper.code), "订单信息错误");
                    return;
                }
                // For YunDeviceType 2 the answer comes asynchronously from resolveOrderServer. For
                // any other type, DeviceTcpHost is copied into PullStreamParam on the received
                // object itself.
                if (statusRespone.YunDeviceType == 2) {
                    resolveOrderServer(statusRespone, callback);
                } else {
                    statusRespone.PullStreamParam = statusRespone.DeviceTcpHost;
                    callback.onSuccess(statusRespone);
                }
            }

            @Override
            public void uiDataError(Exception e) {
                SdkLog.logError("sdk-order", "requestOrderStart uiDataError=" + e);
                callback.onFail(DdyOrderErrorConstants.DOE_EXCEPTION, e == null ? "" : e.getMessage());
            }
        });
    }

    /**
     * 人工更换设备
     */
    public void requestManualOrderReplace(final long goodsOrderId, final String partnerUserId, final DdyOrderContract.Callback callback) {
        // Unlike requestOrderReplace, no check or stream server step is made; wrapper.data is
        // passed on as it is.
        SdkLog.log("sdk-order", "requestManualOrderReplace orderId=" + goodsOrderId + ",ucid=" + partnerUserId);
        new OrderRequestModel().requestManualOrderReplace(goodsOrderId, partnerUserId, new UiDataCallback() {
            @Override
            public void uiDataSuccess(Object t) {
                BaseResultWrapper wrapper = (BaseResultWrapper) t;
                if (wrapper == null) {
                    SdkLog.logError("sdk-order", "requestManualOrderReplace wrapper == null");
                    callback.onFail(DdyOrderErrorConstants.DOE_NET_WRAPPER_CODE_NULL, "wrapper == null");
                    return;
                }
                if (wrapper.code != 1) {
                    SdkLog.logError("sdk-order", "requestManualOrderReplace onFail  code=" + wrapper.code);
                    callback.onFail(DdyOrderErrorConstants.valueOf(wrapper.code), wrapper.msg);
                    return;
                }
                callback.onSuccess(wrapper.data);
            }

            @Override
            public void uiDataError(Exception e) {
                SdkLog.logError("sdk-order", "requestManualOrderReplace uiDataError=" + e);
                callback.onFail(DdyOrderErrorConstants.DOE_EXCEPTION, e == null ? "" : e.getMessage());
            }
        });
    }

    /**
     * 启动订单
     */
    public void requestOrderStart(final long goodsOrderId, final String partnerUserId, String screenParams, final DdyOrderContract.Callback callback) {
        SdkLog.log("sdk-order", "requestOrderStart orderId=" + goodsOrderId + ",ucid=" + partnerUserId);
        // screenParams goes to OrderRequestModel unchanged; it is the only difference from
        // requestOrderReplace.
        new OrderRequestModel().requestOrderStart(goodsOrderId, partnerUserId, screenParams, new UiDataCallback() {
            @Override
            public void uiDataSuccess(Object t) {
                BaseResultWrapper wrapper = (BaseResultWrapper) t;
                if (wrapper == null) {
                    SdkLog.logError("sdk-order", "requestOrderStart wrapper == null");
                    callback.onFail(DdyOrderErrorConstants.DOE_NET_WRAPPER_CODE_NULL, "wrapper == null");
                    return;
                }
                if (wrapper.code != 1) {
                    callback.onFail(DdyOrderErrorConstants.valueOf(wrapper.code), wrapper.msg);
                    return;
                }
                DdyOrderStatusAlterRespone statusRespone = (DdyOrderStatusAlterRespone) wrapper.data;
                if (TextUtils.isEmpty(statusRespone.PullStreamTcpUrl) || TextUtils.isEmpty(statusRespone.DeviceTcpHost)) {
                    callback.onFail(DdyOrderErrorConstants.valueOf(wrapper.code), "订单信息错误");
                    return;
                }
                // Type 2 goes through resolveOrderServer; every other type gets DeviceTcpHost as
                // PullStreamParam, written on the response received from the server.
                if (statusRespone.YunDeviceType == 2) {
                    resolveOrderServer(statusRespone, callback);
                } else {
                    statusRespone.PullStreamParam = statusRespone.DeviceTcpHost;
                    callback.onSuccess(statusRespone);
                }
            }

            @Override
            public void uiDataError(Exception e) {
                SdkLog.logError("sdk-order", "requestOrderStart uiDataError=" + e);
                callback.onFail(DdyOrderErrorConstants.DOE_EXCEPTION, e == null ? "" : e.getMessage());
            }
        });
    }

    /**
     * 获取推流服务器参数，优先使用缓存
     */
    private void resolveOrderServer(final DdyOrderStatusAlterRespone statusRespone, final DdyOrderContract.Callback callback) {
        // The lookup is keyed by OrderId through isCached, but getServer takes no key; a hit skips
        // the network request.
        if (OrderCache.getInstance().isCached(statusRespone.OrderId)) {
            applyServerParams(OrderCache.getInstance().getServer(), statusRespone, callback);
            return;
        }

        // statusRespone is passed to requestStreamServer as its last argument, after the callback.
        new OrderRequestModel().requestStreamServer(new UiDataCallback() {
            @Override
            public void uiDataError(Exception e) {
                SdkLog.logError("sdk-order", "requestOrderAnboxStart uiDataError=" + e);
                callback.onFail(DdyOrderErrorConstants.DOE_EXCEPTION, e == null ? "" : e.getMessage());
            }

            @Override
            public void uiDataSuccess(Object t) {
                BaseResultWrapper wrapperServer = (BaseResultWrapper) t;
                // Here a null wrapper is reported as DOE_EXCEPTION with an empty message, not as
                // DOE_NET_WRAPPER_CODE_NULL; a code other than 1 is mapped through valueOf as
                // elsewhere.
                if (wrapperServer == null || wrapperServer.code != 1) {
                    if (wrapperServer != null)
                        callback.onFail(DdyOrderErrorConstants.valueOf(wrapperServer.code), wrapperServer.msg);
                    else
                        callback.onFail(DdyOrderErrorConstants.DOE_EXCEPTION, "");
                    return;
                }
                OrderSteamServerRespone serverRespone = (OrderSteamServerRespone) wrapperServer.data;
                // Cached by applyServerParams only when the pull parameter can be built.
                applyServerParams(serverRespone, statusRespone, callback);
            }
        }, statusRespone);
    }

    /**
     * Both the cached path and the network path of resolveOrderServer end here, and this method
     * makes their final onSuccess or onFail call.
     */
    private void applyServerParams(OrderSteamServerRespone serverRespone, DdyOrderStatusAlterRespone statusRespone, DdyOrderContract.Callback callback) {
        // The fields below are written on this new object, which is built from statusRespone and
        // is the one sent on success.
        DdyOrderStatusAlterRespone newRespone = new DdyOrderStatusAlterRespone(statusRespone);
        newRespone.PullStreamTcpUrl = serverRespone.AnboxStreamUrl;
        // isH265 is true only when ServerType is 4.
        newRespone.isH265 = serverRespone.ServerType == 4;
        String pullStreamParam = "";
        // ServerType 1 selects HDIPArg; every other value, 4 included, selects SDIPArg.
        String IPArg = serverRespone.ServerType == 1 ? newRespone.HDIPArg : newRespone.SDIPArg;
        if (!TextUtils.isEmpty(IPArg)) {
            // "a|b|c" 转成 "a:b|c"
            String[] list = IPArg.split("\\|");
            if (list.length > 2) {
                pullStreamParam = list[0] + ":" + list[1] + "|" + list[2];
            }
        }
        // An empty IPArg, or one with fewer than three parts, fails with DOE_ORDER_SERVERTYPE; the
        // message carries ServerType and IPArg, and nothing is cached.
        if (TextUtils.isEmpty(pullStreamParam)) {
            callback.onFail(DdyOrderErrorConstants.DOE_ORDER_SERVERTYPE,
                    "ServerType ==" + serverRespone.ServerType + " IPArg ==" + IPArg);
        } else {
            newRespone.PullStreamParam = pullStreamParam;
            // Stored under the original OrderId, the same key resolveOrderServer checks with
            // isCached; on the cached path this writes the same server back.
            OrderCache.getInstance().putServer(statusRespone.OrderId, serverRespone);
            callback.onSuccess(newRespone);
        }
    }


    /**
     * 重试数据恢复
     */
    public void requestRetryDataRecovery(final long orderId, final String ucid, final DdyOrderContract.Callback callback) {
        // Follows the requestOrderReboot pattern: an entry log, then onFail for a null wrapper, a
        // code other than 1 or an exception, and on success wrapper.data as it is.
        SdkLog.log("sdk-order", "requestRetryDataRecovery orderId=" + orderId + ",ucid=" + ucid);
        new OrderRequestModel().requestRetryDataRecovery(orderId, ucid, new UiDataCallback() {
            @Override
            public void uiDataSuccess(Object t) {
                BaseResultWrapper wrapper = (BaseResultWrapper) t;
                if (wrapper == null) {
                    SdkLog.logError("sdk-order", "requestRetryDataRecovery wrapper == null");
                    callback.onFail(DdyOrderErrorConstants.DOE_NET_WRAPPER_CODE_NULL, "wrapper == null");
                    return;
                }
                if (wrapper.code != 1) {
                    SdkLog.logError("sdk-order", "requestRetryDataRecovery onFail  code=" + wrapper.code);
                    callback.onFail(DdyOrderErrorConstants.valueOf(wrapper.code), wrapper.msg);
                    return;
                }
                callback.onSuccess(wrapper.data);
            }

            @Override
            public void uiDataError(Exception e) {
                SdkLog.logError("sdk-order", "requestRetryDataRecovery uiDataError=" + e);
                callback.onFail(DdyOrderErrorConstants.DOE_EXCEPTION, e == null ? "" : e.getMessage());
            }
        });
    }

    /**
     * 尝试修复
     */
    public void requestAttemptRepair(final long orderId, final String ucid, final DdyOrderContract.Callback callback) {
        // The same handling as requestRetryDataRecovery, applied to the repair request.
        SdkLog.log("sdk-order", "requestAttemptRepair orderId=" + orderId + ",ucid=" + ucid);
        new OrderRequestModel().requestAttemptRepair(orderId, ucid, new UiDataCallback() {
            @Override
            public void uiDataSuccess(Object t) {
                BaseResultWrapper wrapper = (BaseResultWrapper) t;
                if (wrapper == null) {
                    SdkLog.logError("sdk-order", "requestAttemptRepair wrapper == null");
                    callback.onFail(DdyOrderErrorConstants.DOE_NET_WRAPPER_CODE_NULL, "wrapper == null");
                    return;
                }
                if (wrapper.code != 1) {
                    SdkLog.logError("sdk-order", "requestAttemptRepair onFail  code=" + wrapper.code);
                    callback.onFail(DdyOrderErrorConstants.valueOf(wrapper.code), wrapper.msg);
                    return;
                }
                callback.onSuccess(wrapper.data);
            }

            @Override
            public void uiDataError(Exception e) {
                SdkLog.logError("sdk-order", "requestAttemptRepair uiDataError=" + e);
                callback.onFail(DdyOrderErrorConstants.DOE_EXCEPTION, e == null ? "" : e.getMessage());
            }
        });
    }

}
