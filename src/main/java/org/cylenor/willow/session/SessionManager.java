package org.cylenor.willow.session;

import java.util.HashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.cylenor.workflow.runtime.WorkflowSession;
import org.cylenor.workflow.usermodel.WorkflowParticipant;
import org.cylenor.workflow.util.UUID;

/**
 * The sessions of an engine's authenticated participants, by id. A session that has been idle
 * for its maximum inactive interval is expired when it is next looked up.
 */
public class SessionManager {
    private static Log log = LogFactory.getLog(SessionManager.class);
    private final HashMap sessions = new HashMap();
    private int debug = 0;
    private int maxInactiveInterval = 30 * 60;

    public int getDebug() {
        return debug;
    }

    public void setDebug(int debug) {
        this.debug = debug;
    }

    /**
     * The interval, in seconds, that new sessions start with.
     */
    public void setMaxInactiveInterval(int interval) {
        this.maxInactiveInterval = interval;
    }

    public WorkflowSession createSession(WorkflowParticipant participant) {
        WillowSession session = new WillowSession(this);
        session.setValid(true);
        session.setNew(true);
        session.setCreationTime(System.currentTimeMillis());
        session.setMaxInactiveInterval(maxInactiveInterval);
        session.setParticipant(participant);
        session.setId(new UUID().toString());
        return session;
    }

    public void add(WillowSession session) {
        synchronized (sessions) {
            sessions.put(session.getId(), session);
        }
    }

    public void remove(WillowSession session) {
        synchronized (sessions) {
            sessions.remove(session.getId());
        }
    }

    /**
     * The valid session of that id, marked used now, or null.
     */
    public WorkflowSession findSession(String id) {
        WillowSession session;
        synchronized (sessions) {
            session = (WillowSession) sessions.get(id);
        }
        if (session == null || !session.isValid()) {
            return null;
        }
        session.access();
        return session;
    }

    /**
     * Expires the sessions that have been idle too long.
     */
    public void processExpires() {
        WillowSession[] all;
        synchronized (sessions) {
            all = (WillowSession[]) sessions.values().toArray(new WillowSession[sessions.size()]);
        }
        for (int i = 0; i < all.length; i++) {
            all[i].isValid();
        }
    }

    public void log(String message) {
        log.info(message);
    }

    public void log(String message, Throwable throwable) {
        log.error(message, throwable);
    }
}
