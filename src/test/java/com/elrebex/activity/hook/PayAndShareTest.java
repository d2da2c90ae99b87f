package com.elrebex.activity.hook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.PopupWindow;

import com.base.util.NameValueStore;
import com.elrebex.activity.Constants;
import com.elrebex.activity.Constants.AppFlag;
import com.syrano.eshop.AppRunner;
import com.syrano.eshop.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXPayActivity;
import com.unionpay.uppay.PayActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PayAndShareTest {

	/**
	 * A complete WeChat order as a page's datajs function would return it. The meia test checks
	 * that prepayid, package and sign reach the PayReq, and the syrano test checks partnerid.
	 */
	private static final String ORDER = "{\"appid\":\"wx1\",\"partnerid\":\"p1\",\"prepayid\":\"pre1\","
			+ "\"noncestr\":\"n1\",\"timestamp\":\"1481500800\",\"package\":\"Sign=WXPay\",\"sign\":\"S1\"}";

	@After
	public void unpaidAgain() {
		PayActivity.setOutcome("cancel");
		WXPayActivity.setOutcome("cancel");
	}

	/**
	 * Taps start_btn, then follows a GoToNextPage link whose datajs names PaymentActivity; that
	 * screen must be on top afterwards.
	 */
	private static AppRunner paymentScreen() throws Exception {
		AppRunner runner = new AppRunner(null).launch(AppFlag.meia);
		runner.tap("start_btn");
		runner.link("meia://function=GoToNextPage&webTitle=结算&weburl=payment&datajs=PaymentActivity");
		assertTrue(runner.current() instanceof PaymentActivity);
		return runner;
	}

	@Test
	public void unionPayEndsUnpaidUnlessTheBankSaysOtherwise() throws Exception {
		AppRunner runner = paymentScreen();
		Activity payment = runner.current();
		// With no outcome set by this test, the pay screen comes back, the user stays on the same
		// payment screen and its loading dialog is gone.
		runner.link("meia://function=unionpay&tn=201612120001&callbackjs=done");
		assertFalse("the loading dialog goes when the payment screen is back", PaymentActivity.dialog.isShowing());
		assertTrue(runner.current() == payment);

		PayActivity.setOutcome("success");
		runner.link("meia://function=unionpay&tn=201612120001&callbackjs=done");
		assertTrue(runner.current() instanceof PayResultActivity);
		runner.current().finish();
		runner.settle();
		// An empty tn ends on PayFailActivity even though the outcome is still "success".
		runner.link("meia://function=unionpay&tn=&callbackjs=done");
		assertTrue("no order number: fail", runner.current() instanceof PayFailActivity);
	}

	@Test
	public void weChatPaySendsThePagesOrder() throws Exception {
		AppRunner runner = paymentScreen();
		Activity payment = runner.current();
		WXPayActivity.setOutcome("fail");
		// The link only asks the page for its order. The order arrives when the test passes ORDER
		// to the hook's setData, and settle lets the request and the "fail" outcome go through.
		runner.link("meia://function=wechatPay&datajs=orderData&callbackjs=done");
		runner.hook().setData(ORDER);
		runner.settle();
		// SENT keeps growing across calls, so the last element is the request this link produced.
		PayReq req = (PayReq) WXAPIFactory.SENT.get(WXAPIFactory.SENT.size() - 1);
		assertEquals("pre1", req.prepayId);
		assertEquals("Sign=WXPay", req.packageValue);
		assertEquals("S1", req.sign);
		assertTrue(runner.current() instanceof PayFailActivity);
		assertTrue(WXAPIFactory.REGISTERED.contains("YOUR_WECHAT_APP_ID"));
		// Closing the fail screen returns to the same payment screen and calls the page's done
		// callback with code "0000".
		runner.current().finish();
		runner.settle();
		assertEquals("javascript:done({\"code\":\"0000\"})", runner.lastLoaded());
		assertTrue(runner.current() == payment);
		runner.link("meia://function=wechatPay&datajs=orderData&callbackjs=done");
		// An order holding only appid lacks the PayReq fields, so the hook calls hookAPIFailCall
		// instead.
		runner.hook().setData("{\"appid\":\"wx1\"}");
		runner.settle();
		assertEquals("an order without its fields", "javascript:hookAPIFailCall()", runner.lastLoaded());
	}

	@Test
	public void syranoRechargeByWeChat() throws Exception {
		AppRunner runner = new AppRunner(null).launch(AppFlag.syrano);
		runner.tap("start_btn");
		runner.link("meia://function=GoToNextPage&webTitle=充值&weburl=report/recharge&datajs=PaymentSyraNoActivity&viewType=syrano");
		assertTrue(runner.current() instanceof PaymentSyraNoActivity);
		WXPayActivity.setOutcome("success");
		// The syrano flavour uses its own function name, and on "success" it lands on
		// PayResultSyraNoActivity.
		runner.link("meia://function=wechatpaymeihou&datajs=orderData&callbackjs=done");
		runner.hook().setData(ORDER);
		runner.settle();
		assertEquals("p1", ((PayReq) WXAPIFactory.SENT.get(WXAPIFactory.SENT.size() - 1)).partnerId);
		assertTrue(runner.current() instanceof PayResultSyraNoActivity);
	}

	@Test
	public void shareAProductToWeChat() throws Exception {
		AppRunner runner = new AppRunner(null).launch(AppFlag.meia);
		runner.tap("start_btn");
		// itemId is stored before the detail screen opens, so the shared link ends in itemId=88.
		new NameValueStore(runner.current()).setAttribute("itemId", "88");
		runner.link("meia://function=GoToNextPage&webTitle=美甲护理&weburl=shop/list&datajs=StoreItemDetailActivity");
		runner.tap("shareBtn");
		// The share menu is a PopupWindow, and the shadow application keeps the latest one shown.
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.btn_send_friend).performClick();
		SendMessageToWX.Req sent = (SendMessageToWX.Req) WXAPIFactory.SENT.get(WXAPIFactory.SENT.size() - 1);
		assertEquals(SendMessageToWX.Req.WXSceneSession, sent.scene);
		assertEquals("美甲护理", sent.message.title);
		assertEquals(Constants.HOST + "/webtouch/meia/shop-services-detail-share.html?itemId=88",
				sent.message.mediaObject.webpageUrl);
		// Sending closes the menu. The second share opens a new one, where btn_send_friends
		// targets the timeline scene rather than a chat.
		assertFalse(menu.isShowing());
		runner.tap("shareBtn");
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.btn_send_friends).performClick();
		sent = (SendMessageToWX.Req) WXAPIFactory.SENT.get(WXAPIFactory.SENT.size() - 1);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, sent.scene);
	}

	@Test
	public void theAppRegistersWithWeChatWhenAsked() {
		int before = WXAPIFactory.REGISTERED.size();
		// Idling the main looper delivers this broadcast, which must add exactly one registration,
		// made with the app ID.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
		org.robolectric.shadows.ShadowLooper.shadowMainLooper().idle();
		assertEquals(before + 1, WXAPIFactory.REGISTERED.size());
		assertEquals("YOUR_WECHAT_APP_ID", WXAPIFactory.REGISTERED.get(before));
	}
}
