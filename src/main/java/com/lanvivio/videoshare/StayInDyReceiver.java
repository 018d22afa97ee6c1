/*
 * Logs any intent it receives and shows a long toast with the intent's action, showing "null" when
 * the intent itself is null; it stores nothing.
 */
package com.lanvivio.videoshare;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

public class StayInDyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("StayInDyReceiver", "收到了留在抖音广播" + intent);
        Toast.makeText(context, "第三方接收到广播：action = " + (intent != null ? intent.getAction() : null), Toast.LENGTH_LONG).show();


    }
}
