/*
 * Debounces events. postEvent keeps only the latest event and its time, and a single background
 * thread checks every timeout/2 ms. That thread forwards the event to the dispatcher once no newer
 * event has arrived for more than timeout ms. Events posted in between are dropped, and nothing is
 * dispatched while the dispatcher reports inactive.
 */
package ish.oncourse.qe.core;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Event filter
 *
 * 
 * @param <T> type of the registered event to be forwarded further/
 */
public class EventFilter<T> {
    
    public interface EventDispatcher<T> {
        void dispatchEvent(T event);
        boolean isActive();
    }
    
    private final EventDispatcher<T> eventDispatcher;
    private ScheduledExecutorService waitThreadExecutor = Executors.newSingleThreadScheduledExecutor();
    private volatile T lastPostedEvent;
    private volatile Long lastPostedEventTimestamp;
    private long timeout;
    
    public EventFilter(EventDispatcher<T> eventDispatcher, long timeout) {
        this.timeout = timeout;
        this.eventDispatcher = eventDispatcher;
        // Example: a timeout of 500 runs the check every 250 ms, so an event is forwarded between
        // just over 500 and about 750 ms after the last post.
        waitThreadExecutor.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                processEvent();
            } 
            
         }, timeout / 2, timeout / 2, TimeUnit.MILLISECONDS);
    }

    public synchronized void postEvent(T event) {
        lastPostedEvent = event;
        lastPostedEventTimestamp = System.currentTimeMillis();
    }
    
    private void processEvent() {
        T event;
        synchronized (this) {
            if (lastPostedEvent == null || System.currentTimeMillis() - lastPostedEventTimestamp  <= timeout) {
                return;
            }
            event = lastPostedEvent;
            lastPostedEvent = null;
            lastPostedEventTimestamp = null;
        }
        // An event cleared while the dispatcher is inactive is discarded, not kept for later.
        if (eventDispatcher.isActive()) {
            eventDispatcher.dispatchEvent(event);
        }
    }
    
    public void shutdown() {
        waitThreadExecutor.shutdown();
    }
}
