/*
 * Enqueues a one-time UploadWorker job through WorkManager, under the unique name FileUpload and
 * the tag UploadTag, to run only while a network connection is available.
 */
package progress;

import androidx.work.BackoffPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;

import com.melvoza.obvabex.workers.UploadWorker;

import java.util.concurrent.TimeUnit;

import androidx.work.Constraints;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

public final class UploadScheduler {
    public static final UploadScheduler INSTANCE = new UploadScheduler();

    private UploadScheduler() {
    }

    public final void scheduleUpload() {
        Constraints constraints = new Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .setRequiresBatteryNotLow(false)
            .build();
        WorkRequest.Builder<OneTimeWorkRequest.Builder, OneTimeWorkRequest> builder = new OneTimeWorkRequest.Builder(UploadWorker.class);
        // When the worker asks for a retry, WorkManager waits 10 seconds times the attempt count,
        // so the delay grows linearly.
        builder.setBackoffCriteria(BackoffPolicy.LINEAR, 10000L, TimeUnit.MILLISECONDS);
        builder.addTag("UploadTag");
        builder.setConstraints(constraints);
        WorkRequest built = builder.build();
        // The cast holds because OneTimeWorkRequest.Builder builds a OneTimeWorkRequest.
        OneTimeWorkRequest request = (OneTimeWorkRequest) built;
        // With ExistingWorkPolicy.APPEND_OR_REPLACE, a new request queues after pending work named
        // "FileUpload" instead of replacing it; a failed or cancelled chain is replaced.
        WorkManager.getInstance().beginUniqueWork("FileUpload", ExistingWorkPolicy.APPEND_OR_REPLACE, request).enqueue();
    }
}
