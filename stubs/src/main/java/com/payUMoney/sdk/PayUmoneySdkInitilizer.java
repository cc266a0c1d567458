// Stand-in for the PayUmoney SDK (billing, not rebuilt): takes no payment. The caller's onActivityResult(1001, ..)
// gets RESULT_CANCELED; only a test's own setPaidForTest(true) makes it answer RESULT_OK.
package com.payUMoney.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.HashMap;

public class PayUmoneySdkInitilizer {

	public static final int PAYU_SDK_PAYMENT_REQUEST_CODE = 1001;

	private static boolean paidForTest;

	// test hook: only a test calls this; the default answer is unpaid
	public static void setPaidForTest(boolean paid) {
		paidForTest = paid;
	}

	public static void startPaymentActivityForResult(final Activity activity, PaymentParam param) {
		final boolean paid = paidForTest;
		final Intent data = new Intent();
		if (paid) {
			data.putExtra("paymentId", "TEST-" + param.params.get("txnid"));
			data.putExtra("payu_response", "success");
		} else
			data.putExtra("result", "cancel");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					// Calls onActivityResult on the caller by reflection, on a later main-looper
					// pass, while the PayUmoney SDK starts its own payment screen and the result
					// comes back only after the user finishes there.
					Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
					m.setAccessible(true);
					m.invoke(activity, PAYU_SDK_PAYMENT_REQUEST_CODE, paid ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException(e);
				}
			}
		});
	}

	public static class PaymentParam {

		final HashMap<String, String> params;

		PaymentParam(HashMap<String, String> params) {
			this.params = params;
		}

		public void setMerchantHash(String hash) {
			params.put("hash", hash);
		}

		public HashMap<String, String> getParams() {
			return params;
		}

		public static class Builder {
			private final HashMap<String, String> p = new HashMap<String, String>();

			private Builder put(String key, String value) {
				p.put(key, value == null ? "" : value);
				return this;
			}

			public Builder setAmount(double amount) {
				return put("amount", String.valueOf(amount));
			}

			public Builder setTnxId(String txnId) {
				return put("txnid", txnId);
			}

			public Builder setPhone(String phone) {
				return put("phone", phone);
			}

			public Builder setProductName(String productName) {
				return put("productinfo", productName);
			}

			public Builder setFirstName(String firstName) {
				return put("firstname", firstName);
			}

			public Builder setEmail(String email) {
				return put("email", email);
			}

			public Builder setsUrl(String sUrl) {
				return put("surl", sUrl);
			}

			public Builder setfUrl(String fUrl) {
				return put("furl", fUrl);
			}

			public Builder setUdf1(String udf) {
				return put("udf1", udf);
			}

			public Builder setUdf2(String udf) {
				return put("udf2", udf);
			}

			public Builder setUdf3(String udf) {
				return put("udf3", udf);
			}

			public Builder setUdf4(String udf) {
				return put("udf4", udf);
			}

			public Builder setUdf5(String udf) {
				return put("udf5", udf);
			}

			public Builder setIsDebug(boolean isDebug) {
				return put("isDebug", String.valueOf(isDebug));
			}

			public Builder setKey(String key) {
				return put("key", key);
			}

			public Builder setMerchantId(String merchantId) {
				return put("merchantId", merchantId);
			}

			public PaymentParam build() {
				return new PaymentParam(new HashMap<String, String>(p));
			}
		}
	}
}
