/*
 * Runs as a started service that reports a uid to UPLOAD_URL on a repeating, randomized timer.
 * onStartCommand stores the uid and schedules the first message, and handleMessage posts the
 * report. Both HttpCallBack methods schedule the next message, so the loop goes on after success
 * and failure alike until the service stops. onDestroy removes the pending message, and an empty
 * uid makes the next tick stop the service.
 */
package com.pelmetia.sdk.certification;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.pelmetia.sdk.certification.http.HttpCallBack;
import com.pelmetia.sdk.certification.http.HttpUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class SYCertificationWorker extends Service implements Handler.Callback,HttpCallBack {
    private static final String TAG = "Pelmetia";
    private String uid;
    private static final int POLLING_WORKER_WHAT = 1000;
    /**
     * Held weakly; getHandler rebuilds a main-looper handler with this service as its callback
     * whenever the reference is empty.
     */
    private WeakReference<Handler> taskCallback;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        getHandler().removeMessages(POLLING_WORKER_WHAT);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 进程被杀后系统重启服务时 intent 为 null：无 uid，首次轮询即停止服务
        uid = intent == null ? null : intent.getStringExtra(SYCertification.EXTRA_TOKEN);
        Handler handler = new Handler(getMainLooper(), this);
        handler.removeMessages(POLLING_WORKER_WHAT);
        taskCallback = new WeakReference<>(handler);
        Log.e("防沉迷服务","服务启动完成");
        sendPollingTask();
        // START_STICKY asks the system to recreate the service after it is killed, which is the
        // null-intent case handled above.
        return START_STICKY;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == POLLING_WORKER_WHAT) {
            Log.e("任务",""+uid);
            if (!TextUtils.isEmpty(uid)) {
                Map<String, String> params = new HashMap<>();
                params.put("uid", uid);
                HttpUtils.doPost(SYCertificationConfig.UPLOAD_URL, params, null, TAG, this);
            } else {
                stopSelf();
            }
        }
        // Returning false lets the message go on to Handler.handleMessage, which does nothing for
        // a plain Handler.
        return false;
    }

    private Handler getHandler() {
        if (taskCallback == null || taskCallback.get() == null)
            taskCallback = new WeakReference<>(new Handler(getMainLooper(), this));
        return taskCallback.get();
    }

    private void sendPollingTask() {
        // Math.random is in [0,1), so sec ranges from 80 to 159. For example, 0.5 gives 80 + 40 =
        // 120 s, a delay of 120000 ms.
        int sec = 80 + (int) Math.floor(Math.random() * 80);
        long delayTime = (long) sec * 1000;
        try {
            // Removing before sending keeps at most one pending poll on this handler.
            getHandler().removeMessages(POLLING_WORKER_WHAT);
            getHandler().sendEmptyMessageDelayed(POLLING_WORKER_WHAT, delayTime);
        }catch (Exception e){
            Log.e("轮询Handler", "" + getHandler());
            taskCallback = new WeakReference<>(new Handler(getMainLooper(), this));
            taskCallback.get().sendEmptyMessageDelayed(POLLING_WORKER_WHAT, delayTime);
        }
    }

    @Override
    public void doFailure(String msg, int code) {
        Log.e(TAG, "上报失败,msg:" + msg);
        sendPollingTask();
    }

    @Override
    public void doSuccess(String result) {
        Log.e(TAG, "上报成功,result:" + result);
        sendPollingTask();
    }
}
