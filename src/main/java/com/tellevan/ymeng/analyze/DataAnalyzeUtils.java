/*
 * Static facade for analytics events across the SDK's flows: startup, user-agreement pop-ups,
 * login, payment ordering and tickets, role creation, page tracking and exceptions. Callers pass a
 * Context along with the flow's data, such as an OrderResult or MyCardResult with OrderInfo and
 * pay type, custom or role strings. Every public method has an empty body, so no event is sent and
 * no state is kept. The private helpers return fixed values: getDataAPI and both getJsonOrder
 * overloads give null, and isInit gives false.
 */
package com.tellevan.ymeng.analyze;

import android.content.Context;
import android.view.View;

import com.tellevan.ymeng.OrderInfo;
import com.tellevan.ymeng.domain.MyCardResult;
import com.tellevan.ymeng.domain.OrderResult;
import com.tellevan.ymeng.domain.RoleInfo;
import com.tellevan.ymeng.listener.IDataEventListener;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DataAnalyzeUtils {

    /**
     * Both startDataAnalyze overloads return without reading their arguments, so no setup happens
     * and isInit still reports false.
     */
    public static void startDataAnalyze(Context context, String bundleId){
    }

    public static void startDataAnalyze(Context context, String bundleId, Map<String,String> extInfo,
                                        int netPort, boolean isDebug){
    }

    public static void userDealResult(Context context,String result){

    }

    /**
     * The listener is not stored, so no IDataEventListener is ever called back from this class.
     */
    public static void setDataEventListener(IDataEventListener listener){

    }

    /**
     * 协议弹出开始
     * @param context
     */
    public static void popUserDealStart(Context context){

    }

    /**
     * 协议弹出结束
     * @param context
     */
    public static void popUserDealEnd(Context context){

    }

    /**
     * Takes the failing request's name and code but records nothing, as netDomainStatus does for
     * status codes.
     */
    public static void netError(Context context, String errorName, int code, String request){

    }

    public static void showPayListWindow(Context context,OrderResult orderResult,OrderInfo orderInfo){

    }

    public static void returnPayList(Context context,OrderResult orderResult,OrderInfo orderInfo,
                                     String type,String custom,String role){

    }

    public static void clientGetOrderInfo(Context context,OrderResult result, OrderInfo info,
                                         String type,String custom){

    }

    public static void cpPayResult(Context context,OrderResult result, OrderInfo info,
                                   String type,String custom,String role){

    }

    public static void showLoginWindow(Context context){

    }

    public static void chooseLoginType(Context context,String loginType,String custom,String role){

    }

    public static void loginCallBack(Context context,String file,String type,String callBack,
                                     String custom,String role){

    }

     public static void getPayList(Context context,OrderResult result,OrderInfo info){

     }


    public static void selectPayMethod(Context context,OrderResult result,OrderInfo info, String payMethod){

    }

    /**
     * Each generateOrderToPay and generateOrderResult pair differs only in taking an OrderResult
     * or a MyCardResult, so either result type can be passed without conversion; neither pair
     * reads it.
     */
    public static void generateOrderToPay(Context context,OrderResult orderResult,OrderInfo orderInfo,
                                          String payType,String custom, String role){

    }

    public static void generateOrderToPay(Context context,MyCardResult myCardResult,OrderInfo orderInfo,
                                          String payType,String custom, String role){

    }

     public static void generateOrderResult(Context context,OrderResult orderResult,OrderInfo orderInfo,
                                            String payType,String custom, String role){

     }

    public static void generateOrderResult(Context context,MyCardResult myCardResult,OrderInfo orderInfo,
                                           String payType,String custom, String role){

    }

    public static void getTicketFromSDK(Context context,String payType,OrderResult result,
                                        OrderInfo orderInfo, String role){

    }

    public static void sendTicketToServer(Context context,OrderResult result,OrderInfo orderInfo,
                                          String payType,String custom){

    }

    public static void callPayMethod(Context context,OrderResult result,OrderInfo orderInfo){

    }

    public static void payError(Context context,String payType,String errorCode){

    }

    public static void callThirdPay(Context context,String payType){

    }

    public static void switchAccount(Context context){

    }

    public static void callHgActivityType(Context context,String hgActivityType){

    }

    /**
     * Unlike most methods here it takes no Context, so it can be called where none is at hand; it
     * still records nothing.
     */
    public static void netDomainStatus(String requestName,long requestTime,int statusCode,String callBackName){

    }

    public static void createRole(Context context, RoleInfo roleInfo){

    }

    public static void buriedPoint(Context context,String pageName,String custom1, String custom2,String custom3){

    }

    public static void loginUserAccount(Context context,String loginResult,String msg,
                                        String loginName,String loginType,String loginUrl){

    }

    public static void getOrderInfo(Context context,OrderResult result, OrderInfo info, String type){

    }

    public static void registerGameProperties(Context context){

    }

    public static void registerDynamicSuperProperties(Context context){

    }


    /**
     * The other trackException overload takes a Context and a name instead of a user string; both
     * are empty.
     */
    public static void trackException(String user,Throwable throwable){

    }

    public static void getTicketFromServer(Context context,OrderResult result,OrderInfo orderInfo,
                                           String payType,String custom, String role, String userName){

    }


    public static void thirdPayResult(Context context,OrderResult result,OrderInfo orderInfo,
                                            String payType,String custom, String role){

    }

    public static void loginCheckCallBack(Context context,String file,String type,String callBack,
                                     String custom,String role){

    }

    public static void trackWindow(Context context){

    }

    public static void callChooseLoginType(Context context,String file,String type,String callBack){

    }

    public static void cpClickLogin(Context context){

    }

    public static void cpClickLoginNoUI(Context context){

    }

    /**
     * The three track overloads accept a prebuilt JSONObject, parallel name and data arrays, or a
     * single string. None reads its input, so arrays of unequal length have no effect.
     */
    public static void track(Context context,String eventName, JSONObject jsonObject){

    }

    public static void track(Context context,String loginResult, String[] name, String[] data){

    }

    public static void track(Context context,String loginTypeResult){

    }

    public static void trackViewAppClick(Context context, View v, JSONObject properties){

    }

    public static void trackViewAppClick(Context context, View v){

    }

    public static void trackException(Context context,String nameOrStyle,Throwable throwable){

    }

    private static void goodArrive(Context context,OrderResult result, OrderInfo info,String billNo){

    }

    private static void initialDataApi(Context context,String authUrl,String projectName){

    }


    /**
     * The synchronized block on the class object is empty, so the lock is taken and released at
     * once and null is always returned; callers get no API instance.
     */
    private static Object getDataAPI(Context context){
        synchronized (DataAnalyzeUtils.class){

        }
        return null;
    }

    private static void log(String message,JSONObject  jsonObject){
    }

    private static void logE(String message,Throwable throwable){
    }

    /**
     * Uses the same empty lock as getDataAPI and always returns false, so any check of
     * initialisation sees the not-ready case.
     */
    private static boolean isInit(){
        synchronized (DataAnalyzeUtils.class){

        }
        return false;
    }

    /**
     * Both getJsonOrder overloads declare JSONException but return null without building JSON, so
     * a caller must cope with a null object.
     */
    private static JSONObject getJsonOrder(OrderResult result, OrderInfo info) throws JSONException {
        return null;
    }

    private static JSONObject getJsonOrder(MyCardResult result, OrderInfo info) throws JSONException {
        return null;
    }

}
