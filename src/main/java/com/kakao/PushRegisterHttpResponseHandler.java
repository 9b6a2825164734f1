package com.kakao;

import com.kakao.http.HttpResponseHandler;

/**
 * Told the outcome of PushService.registerPushToken: the answer is the token's lifetime in days.
 */
public abstract class PushRegisterHttpResponseHandler extends HttpResponseHandler<Integer> {
}
