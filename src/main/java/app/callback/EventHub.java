/*
 * Keeps four process-wide lists of listeners, reached through the lazily created shared instance
 * from getInstance. Each add method ignores a listener already present, and each remove method
 * ignores one that is absent. notifyNotifiables, refreshAll, broadcast and flushMessages each walk
 * one list and call every listener in registration order. LifecycleObserver declares no methods,
 * so the observers list only records membership and nothing is ever dispatched to it.
 */
package app.callback;

import java.util.ArrayList;
import java.util.List;

public class EventHub {

    public static EventHub instance;

    public List<Refreshable> refreshables = new ArrayList<>();

    public List<MessageListener> messageListeners = new ArrayList<>();

    public List<Notifiable> notifiables = new ArrayList<>();

    public List<LifecycleObserver> observers = new ArrayList<>();


    /**
     * Creates the hub on the first call and returns the same object afterwards; synchronized so
     * two threads calling at once cannot each create one.
     */
    public static synchronized EventHub getInstance() {
        if (instance == null) {
            instance = new EventHub();
        }
        return instance;
    }

    public EventHub() {

    }

    /**
     * contains uses equals, so registering the same listener twice leaves a single entry and it is
     * called once per dispatch.
     */
    public void addObserver(LifecycleObserver notifiable){
        if (observers.contains(notifiable)) {
            return;
        }
        observers.add(notifiable);
    }

    public void addNotifiable(Notifiable notifiable){
        if (notifiables.contains(notifiable)) {
            return;
        }
        notifiables.add(notifiable);
    }

    public void addRefreshable(Refreshable notifiable){
        if (refreshables.contains(notifiable)) {
            return;
        }
        refreshables.add(notifiable);
    }

    public void addMessageListener(MessageListener notifiable){
        if (messageListeners.contains(notifiable)) {
            return;
        }
        messageListeners.add(notifiable);
    }


    /**
     * Because add keeps out duplicates, at most one matching entry exists, and remove(Object)
     * drops it.
     */
    public void removeObserver(LifecycleObserver notifiable){
        if (!observers.contains(notifiable)) {
            return;
        }
        observers.remove(notifiable);
    }

    public void removeNotifiable(Notifiable notifiable){
        if (!notifiables.contains(notifiable)) {
            return;
        }
        notifiables.remove(notifiable);
    }

    public void removeMessageListener(MessageListener notifiable){
        if (!messageListeners.contains(notifiable)) {
            return;
        }
        messageListeners.remove(notifiable);
    }

    /**
     * Listeners run in the order they were added; an exception thrown by one ends the loop, and
     * later listeners are not called.
     */
    public void notifyNotifiables(){
        for (Notifiable notifiable : notifiables) {
            notifiable.onNotify();
        }
    }

    public void refreshAll(){
        for (Refreshable notifiable : refreshables) {
            notifiable.refresh();
        }
    }

    public void broadcast(Object message){
        for (MessageListener notifiable : messageListeners) {
            notifiable.onMessage(message);
        }
    }

    public void removeRefreshable(Refreshable notifiable){
        if (!refreshables.contains(notifiable)) {
            return;
        }
        refreshables.remove(notifiable);
    }

    /**
     * Uses the same list as broadcast, so every message listener gets both onMessage and flush
     * calls.
     */
    public void flushMessages(){
        for (MessageListener notifiable : messageListeners) {
            notifiable.flush();
        }
    }

    public interface Refreshable{
        void refresh();
    }

    /**
     * Declares no methods; implementing it only lets an object be stored in the observers list.
     */
    public interface LifecycleObserver{

    }

    public interface Notifiable{
        void onNotify();
    }

    public interface MessageListener{
        void onMessage(Object message);
        void flush();
    }

}
