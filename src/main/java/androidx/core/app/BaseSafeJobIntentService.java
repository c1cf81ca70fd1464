package androidx.core.app;

/**
 * JobIntentService that survives the SecurityException some devices throw when a finished job's
 * work is dequeued (JobParameters.dequeueWork after the job was stopped): such work is dropped.
 * It sits in this package because dequeueWork is package-private.
 */
public abstract class BaseSafeJobIntentService extends JobIntentService {

    @Override
    GenericWorkItem dequeueWork() {
        try {
            return super.dequeueWork();
        } catch (SecurityException e) {
            e.printStackTrace();
            return null;
        }
    }
}
