/*
 * Shows the yearly and quarterly subscription prices for one product, lets the user pick a period
 * and a quantity, and runs the order-and-pay flow for Alipay (payType 0) or WeChat Pay. Every
 * server step is a task with a request code whose result comes back to onDataLoaded or
 * onDataError. For Alipay, the order request (31) and the pay-config request (70) run side by
 * side, and payment (71) starts only after both have answered. After payment, the order is marked
 * paid (32) and the user's orders are reloaded (30) before the screen closes. The order in
 * progress is persisted through ProductHelper between these steps.
 */
package com.jalvirex.limitup.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.dayinfo.AlipayRequest;
import app.dayinfo.OrderTask;
import app.dayinfo.PayTask2;
import app.dayinfo.WxPayTask;
import app.stock.ProductHelper;
import wxpay.PayReq;
import wechat.AppRegistrar;
import wechat.WeChatApi;

import com.jalvirex.limitup.android.application.MyApplication;
import com.jalvirex.limitup.android.bean.AliPayConfigBean;
import com.jalvirex.limitup.android.bean.OrderBean;
import com.jalvirex.limitup.android.widget.RemindDialog;
import com.jalvirex.sidiinfo.lhb.R;
import com.telbemex.framework.common.DateUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class OrderActivity extends BaseActivity {
	private TextView oldPriceView, nowPriceView, addAndRemoveView, // 按年提示文本信息
			oldPriceSecView, nowPriceSecView, addAndRemoveSecView, // 按季提示文本信息
			orderNumberView, orderTotalPriceView;
	Button payButton;
	private CharSequence title;
	/**
	 * Set to false once payment has succeeded, and set back to true when the flow ends or fails;
	 * while it is false, back and the title-bar left button do not leave.
	 */
	boolean idle = true;
	private String buttonText;
	private List orders;
	int productId;
	int payType;
	/**
	 * Counts how many of request 31 and request 70 have succeeded since the last submitOrder reset
	 * it to 0; at 2, the Alipay payment request starts, whichever of the two answered last.
	 */
	private AtomicInteger pendingCount = new AtomicInteger(0);
	/**
	 * Registered for the "wxpay" action only when payType is non-zero, which is why each
	 * unregister call is either guarded by payType or wrapped in a try.
	 */
	private BroadcastReceiver payReceiver = new PayResultReceiver(this);

	/**
	 * 1 selects the yearly plan and 3 the quarterly plan, matching the order cycle of each
	 * OrderBean from request 33.
	 */
	private int orderCycle = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_product_layout);
		productId = getIntent().getIntExtra("pid", 0);
		payType = getIntent().getIntExtra("payType", 0);
		initViews();
		initData();
	}

	public void initViews() {
		oldPriceView = (TextView) findView(R.id.tv_old_price);
		nowPriceView = (TextView) findView(R.id.tv_now_price);
		addAndRemoveView = (TextView) findView(R.id.tv_add_and_remove);
		oldPriceSecView = (TextView) findView(R.id.tv_old_price_sec);
		nowPriceSecView = (TextView) findView(R.id.tv_now_price_sec);
		addAndRemoveSecView = (TextView) findView(R.id.tv_add_and_remove_sec);
		orderNumberView = (TextView) findView(R.id.tv_order_number);
		orderTotalPriceView = (TextView) findView(R.id.tv_order_total_price);
		payButton = (Button) findView(R.id.btn_pay);
	}

	public void initData() {
		buttonText = PayTask2.getPayName(payType);
		payButton.setText(buttonText);
		TextView tips = (TextView) findView(R.id.tv_welcom_text);
		title = ProductHelper.getProductName(productId + "", this);

		tips.setText(String.format(getString(R.string.jalvirex_product_order_welcom), title));
		String productInfo = ProductHelper.getProductDesc(productId, this);
		TextView textDes = (TextView) findView(R.id.tv_des_pro);
		textDes.setText(productInfo);
		Map<String, String> values = new HashMap<String, String>();
		values.put("product_id", productId + "");
		new OrderTask(33, this, values).startRequest();
		// Only non-Alipay payments receive their result through this broadcast; Alipay reports
		// back through request 71.
		if (payType != 0) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("wxpay");
			registerReceiver(payReceiver, filter);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onDataLoaded(Object result, int requestCode) {
		if (requestCode == 70) {
			com.telbemex.framework.common.LogUtil.log("PayBusiness", "支付配置信息获取成功..开始支付。。。");
			if (result instanceof AliPayConfigBean) {
				AliPayConfigBean config = (AliPayConfigBean) result;
				// The config is cached before the counter check, so it is available to request 71
				// even when request 31 is the one that triggers it.
				MyApplication.putCache("payConfig", config);
				pendingCount.set(pendingCount.get() + 1);
				if (pendingCount.get() >= 2) {
					new AlipayRequest(71, this, null).startRequest();
				}
			}
		} else if (requestCode == 31) {
			com.telbemex.framework.common.LogUtil.log("PayBusiness", "下订单成功..支付配置信息获取ing。。。");
			// Reloads the order saved by submitOrder so the server's order id can be added and
			// saved back; updateOrderState later reads that id.
			OrderBean orderBean = ProductHelper.loadOrderPay(this);
			if (orderBean != null) {
				String orderId = (String) result;
				orderBean.setOrderId(orderId);
				ProductHelper.saveOrderPay(orderBean, this);
				if (payType == 0) {
					pendingCount.set(pendingCount.get() + 1);
					if (pendingCount.get() >= 2) {
						new AlipayRequest(71, this, null).startRequest();
					}
				} else {
					final Map<String, String> params = new HashMap<String, String>();
					params.put("cmsOrderId", orderId);
					params.put("pid", productId + "");
					params.put("pname", title + "");
					params.put("orderCount", orderBean.getOrderNum() + "");
					params.put("orderCycle", orderBean.getOrderCycle() + "");
					params.put("order_source", "01");
					new WxPayTask(120, this, params).startRequest();

				}
			}
		} else if (requestCode == 71) {
			com.telbemex.framework.common.LogUtil.log("PayBusiness", "支付成功..");
			// From here until request 32 or 30 resolves, the screen cannot be left, so the paid
			// order gets marked as paid.
			idle = false;
			payButton.setText("刷新订阅信息···");
			updateOrderState();
		} else if (requestCode == 32) {
			if (result != null && result instanceof Boolean) {
				com.telbemex.framework.common.LogUtil.log("PayBusiness", "更改订单状态成功.。。");
				ProductHelper.saveOrderPay(null, this);
				showToast("订阅成功");
				Map<String, String> values = new HashMap<String, String>();
				values.put("user_id", MyApplication.getCurrentUser().getUserId());
				new OrderTask(30, this, values).startRequest();
			} else {
				finish();
				Intent intent = new Intent(context, RemindDialog.class);
				intent.putExtra("remind", getString(R.string.order_fail_remind));
				intent.putExtra("flag", 3);
				startActivity(intent);
			}
		} else if (requestCode == 33) {
			if (result instanceof List<?>) {
				orders = (List<OrderBean>) result;
				if (orders != null)
					for (OrderBean bean : (List<OrderBean>) orders) {
						if (bean.getOrderCycle() == 1) {
							oldPriceView.setText(bean.getOldPrice() + "");
							nowPriceView.setText(bean.getPrice() + "");
							// zfb_sales is the Alipay discount, but the label shows getDiscount,
							// which is 0 for any payType other than 0.
							if (bean.getZfb_sales() != 0) {
								payButton.setText(buttonText + "(立减" + getDiscount(bean) + "元)");
							}
						} else if (bean.getOrderCycle() == 3) {
							oldPriceSecView.setText(bean.getOldPrice() + "");
							nowPriceSecView.setText(bean.getPrice() + "");
							if (bean.getZfb_sales() != 0) {
								payButton.setText(buttonText + "(立减" + getDiscount(bean) + "元)");
							}
						}
					}

				// Key 3 matches neither decrement nor increment, so this only fills in the count
				// and the total for the current cycle from the just-loaded prices.
				adjustCount(3);
			}
		} else if (requestCode == 30) {
			if (result != null && result instanceof List<?>) {
				MyApplication.putCache("order", (List) result);
				MyApplication.debuggable = true;
			}
			payButton.setText("订阅成功");
			idle = true;
			finish();
		} else if (requestCode == 120) {
			if (result != null && result instanceof Map) {
				@SuppressWarnings("unchecked")
				Map<String, String> map = (Map<String, String>) result;
				// Registers the app with the WeChat API and sends a pay request built from the
				// signed fields that the server returned for request 120.
				WeChatApi msgApi = AppRegistrar.createApi(this, "YOUR_WECHAT_APP_ID");
				msgApi.registerApp("YOUR_WECHAT_APP_ID");
				PayReq req = new PayReq();
				req.appId = map.get("appId");
				req.partnerId = map.get("partnerId");
				req.prepayId = map.get("prepayId");
				req.nonceStr = map.get("nonceStr");
				req.timeStamp = map.get("timeStamp");
				req.packageValue = map.get("packageValue");
				req.sign = map.get("sign");
				req.extData = "app data";
				msgApi.sendReq(req);
			} else {
				showToast("操作失败");
				idle = true;
				refreshButtonText();
			}
		} else {
			idle = true;
			refreshButtonText();
		}
	}

	/**
	 * Only Alipay orders get the discount; every other pay type gets 0.
	 */
	public int getDiscount(OrderBean bean) {
		return payType == 0 ? bean.getZfb_sales() : 0;
	}

	/**
	 * Reads the quantity from the counter of the selected cycle; it falls back to 1 only when
	 * orderCycle is neither 1 nor 3, and it throws NumberFormatException if the text is not an
	 * integer.
	 */
	public int getSelectedCount() {
		int count = 1;
		if (orderCycle == 1) {
			count = Integer.parseInt(addAndRemoveView.getText().toString());
		} else if (orderCycle == 3) {
			count = Integer.parseInt(addAndRemoveSecView.getText().toString());
		}
		return count;
	}

	// 支付完成之后，把订单状态更新为已支付
	final void updateOrderState() {
		// Depends on the order saved in submitOrder, with the order id added in the request-31
		// branch.
		OrderBean orderBean = ProductHelper.loadOrderPay(context);
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", orderBean.getUserId());
		map.put("state", "1");// 1已支付
		map.put("order_id", orderBean.getOrderId());
		new OrderTask(32, this, map).startRequest();
	}

	public void doNothing() {
	}

	@Override
	protected void onDataError(Object bean, int requestCode) {
		if (requestCode == 33) {
			showToast("获取产品单价异常");
		} else if (requestCode == 31) {
			showToast("下订单异常");
		} else if (requestCode == 32) {
			showToast("订单更改异常");
		}
		refreshButtonText();
		payButton.setClickable(true);
		// Only failures after payment reset idle; earlier failures never cleared it.
		if (requestCode == 32 || requestCode == 30)
			idle = true;
	}

	public void submitOrder() {
		if (MyApplication.getCurrentUser() != null) {
			// Clears the counter and any stale saved order, so that a new attempt waits for fresh
			// answers to both 31 and 70.
			pendingCount.set(0);
			ProductHelper.saveOrderPay(null, this);
			int count = getSelectedCount();
			final OrderBean orderBean = new OrderBean();
			orderBean.setOrderCycle(orderCycle);
			orderBean.setOrderDate(DateUtil.currentDate());
			orderBean.setOrderNum(count);
			// The total comes from the displayed text, which adjustCount computes with the
			// discount already taken off.
			orderBean.setPrice(Integer.parseInt(orderTotalPriceView.getText().toString()));
			orderBean.setProductId(productId);
			orderBean.setState(0); // 0表示未支付.1:支付
			orderBean.setUserId(MyApplication.getCurrentUser().getUserId());
			ProductHelper.saveOrderPay(orderBean, this); // 将订单信息保存
			payButton.setText("正在下订单···");
			Map<String, String> map = new HashMap<String, String>();
			map.put("product_id", String.valueOf(productId));
			String orderSource = "02";// 微信支付为01，其余为02
			// For Alipay, the pay-config request is sent together with the order request below,
			// and either one may answer first.
			if (payType == 0) {
				new AlipayRequest(70, this, map).startRequest();
			} else if (payType == 1) {
				orderSource = "01";
			}
			Map<String, String> values = new HashMap<String, String>();
			values.put("user_id", orderBean.getUserId());
			values.put("product_id", orderBean.getProductId() + "");
			values.put("order_cycle", orderBean.getOrderCycle() + "");
			values.put("order_num", orderBean.getOrderNum() + "");
			// Sends a per-unit price using integer division of the discounted total, e.g. a unit
			// price of 600, a quantity of 2 and a discount of 10 give a total of 1190, and 1190 /
			// 2 = 595.
			values.put("price", orderBean.getPrice() / orderBean.getOrderNum() + "");
			values.put("order_date", orderBean.getOrderDate());
			values.put("order_source", orderSource);

			new OrderTask(31, this, values).startRequest();
		} else {// 再登录
			// When no user is logged in, the login screen opens and the pay button becomes usable
			// again.
			startActivity(new Intent(context, LoginActivity.class));
			payButton.setClickable(true);
			refreshButtonText();
		}
	}

	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.left) {
			if (idle) {
				try {
					if (payReceiver != null) {
						// Unregistering a receiver that was never registered throws
						// IllegalArgumentException, which happens with Alipay; the catch absorbs
						// it.
						unregisterReceiver(payReceiver);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				finish();
			}
		}
		// Until prices have loaded, the counter, pay and cycle buttons do nothing, since
		// adjustCount iterates over orders.
		if (orders == null || orders.isEmpty())
			return;
		if (id == R.id.tv_remove_number) {
			if (orderCycle == 1) {
				adjustCount(0);
			}
		} else if (id == R.id.tv_add_number) {
			if (orderCycle == 1) {
				adjustCount(1);
			}
		} else if (id == R.id.tv_remove_number_sec) {
			if (orderCycle == 3) {
				adjustCount(0);
			}
		} else if (id == R.id.tv_add_number_sec) {
			if (orderCycle == 3) {
				adjustCount(1);
			}
		} else if (id == R.id.btn_pay) {
			if (payButton.isClickable()) {
				// Disabling the button blocks double submission; refreshButtonText or onDataError
				// makes it clickable again.
				payButton.setClickable(false);
				submitOrder();
			}
		} else if (id == R.id.ic_order) {
			if (orderCycle != 1) {
				orderCycle = 1;
				findView(R.id.ic_order).setBackgroundResource(R.drawable.ic_btn_blue_pressed);
				findView(R.id.ic_order_sec).setBackgroundResource(R.drawable.ic_btn_blue_normal);
				((TextView) findView(R.id.tv_5)).setText("年");
				refreshPrices();
			}
		} else if (id == R.id.ic_order_sec) {
			if (orderCycle != 3) {
				orderCycle = 3;
				findView(R.id.ic_order_sec).setBackgroundResource(R.drawable.ic_btn_blue_pressed);
				findView(R.id.ic_order).setBackgroundResource(R.drawable.ic_btn_blue_normal);
				((TextView) findView(R.id.tv_5)).setText("季");
				refreshPrices();
			}
		}
	}

	public void refreshPrices() {
		adjustCount(3);
	}

	@SuppressWarnings("unchecked")
	public void refreshButtonText() {
		// Uses the price row whose cycle matches the selected one, and always makes the pay button
		// clickable again, even when prices have not loaded.
		if (orders != null) {
			for (OrderBean bean : (List<OrderBean>) orders) {
				if (bean.getOrderCycle() == orderCycle) {
					if (getDiscount(bean) != 0) {
						payButton.setText(buttonText + "(立减" + getDiscount(bean) + "元)");
					} else {
						payButton.setText(buttonText);
					}
					break;
				}
			}
		}
		payButton.setClickable(true);
	}

	@SuppressWarnings("unchecked")
	public void adjustCount(int key) {
		if (orderCycle == 1) {
			int count = Integer.parseInt(addAndRemoveView.getText().toString());
			if (key == 0 && count > 1) {
				count--;
			} else if (key == 1) {
				count++;
			}
			addAndRemoveView.setText(count + "");
			orderNumberView.setText(count + "");
			for (OrderBean bean : (List<OrderBean>) orders) {
				if (bean.getOrderCycle() == orderCycle) {
					if (getDiscount(bean) != 0) {
						payButton.setText(buttonText + "(立减" + getDiscount(bean) + "元)");
					} else {
						payButton.setText(buttonText);
					}
					orderTotalPriceView.setText((bean.getPrice() * count - getDiscount(bean)) + "");
					break;
				}
			}
		} else if (orderCycle == 3) {
			int count = Integer.parseInt(addAndRemoveSecView.getText().toString());
			if (key == 0 && count > 1) {
				count--;
			} else if (key == 1) {
				count++;
			}
			addAndRemoveSecView.setText(count + "");
			orderNumberView.setText(count + "");
			for (OrderBean bean : (List<OrderBean>) orders) {
				if (bean.getOrderCycle() == orderCycle) {
					if (getDiscount(bean) != 0) {
						payButton.setText(buttonText + "(立减" + getDiscount(bean) + "元)");
					} else {
						payButton.setText(buttonText);
					}
					orderTotalPriceView.setText((bean.getPrice() * count - getDiscount(bean)) + "");
					break;
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (idle) {
				exitPayFlow();
				try {
					if (payReceiver != null) {
						unregisterReceiver(payReceiver);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// Returning false without calling super skips the default back handling, so the
				// screen stays open while payment is being confirmed.
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void initTitleBar() {
		((TextView) findView(R.id.title)).setText(title);
		ImageView left = (ImageView) findViewById(R.id.left_image);
		left.setVisibility(View.VISIBLE);
		left.setOnClickListener(new OrderRefreshListener(this));
	}

	public void exitPayFlow() {
		// Clears the cached and the persisted order in progress, so that a later visit does not
		// reuse it.
		MyApplication.putCache("order_pay", null);
		ProductHelper.saveOrderPay(null, this);
		finish();
	}

	@Override
	protected void onDestroy() {
		try {
			// A receiver already unregistered by onClick or onKeyDown makes this call throw, and
			// the catch absorbs it.
			if (payType != 0 && payReceiver != null) {
				unregisterReceiver(payReceiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
}
