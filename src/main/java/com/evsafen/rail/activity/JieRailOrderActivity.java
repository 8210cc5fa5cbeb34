/*
 * Runs a booking or seat query through the railway's web pages. initView takes the order, builds
 * OrderWebContent, adds the THSR header, covers the page and then loads the URL from
 * JieRailOrderDAO. Every web hook of OrderWebContent forwards the URL or parsed HTML, together
 * with the shared order, to JieRailOrderDAO. When the DAO reports completion, showResult turns
 * statusCode into a dialog title, and the dialog's button closes the activity.
 */
package com.evsafen.rail.activity;

import com.evsafen.jierail.R;
import com.evsafen.jierail.data.JieRailOrderDAO;
import com.evsafen.jierail.vo.JieRailOrder;
import com.evsafen.rail.content.JieRailOrderHeaderContent;
import com.evsafen.ui.activity.JieUIActivity;
import com.evsafen.ui.content.JieUIWebContent;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.util.JieAlert;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.vo.JieHTML;

/**
 * The railway's booking (or seat query) pages for an order (arg: the JieRailOrder), scripted by
 * JieRailOrderDAO step by step under a loading cover. The order's statusCode and message end in a
 * dialog. THSR adds the header where the user types the code and sends the order.
 */
public class JieRailOrderActivity extends JieUIActivity {

    public OrderWebContent webContent = null;
    public JieRailOrderHeaderContent orderHeaderContent = null;
    private JieRailOrder order = null;

    @Override
    protected void initView(JiePassObject passObject) {
        super.initView(passObject);
        // Without an order nothing is built and the screen stays empty. The activity is not closed
        // here.
        if (!checkPassObjectNotNull(passObject.getObject(0))) {
            return;
        }
        order = (JieRailOrder) passObject.getObject(0);
        setTitle(order.orderMode);
        webContent = new OrderWebContent();
        webContent.order = order;
        // Only THSR orders get the header, 125 high. Its send callback passes the entered text,
        // webContent and the order to sendOrder.
        if (order.getGoTrain().queryType.equals("THSR")) {
            setHeaderContentHeight(125);
            orderHeaderContent = new JieRailOrderHeaderContent();
            orderHeaderContent.order = order;
            addHeaderContent(orderHeaderContent);
            orderHeaderContent.addClickSendCallback(new JieCallback() {
                @Override
                public void onComplete(Object data, JiePassObject passObject) {
                    JieRailOrderDAO.sendOrder(webContent, order, getString(data));
                }
            });
        }
        addBodyContent(webContent);
        webContent.updateDefaultLayout(R.drawable.ic_train, "正在開啟訂票網頁", "請稍候");
        webContent.showDefaultLayout();
        // The URL is loaded last, after the cover is shown, so the page hooks start once the
        // content is in place.
        webContent.loadUrl(JieRailOrderDAO.getOrderUrl(order));
    }

    private void showResult(JieRailOrder order) {
        String title;
        // 3 means success, worded as seats available for 查詢剩餘座位. 0 and 4 mean no tickets, 1 means
        // bad booking data, and any other code, for example 2, shows 訂票失敗.
        switch (order.statusCode) {
            case 3:
                title = order.orderMode.equals("查詢剩餘座位") ? "目前還有座位" : "訂票成功";
                break;
            case 0:
            case 4:
                title = "目前沒有車票";
                break;
            case 1:
                title = "訂票資料有誤";
                break;
            default:
                title = "訂票失敗";
        }
        // The dialog body is order.message. Its only button finishes the activity, so any result
        // ends this screen.
        JieAlert.show(title, order.message, null, "返回", new JieCallback() {
            @Override
            public void onComplete(Object data, JiePassObject passObject) {
                finish();
            }
        });
    }

    /**
     * This class is static, so it reaches the activity only through the inherited activity field,
     * which loadHTMLComplete casts.
     */
    public static class OrderWebContent extends JieUIWebContent {

        /**
         * Set by initView before loading starts. Every hook passes it to the DAO.
         */
        public JieRailOrder order = null;

        @Override
        protected void onPageStarted(String url) {
            JieRailOrderDAO.setUpOrderDataOnPageStarted(this, url, order);
        }

        @Override
        protected void onLoadResource(String url) {
            JieRailOrderDAO.setUpOrderDataOnLoadResource(this, url, order);
        }

        @Override
        protected void onProgressComplete(String url) {
            JieRailOrderDAO.setUpOrderDataOnProgressComplete(this, url, order);
        }

        @Override
        protected void onPageFinished(String url) {
            JieRailOrderDAO.setUpOrderDataOnPageFinished(this, url, order);
        }

        @Override
        protected void loadHTMLComplete(JieHTML html) {
            // The DAO's callback data is the finished order, which is handed to the activity's
            // showResult.
            JieRailOrderDAO.loadHTMLComplete(this, order, html, new JieCallback() {
                @Override
                public void onComplete(Object data, JiePassObject passObject) {
                    ((JieRailOrderActivity) activity).showResult((JieRailOrder) data);
                }
            });
        }
    }
}
