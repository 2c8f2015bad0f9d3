/*
 * Stand-in for UMeng's analytics MobclickAgent: the analytics service can't be had here, so each
 * event is logged and recorded in events, as {eventId, properties}.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class MobclickAgent {
    public static final List<Object[]> events = new CopyOnWriteArrayList<>();

    public static void onEvent(Context context, String eventId, Map<String, String> properties) {
        Log.i("MobclickAgent", eventId + " " + properties);
        events.add(new Object[]{eventId, properties});
    }
}
