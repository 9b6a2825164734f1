package com.kakao;

import com.kakao.http.HttpResponseHandler;

/**
 * Told the outcome of PushService.deregisterPushToken and deregisterPushTokenAll.
 */
public abstract class PushDeregisterHttpResponseHandler extends HttpResponseHandler<Void> {
}
