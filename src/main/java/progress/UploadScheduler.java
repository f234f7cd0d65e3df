package progress;

import androidx.work.BackoffPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;

import com.melvoza.obvabex.workers.UploadWorker;

import java.util.concurrent.TimeUnit;

import y.b_2;
import y.f_2;
import y.i_2;
import y.j_2;

public final class UploadScheduler {
    public static final UploadScheduler INSTANCE = new UploadScheduler();

    private UploadScheduler() {
    }

    public final void scheduleUpload() {
        b_2 constraints = new b_2.a_2()
            .b(NetworkType.CONNECTED)
            .c(false)
            .a();
        j_2.a_2<f_2.a_2, f_2> builder = new f_2.a_2(UploadWorker.class);
        // BackoffPolicy.LINEAR with 10000 ms: each retry waits 10 s longer than the one before.
        builder.e(BackoffPolicy.LINEAR, 10000L, TimeUnit.MILLISECONDS);
        builder.a("UploadTag");
        builder.f(constraints);
        j_2 built = builder.b();
        f_2 request = (f_2) built;
        // With ExistingWorkPolicy.APPEND, a new request queues after pending work named
        // "FileUpload" instead of replacing it.
        i_2.c().b("FileUpload", ExistingWorkPolicy.APPEND, request).a();
    }
}
