// Stand-in for Google Cast framework (play-services-cast-framework), class com.google.android.gms.cast.framework.SessionManager.
// This is not the real SDK (no registry serves it as a plain jar usable under Robolectric); it holds
// only what the app's code calls. Has no session until a test or run starts one with startSessionForTest. c() is the shrunk app's name for getCurrentCastSession().
package com.google.android.gms.cast.framework;

import java.util.ArrayList;
import java.util.List;

public class SessionManager {
    private final List<Object[]> listeners = new ArrayList<>();
    private Session currentSession;

    SessionManager() {
    }

    public <T extends Session> void addSessionManagerListener(SessionManagerListener<T> listener, Class<T> sessionClass) {
        if (listener == null) {
            throw new IllegalArgumentException("SessionManagerListener can't be null");
        }
        synchronized (listeners) {
            listeners.add(new Object[] {listener, sessionClass});
        }
    }

    public <T extends Session> void removeSessionManagerListener(SessionManagerListener<T> listener, Class<T> sessionClass) {
        synchronized (listeners) {
            listeners.removeIf(entry -> entry[0] == listener && entry[1] == sessionClass);
        }
    }

    public Session getCurrentSession() {
        return currentSession;
    }

    public CastSession getCurrentCastSession() {
        return currentSession instanceof CastSession ? (CastSession) currentSession : null;
    }

    /** Real: getCurrentCastSession(). */
    public CastSession c() {
        return getCurrentCastSession();
    }

    /** Ends the current session, if any, and tells the listeners. */
    public void endCurrentSession(boolean stopCasting) {
        Session session = currentSession;
        if (session == null) {
            return;
        }
        for (SessionManagerListener<Session> listener : listenersFor(session)) {
            listener.onSessionEnding(session);
        }
        session.connected = false;
        currentSession = null;
        for (SessionManagerListener<Session> listener : listenersFor(session)) {
            listener.onSessionEnded(session, 0);
        }
    }

    /**
     * Stand-in only: a test or run starts the given session as if a Cast device had connected;
     * the listeners are told starting and then started.
     */
    public void startSessionForTest(Session session) {
        endCurrentSession(true);
        for (SessionManagerListener<Session> listener : listenersFor(session)) {
            listener.onSessionStarting(session);
        }
        session.connected = true;
        currentSession = session;
        for (SessionManagerListener<Session> listener : listenersFor(session)) {
            listener.onSessionStarted(session, session.getSessionId());
        }
    }

    @SuppressWarnings("unchecked")
    private List<SessionManagerListener<Session>> listenersFor(Session session) {
        List<SessionManagerListener<Session>> found = new ArrayList<>();
        synchronized (listeners) {
            for (Object[] entry : listeners) {
                if (((Class<?>) entry[1]).isInstance(session)) {
                    found.add((SessionManagerListener<Session>) entry[0]);
                }
            }
        }
        return found;
    }
}
