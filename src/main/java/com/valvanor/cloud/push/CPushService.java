/*
 * An empty subclass of the push SDK's PushService that inherits all of its behaviour.
 */
package com.valvanor.cloud.push;

import com.igexin.sdk.PushService;

public class CPushService extends PushService {
}
