/*
 * Base class that exports its instances as RMI remote objects on a fixed port when they are
 * constructed.
 */
package org.cylenor.willow.client;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

public class SerialRemoteObject extends UnicastRemoteObject {

    /**
     * @throws RemoteException
     */
    public SerialRemoteObject() throws RemoteException {
        super(2014);
    }
}
