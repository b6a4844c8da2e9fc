/*
 * Builds every web service endpoint by appending an action name to one base address, so each call
 * differs only in its xAction query value.
 */
package com.calrovan.info.calltrack.Class;

public class Constants {

    /**
     * The base ends in an open xAction parameter, so anything appended becomes its value; changing
     * the host here moves every endpoint at once.
     */
    public static final String BASEURL = "https://www.service-host.example/projects/call-track/service/?xAction=";

    /**
     * For example, this resolves to the base followed by login, so the query reads xAction=login.
     */
    public static final String LOGIN_URL = BASEURL+"login";
    public static final String LOGOUT_URL = BASEURL+"logout";
    public static final String FORGET_PASSWORD = BASEURL+"forgetPassword";
    public static final String ORDER_SEARCH_URL = BASEURL+"orderSearch";
    public static final String ORDER_REMINDERS = BASEURL+"getOrderReminders";
    /**
     * Despite its name, this calls the acknowledgeOrder action, distinct from
     * confirmAcknowledgeOrder below.
     */
    public static final String USERIDUPDATE = BASEURL+"acknowledgeOrder";
    public static final String CONFIRM_ACK_ORDER_URL = BASEURL+"confirmAcknowledgeOrder";
    public static final String CUSTOMERS_DETAILS = BASEURL+"getCustomerDetails";
    public static final String HISTORY_CARD = BASEURL+"getHistoryCard";
    public static final String SAVE_VISIT_DATA = BASEURL+"saveVisitData";
    public static final String UPLOAD_CALL_IMAGE = BASEURL+"uploadCallImage";
    public static final String GET_ORDER_DETAILS = BASEURL+"getOrderDetails";
    public static final String GET_PRODUCT_PART = BASEURL+"getProductParts";
    public static final String CONTRACT_CREATION = BASEURL+"createContract";
    public static final String CONTRACT_PRICE = BASEURL+"getContractPrice";
    public static final String SEND_ORDERD_DATA = BASEURL+"sendOrderData";
    public static final String CONTRACT_DETAILS = BASEURL+"getContractDetails";
    public static final String RECENT_ACTIVITIES = BASEURL+"getRecentActivities";
    public static final String CLOSE_REMINDERS = BASEURL+"closeReminder";
}
