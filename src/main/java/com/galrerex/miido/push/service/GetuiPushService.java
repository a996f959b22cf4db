/*
 * Empty subclass of the Getui SDK PushService that inherits all of its behavior unchanged.
 */
package com.galrerex.miido.push.service;

import com.igexin.sdk.PushService;

public class GetuiPushService extends PushService {
}
