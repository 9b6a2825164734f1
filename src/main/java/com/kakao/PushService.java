/*
 * Sends push-token requests to the Kakao API as asynchronous POSTs. Every method builds a Bundle
 * of form parameters and a URL under ServerProtocol.API_AUTHORITY. It then runs the request
 * through APIHttpRequestTask.addTokenHeader and addParams. Finally it passes an APIHttpRequestTask
 * to checkSessionAndExecute, handing the same handler both to the task and to that call. The
 * methods differ only in path, parameters and the type the response is read as.
 */
package com.kakao;

import android.os.Bundle;

import com.kakao.helper.ServerProtocol;
import com.kakao.http.HttpRequestTask;
import com.kakao.rest.APIHttpRequestTask;
import com.ning.http.client.AsyncHttpClient;

public class PushService {
  /**
   * Posts to v1/push/deregister with device_id and push_type "gcm"; the response type is Void.
   */
  public static void deregisterPushToken(final PushDeregisterHttpResponseHandler handler,
      String deviceID) {

    final Bundle params = new Bundle();
    params.putString("device_id", deviceID);
    params.putString("push_type", "gcm");

    String requestURL =
        HttpRequestTask.createBaseURL(ServerProtocol.API_AUTHORITY,
            "v1/push/deregister");
    AsyncHttpClient.BoundRequestBuilder boundRequest =
        HttpRequestTask.ASYNC_HTTP_CLIENT.preparePost(requestURL);
    APIHttpRequestTask.addTokenHeader(boundRequest);
    APIHttpRequestTask.addParams(boundRequest, params);


    APIHttpRequestTask.checkSessionAndExecute(new APIHttpRequestTask<Void>(
        boundRequest.build(), handler, Void.class), handler);
  }

  /**
   * Uses the same path as deregisterPushToken but sends an empty Bundle, so neither device_id nor
   * push_type is included.
   */
  public static void deregisterPushTokenAll(final PushDeregisterHttpResponseHandler handler) {

    final Bundle params = new Bundle();

    String requestURL =
        HttpRequestTask.createBaseURL(ServerProtocol.API_AUTHORITY,
            "v1/push/deregister");

    AsyncHttpClient.BoundRequestBuilder boundRequest =
        HttpRequestTask.ASYNC_HTTP_CLIENT.preparePost(requestURL);
    APIHttpRequestTask.addTokenHeader(boundRequest);
    APIHttpRequestTask.addParams(boundRequest, params);

    APIHttpRequestTask.checkSessionAndExecute(new APIHttpRequestTask<Void>(
        boundRequest.build(), handler, Void.class), handler);
  }


  /**
   * Posts to v1/push/register with device_id, push_type "gcm" and push_token. This is the only
   * method here whose response is read as an Integer.
   */
  public static void registerPushToken(
      final PushRegisterHttpResponseHandler handler, String pushToken, String deviceID) {
    final Bundle params = new Bundle();
    params.putString("device_id", deviceID);
    params.putString("push_type", "gcm");
    params.putString("push_token", pushToken);

    String requestURL =
        HttpRequestTask.createBaseURL(ServerProtocol.API_AUTHORITY,
            "v1/push/register");
    AsyncHttpClient.BoundRequestBuilder boundRequest =
        HttpRequestTask.ASYNC_HTTP_CLIENT.preparePost(requestURL);
    APIHttpRequestTask.addTokenHeader(boundRequest);
    APIHttpRequestTask.addParams(boundRequest, params);


    APIHttpRequestTask.checkSessionAndExecute(new APIHttpRequestTask<Integer>(
        boundRequest.build(), handler, Integer.class), handler);
  }

  /**
   * Posts to v1/push/send with device_id and push_message only; unlike the other methods it sends
   * no push_type.
   */
  public static void sendPushMessage(final PushSendHttpResponseHandler handler, String pushMessage,
      String deviceID) {

    final Bundle params = new Bundle();
    params.putString("device_id", deviceID);
    params.putString("push_message", pushMessage);

    String requestURL =
        HttpRequestTask.createBaseURL(ServerProtocol.API_AUTHORITY,
            "v1/push/send");
    AsyncHttpClient.BoundRequestBuilder boundRequest =
        HttpRequestTask.ASYNC_HTTP_CLIENT.preparePost(requestURL);
    APIHttpRequestTask.addTokenHeader(boundRequest);
    APIHttpRequestTask.addParams(boundRequest, params);


    APIHttpRequestTask.checkSessionAndExecute(new APIHttpRequestTask<Void>(
        boundRequest.build(), handler, Void.class), handler);
  }
}
