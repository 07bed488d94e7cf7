/*
 * Creates executor threads under one of three naming schemes chosen by kind, with source holding
 * either a counter or a delegate factory. The no-argument constructor wraps
 * Executors.defaultThreadFactory and gives every thread it returns one fixed name; the int
 * constructor sets up the "TrackTask #" numbering.
 */
package api;

import kotlin.jvm.internal.Intrinsics;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

// Kind 0 numbers "TrackTask #" threads, kind 1 numbers installation executor threads,
// any other kind renames threads of the default factory.
public final class NamedThreadFactory implements ThreadFactory {

    public final int kind;
    /**
     * An AtomicInteger for the numbered kinds and a ThreadFactory for the delegating kind;
     * newThread casts it to match kind.
     */
    public final Object source;

    public NamedThreadFactory() {
        this.kind = 2;
        this.source = Executors.defaultThreadFactory();
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Object source = this.source;
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter(runnable, "r");
                StringBuilder sb = new StringBuilder();
                sb.append("TrackTask #");
                AtomicInteger atomicInteger = (AtomicInteger) source;
                // getAndIncrement hands each caller a distinct number even under concurrent calls:
                // the first thread is "TrackTask #1", the next "TrackTask #2".
                sb.append(atomicInteger.getAndIncrement());
                return new Thread(runnable, sb.toString());
            case 1:
                StringBuilder sb2 = new StringBuilder();
                sb2.append("firebase-installations-executor-%d");
                AtomicInteger atomicInteger2 = (AtomicInteger) source;
                return new Thread(runnable, String.format(sb2.toString(), Integer.valueOf(atomicInteger2.getAndIncrement())));
            default:
                Thread newThread = ((ThreadFactory) source).newThread(runnable);
                newThread.setName("ScionFrontendApi");
                return newThread;
        }
    }

    /**
     * Kind becomes 0 whatever variant is passed, and the counter starts at 1.
     */
    public NamedThreadFactory(int variant) {
        this.kind = 0;
        AtomicInteger atomicInteger = new AtomicInteger(1);
        this.source = atomicInteger;
    }
}
