/*
 * Wraps a serializable value that stops being returned once a timeout has passed since
 * construction. The start time is read from the wall clock in the constructor and is serialized
 * with the object, so a restored holder keeps counting from its original creation.
 */
package de.fenvonia.flinkster.utils;

import java.io.Serializable;

public class TimeoutHolder<T extends Serializable> implements Serializable {

    private T valueHolder;
    private long creationTime;
    private long timeout;

    public TimeoutHolder(T valueHolder)
    {
        // default timeout of 15 minutes
        this(valueHolder, 1000l * 60 * 15);
    }

    public TimeoutHolder(T valueHolder, long timeout)
    {
        this.valueHolder = valueHolder;
        this.creationTime = System.currentTimeMillis();
        this.timeout = timeout;
    }

    public boolean isTimedOut()
    {
        // The comparison is strict: with a 1000 ms timeout the value is still valid exactly 1000
        // ms after creation and expires at 1001 ms.
        return System.currentTimeMillis() > this.creationTime + this.timeout;
    }

    public T getValue()
    {
        // After expiry null is returned, which callers cannot tell apart from a stored null value.
        if (isTimedOut())
        {
            return  null;
        }
        else
        {
            return valueHolder;
        }
    }
}
