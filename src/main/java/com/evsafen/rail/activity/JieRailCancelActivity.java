/*
 * Runs the cancellation of one booked rail ticket inside an embedded web page. initView takes the
 * ticket from the pass object and adds a web content to the body; once that content is complete,
 * the cancel URL is loaded. THSR tickets also get an order header, and its send click posts the
 * order into the same web content. A successful load removes the stored ticket; a failed one
 * offers a retry or deletion of the record. Each path that leaves the screen first tries an
 * interstitial ad and finishes directly when showInterstitialAd returns false.
 */
package com.evsafen.rail.activity;

import com.evsafen.rail.content.JieRailCancelWebContent;
import com.evsafen.rail.content.JieRailOrderHeaderContent;
import com.evsafen.jierail.data.JieRailTicketDAO;
import com.evsafen.jierail.data.thsr.JieRailTicketTHSRDAO;
import com.evsafen.jierail.vo.JieRailOrder;
import com.evsafen.jierail.vo.JieRailStation;
import com.evsafen.jierail.vo.JieRailTicket;
import com.evsafen.ui.activity.JieUIActivity;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieAlert;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JiePrint;
import com.evsafen.ui.util.JieTips;
import com.evsafen.ui.view.JieUINativeAdViewHolder;
import com.evsafen.ui.vo.JieLocation;

public class JieRailCancelActivity extends JieUIActivity {
	//WEB
	private JieRailCancelWebContent cancelWebContent = null;
	//Data
	private JieRailTicket ticket = null;

	public JieRailOrderHeaderContent orderHeaderContent = null;

	@Override
	protected void initView(JiePassObject passObject) {

		super.initView(passObject);

		// Nothing is set up, not even the ad or title, unless the first passed object passes
		// checkPassObjectNotNull.
		if(checkPassObjectNotNull(passObject.getObject(0))){

			loadInterstitialAd();

			setTitle("取消/刪除訂票");

			ticket = (JieRailTicket) passObject.getObject(0);

			if(checkPassObjectNotNull(ticket)){

				cancelWebContent = new JieRailCancelWebContent();
				cancelWebContent.ticket = ticket;
				// For this placeholder code the body content is never added, so no cancel URL
				// loads. The message lacks the check-code text, so cancelTicketFail goes straight
				// to the delete-record dialog.
				if(cancelWebContent.ticket.code.equals("線上訂票紀錄")){
					cancelTicketFail("請先查看線上訂票紀錄");
				}else{
					addBodyContent(cancelWebContent);
					// Loading waits for the body content to complete, because loadCancelTicketUrl
					// drives that content's page.
					addBodyContentCompleteCallback(new JieCallback() {
						@Override
						public void onComplete(Object object, JiePassObject passObject) {
							loadCancelTicketUrl();
						}
					});
				}

				// The order header is built for every THSR ticket, including the placeholder
				// record, and never for others.
				if(ticket.queryType.equals("THSR")){

					JieRailOrder order = new JieRailOrder(
							"取消訂票",
							ticket.getFromStation(),
							ticket.getToStation(),
							ticket.getGoTrain(),
							ticket.getBackTrain(),
							ticket.personId,
							"",
							ticket.ticketCount,
							0
					);

					setHeaderContentHeight(125);

					orderHeaderContent = new JieRailOrderHeaderContent();
					orderHeaderContent.order = order;

					addHeaderContent(orderHeaderContent);
					addHeaderContentCompleteCallback(new JieCallback() {
						@Override
						public void onComplete(Object object, JiePassObject passObject) {
							// The send callback can only be attached once the header content is
							// complete. Its object is read as a redirect URL and sent with the
							// order through the body's web content.
							orderHeaderContent.addClickSendCallback(new JieCallback() {
								@Override
								public void onComplete(Object object, JiePassObject passObject) {
									String redirectURL = getString(object);
									JieRailTicketTHSRDAO.sendOrder(cancelWebContent,redirectURL);
								}
							});
						}
					});

				}

				enableBodyBannerAd();
			}
		}
	}

	private void loadCancelTicketUrl(){
		// Both outcomes close the loading indicator. A failure may call this method again through
		// the retry button, so it can run several times.
		cancelWebContent.loadCancelTicketUrl(new JieResponse() {
			@Override
			public void onSuccess(Object message, JiePassObject passObject) {
				cancelTicketSuccess(message.toString());
				closeLoading();
			}

			@Override
			public void onFailure(String message, JiePassObject passObject) {
				cancelTicketFail(message);
				closeLoading();
			}
		});
	}

