/*
 * Holds integer dispatch-style codes and two map keys, with static helpers that write and read the
 * participant list and the dispatch style in a context map. The setters do nothing for a null map.
 * getParticipants returns null for a null map or a missing entry.
 */
package org.cylenor.workflow.store;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * 静态常量定义
 * <ul>
 * <li>
 * 分配前向路径时的participants，存放在上下文Map中。
 * </li>
 * <li>
 * 分配前向路径时的分配类型：SUBMIT、RESUBMIT。
 * </li>
 * </ul>
 */
public class Constants {

  

    public final static int SUBMIT = 1;

    public final static int RESUBMIT = 2;

   
    public final static int BACKTRACK = 17;

    public final static int REVERSE = 18;

    public static final String PARTICIPANTS = "participants";
    
    public static final String DISPATCH_STYLE = "dispatchStyle";
    
    /**
     * The map is a Hashtable, which rejects null values, so setParticipants with a null list on
     * such a map throws NullPointerException.
     */
    public static Map createMap() {
        return new Hashtable();
    }
    
    public static final void setParticipants(Map m, List participants){
        if(m == null){
            return;
        }
        m.put(PARTICIPANTS, participants);
    }
    
    public static final List getParticipants(Map m){
        if(m == null){
            return null;
        }
        return (List) m.get(PARTICIPANTS);
    }
    
    public static final void setDispatchStyle(Map m, int dispatchStyle){
        if(m == null){
            return;
        }
        // The style is stored boxed, and getDispatchStyle casts it back to Integer, so another
        // type put under this key would make that cast fail.
        m.put(DISPATCH_STYLE, new Integer(dispatchStyle));
    }
    
    public static final int getDispatchStyle(Map m){
        if(m == null){
            // A null map and a missing entry both yield SUBMIT. For example, an empty map returns
            // 1.
            return SUBMIT;
        }
        Integer ds = (Integer) m.get(DISPATCH_STYLE);
        if(ds != null){
            return ds.intValue();
        }
        //默认的是为提交
        return SUBMIT;
    }
    

}
