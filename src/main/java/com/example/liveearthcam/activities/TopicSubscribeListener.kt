/*
 * Logs a debug message when a messaging topic subscription task succeeds; failed tasks are ignored
 * without any log.
 */
package com.example.liveearthcam.activities

import android.util.Log
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

internal class TopicSubscribeListener : OnCompleteListener<Void?> {
    override fun onComplete(task: Task<Void?>) {
        if (task.isSuccessful) {
            Log.d("FCM Service", "Topic Subscribed")
        }
    }
}
