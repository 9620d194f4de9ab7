package androidx.core.app;

public abstract class ExtendedJobIntentService extends JobIntentService {

    /**
     * Surround super.dequeueWork() with try catch SecurityExection.class block and return null in case of exception
     * @return next GenericWorkItem, or null if dequeuing threw a SecurityException
     */
    @Override
    GenericWorkItem dequeueWork() {
        try {
            return super.dequeueWork();
        } catch (SecurityException e) {
            // Callers treat null as an empty queue, so a SecurityException ends the current work
            // loop.
            return null;
        }
    }
}
