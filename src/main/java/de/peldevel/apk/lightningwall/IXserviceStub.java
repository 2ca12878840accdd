/*
 * Generic Binder plumbing for XposedClient, built on reflection instead of generated code. The
 * server side subclasses the stub and implements the interface; onTransact turns a transaction
 * code back into a method by its index in the name-sorted method list, reads one Parcel value per
 * parameter and writes back the result. The client side gets a dynamic proxy whose handler writes
 * the same token, arguments and code, then reads the result. Both sides depend on the same sorted
 * list, so they must load the same XposedClient.
 */
package de.peldevel.apk.lightningwall;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Binder stub of XposedClient. Transaction codes follow the interface's methods sorted by name;
 * arguments and results travel as Parcel values.
 */
public abstract class IXserviceStub extends Binder implements XposedClient, IInterface {
    static final String DESCRIPTOR = "de.peldevel.apk.lightningwall.XposedClient";
    /**
     * Sorted once when the class loads; a method's index here plus FIRST_CALL_TRANSACTION is its
     * code, so the third method by name travels as code 3.
     */
    static final Method[] methods = sortedMethods();

    public IXserviceStub() {
        // Registering this object under DESCRIPTOR is what lets queryLocalInterface in asInterface
        // return it within its own process.
        attachInterface(this, DESCRIPTOR);
    }

    static Method[] sortedMethods() {
        Method[] all = XposedClient.class.getMethods();
        Arrays.sort(all, new Comparator<Method>() {
            public int compare(Method a, Method b) {
                return a.getName().compareTo(b.getName());
            }
        });
        return all;
    }

    /**
     * The local object for a binder of this process, else a proxy that calls through the binder.
     */
    public static XposedClient asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface(DESCRIPTOR);
        if (local instanceof XposedClient) {
            return (XposedClient) local;
        }
        return (XposedClient) Proxy.newProxyInstance(XposedClient.class.getClassLoader(), new Class[] {XposedClient.class}, new ProxyHandler(binder));
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Codes below FIRST_CALL_TRANSACTION or past the last method go to Binder's own handling.
        int index = code - FIRST_CALL_TRANSACTION;
        if (index < 0 || index >= methods.length) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        Method method = methods[index];
        Object[] args = new Object[method.getParameterTypes().length];
        for (int i = 0; i < args.length; i++) {
            // Arguments are read in parameter order, the same order in which the proxy wrote them.
            args[i] = data.readValue(IXserviceStub.class.getClassLoader());
        }
        try {
            Object result = method.invoke(this, args);
            reply.writeNoException();
            // A void method gives null here, and readValue on the other side returns that null.
            reply.writeValue(result);
        } catch (InvocationTargetException e) {
            throw new RemoteException(String.valueOf(e.getCause()));
        } catch (IllegalAccessException e) {
            throw new RemoteException(String.valueOf(e));
        }
        return true;
    }

    static class ProxyHandler implements InvocationHandler {
        final IBinder remote;

        ProxyHandler(IBinder remote) {
            this.remote = remote;
        }

        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // Object's own methods, such as toString or hashCode, run on the handler and never
            // cross the binder.
            if (method.getDeclaringClass() == Object.class) {
                return method.invoke(this, args);
            }
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                if (args != null) {
                    for (Object arg : args) {
                        data.writeValue(arg);
                    }
                }
                this.remote.transact(FIRST_CALL_TRANSACTION + Arrays.asList(methods).indexOf(method), data, reply, 0);
                // readException rethrows any exception the other side wrote, before the result is
                // read.
                reply.readException();
                return reply.readValue(IXserviceStub.class.getClassLoader());
            } finally {
                reply.recycle();
                data.recycle();
            }
        }
    }
}