	private void cancelTicketSuccess(String message){
		// The stored ticket is removed before the alert appears, so the record is gone whichever
		// way the alert is dismissed.
		JieRailTicketDAO.removeTicket(ticket);
		JieAlert.show("取消訂票成功", message, null, "返回訂票紀錄", new JieCallback() {
			@Override
			public void onComplete(Object object, JiePassObject passObject) {
				// When showInterstitialAd returns false, finish runs here at once; otherwise
				// finishing is left to the ad's callback, so finish is called only once.
				if (!showInterstitialAd(new JieCallback() {
					@Override
					public void onComplete(Object object, JiePassObject passObject) {
						finish();
					}
				})){
					finish();
				}
			}
		});
	}

	private void cancelTicketFail(String message){

		// A wrong check code is the one retryable failure. A result of 0 leaves the screen, and
		// any other result reloads the cancel URL.
		if(message.contains("檢測碼輸入錯誤")){
			JieAlert.show("取消訂票失敗",message,"返回","再試一次", new JieCallback() {
				@Override
				public void onComplete(Object object, JiePassObject passObject) {
					if(getInt(object.toString())==0){
						if(!showInterstitialAd(new JieCallback() {
							@Override
							public void onComplete(Object object, JiePassObject passObject) {
								finish();
							}
						})){
							finish();
						}
					}else{
						loadCancelTicketUrl();
					}
				}
			});
		}else{
			JieAlert.show("取消訂票失敗",
					message+"\n\n如果您的車票是『已領取』、『已取消』或是『已逾期』即可直接刪除。\n\n提醒您：若逾期未取次數過多可能會被系統停權。\n\n是否要直接刪除此筆紀錄?",
					"直接刪除","返回訂票紀錄", new JieCallback() {
						@Override
						public void onComplete(Object object, JiePassObject passObject) {
							// Deletion needs two confirmations. A result of 0 here opens a second
							// alert, and only a 0 there removes the ticket; either way the screen
							// then closes.
							if(getInt(object.toString())==0){
								JieAlert.show("請務必確認",
										"您的車票是否確定『已領取』、『已取消』或是『已逾期』？\n(確定刪除後將無法恢復紀錄)",
										"確定刪除",
										"不確定，再想一下",
										new JieCallback() {
											@Override
											public void onComplete(Object object, JiePassObject passObject) {
												if(getInt(object.toString())==0){
													JieRailTicketDAO.removeTicket(ticket);
												}
												if (!showInterstitialAd(new JieCallback() {
													@Override
													public void onComplete(Object object, JiePassObject passObject) {
														finish();
													}
												})){
													finish();
												}
											}
										});
							}else {
								if (!showInterstitialAd(new JieCallback() {
									@Override
									public void onComplete(Object object, JiePassObject passObject) {
										finish();
									}
								})){
									finish();
								}
							}
						}
					});
		}
	}

	//Hotel search uses the ticket's destination station
	@Override
	public void openHotelSiteActivity(JieLocation location) {
		// The passed location is ignored and replaced by the destination station's name and
		// coordinates.
		JieRailStation station = ticket.getToStation();
		super.openHotelSiteActivity(new JieLocation(station.name,station.lat,station.lng));
	}

	@Override
	protected void setBodyBannerAdViewHolder(JieUINativeAdViewHolder vh) {
		super.setBodyBannerAdViewHolder(vh);
		vh.enableTopMedia();
	}

	@Override
	public void onBackPressed() {
		// With no web view (no ticket handed over, or the placeholder ticket) no cancel flow runs,
		// so back leaves.
		if(cancelWebContent == null || cancelWebContent.webView == null){
			super.onBackPressed();
			return;
		}
		String url = cancelWebContent.webView.getUrl();
		JiePrint.print(String.valueOf(url));
		// Back is allowed only once the web view has reached the THSR history page; any other URL,
		// or none yet, means the cancel flow is still running, so the press is swallowed and a tip
		// is shown.
		if(url != null && url.contains("wicket:bookmarkablePage=:tw.com.mitac.webapp.thsr.viewer.History")){
			super.onBackPressed();
		}else{
			JieTips.show("正在取消訂票中，請稍候...", JieColor.orange);
		}
	}
}
