/*
 * Issues the repair list, payment and payment-status requests through the request method inherited
 * from TeacherRequest. One shared instance is created eagerly, and getInstance recreates it under
 * a class lock only if the field has been set to null. Each method passes a distinct number and
 * the caller's callback, with any parameters appended to the URL.
 */
package com.garrelor.repair.api;

import com.app.request.ApiUrls2;
import com.telbelix.view.ResultCallback;
import com.app.request.service.TeacherRequest;
import com.garrelor.useraction.model.UserLoginReturnModel;

public class RepairApi extends TeacherRequest {
	public static RepairApi instance15 = new RepairApi();
	
	/**
	 * Returns the base type, so callers must cast to RepairApi to reach the methods below.
	 */
	public static TeacherRequest getInstance(){
		synchronized (RepairApi.class) {
			if(instance15 == null){
				instance15 = new RepairApi();
			}
		}
		return instance15;
	}
	
	/**
	 * Private, so instances come only from the static field and getInstance.
	 */
	private RepairApi(){
		super();
	}

	public void getPendingRepairs(ResultCallback callBack) {
		request(0, UserLoginReturnModel.class, 121, ApiUrls2.REPAIR_PENDING_LIST, null, callBack, true);
	}

	public void getRepairHistory(ResultCallback callBack) {
		request(0, UserLoginReturnModel.class, 122, ApiUrls2.REPAIR_HISTORY_LIST, null, callBack, true);
	}

	/**
	 * 维修费用支付宝付款
	 *
	 * @param callBack
	 * @param repairId
	 * @param payPerson
	 */
	public void payByAlipay(ResultCallback callBack, String repairId, String payPerson) {
		// repairId and payPerson are concatenated into the query string exactly as given.
		request(0, UserLoginReturnModel.class, 123, ApiUrls2.REPAIR_ALIPAY_PAY + "?repairid=" + repairId + "&payperson=" + payPerson, null, callBack, true);
	}

	/**
	 * 维修费用微信付款
	 *
	 * @param callBack
	 * @param repairId
	 * @param payPerson
	 */
	public void payByWeixin(ResultCallback callBack, String repairId, String payPerson) {
		request(0, UserLoginReturnModel.class, 124, ApiUrls2.REPAIR_WEIXIN_PAY + "?repairid=" + repairId + "&payperson=" + payPerson, null, callBack, true);
	}

	/**
	 * 查询支付状态（维修）
	 *
	 * @param callBack
	 * @param outTradeNo
	 * @param paytype
	 */
	public void queryPayStatus(ResultCallback callBack, String outTradeNo, int paytype) {
		// paytype is written into the query string in its decimal form.
		request(0, UserLoginReturnModel.class, 125, ApiUrls2.REPAIR_PAY_STATUS + "?out_trade_no=" + outTradeNo + "&paytype=" + paytype, null, callBack, true);
	}

}
