package com.kakao;

import com.kakao.http.HttpResponseHandler;

/**
 * Told the outcome of PushService.sendPushMessage.
 */
public abstract class PushSendHttpResponseHandler extends HttpResponseHandler<Void> {
}
