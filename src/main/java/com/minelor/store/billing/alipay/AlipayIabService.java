/*
 * Starts an Alipay payment from a JSON prepay blob and reports the outcome to native code.
 * purchase reads the order string and subject, then runs the SDK's blocking payV2 call on a
 * background AsyncTask. Back on the UI thread, the returned resultStatus is mapped to one of three
 * error codes and passed to handlePurchaseResult, along with the request id and the subject as the
 * item id. The SDK task is built on PFPay's main activity, so PFPay.initialize must come first.
 */
package com.minelor.store.billing.alipay;

import android.os.AsyncTask;

import com.alipay.sdk.app.PayTask;
import com.minelor.store.PFPay;
import com.minelor.store.util.LogUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AlipayIabService {
    private static final String TAG = "AlipayIabService";
    private static int ERROR_NO_ERROR = 0;
    private static int ERROR_USER_CANCEL = 10;
    private static int ERROR_UNKNOWN = -1;

    public static void initialize() {

    }

    public static void destroy() {

    }

    /**
     * Returns true once the task is launched, not when payment succeeds; the real outcome arrives
     * later through handlePurchaseResult.
     */
    public static boolean purchase(String requestId, String prepayInfo) {
        boolean result = false;

        try {
            JSONObject js = new JSONObject(prepayInfo);
            // Both keys are read before execute, so a prepayInfo lacking "subject" or
            // "signed_data" throws JSONException here. In that case no task starts and false is
            // returned.
            new AsyncPayTask(new IPayResultHandler() {
                public void OnPayResult(String requestId, String itemId, Map<String, String> resultMap) {
                    // 支付宝返回状态码 resultStatus
                    // 9000 订单支付成功
                    // 8000正在处理中
                    // 4000 订单支付失败
                    // 6001 用户中途取消
                    // 6002 网络连接出错
                    // 6004 正在处理中
                    String resultStatus = resultMap.get("resultStatus");
                    int error = ERROR_NO_ERROR;
                    // For example, "6001" gives 10; "9000", "8000" or "6004" give 0; any other
                    // status, such as "4000" or "6002", gives -1.
                    if (resultStatus.equals("6001")) {
                        error = ERROR_USER_CANCEL;
                    } else if (resultStatus.equals("9000") || resultStatus.equals("8000") || resultStatus.equals("6004")) {
                        error = ERROR_NO_ERROR;
                    } else {
                        error = ERROR_UNKNOWN;
                    }

                    handlePurchaseResult(error, requestId, itemId);
                }
            }, requestId, js.getString("subject")).execute(js.getString("signed_data"));

            result = true;
        } catch (JSONException e) {
            LogUtil.d(TAG, "prepayInfo of Alipay is invalid!");
            result = false;
        }
        return result;
    }

    private static native void handlePurchaseResult(int error, String requestId, String itemId);

    private static class AsyncPayTask extends AsyncTask<String, Integer, Map<String, String>> {
        private IPayResultHandler handler;
        private String requestId;
        private String subject;

        private AsyncPayTask(IPayResultHandler handler, String requestId, String subject) {
            this.handler = handler;
            this.requestId = requestId;
            this.subject = subject;
        }

        protected Map<String, String> doInBackground(String... args) {
            PayTask payTask = new PayTask(PFPay.getMainActivity());
            return payTask.payV2(args[0], true);
        }

        protected void onPostExecute(Map<String, String> result) {
            handler.OnPayResult(requestId, subject, result);
        }
    }

    private interface IPayResultHandler {
        public void OnPayResult(String requestId, String subject, Map<String, String> result);
    }
}
