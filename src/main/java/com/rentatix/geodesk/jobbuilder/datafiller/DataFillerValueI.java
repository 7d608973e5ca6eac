package com.rentatix.geodesk.jobbuilder.datafiller;

/**
 * Define template data filler delegate
 * 
 *
 * @param <T> a template object
 */
public interface DataFillerValueI<T>
{

    /**
     * @param valueName
     *        Name of parameter
     * @return whether the given parameter is accepted
     */
    public boolean acceptValue (String valueName);

    /**
     * setValue.
     *
     * @param valueName a {@link java.lang.String} object.
     * @param stValue a T object.
     * @param message a {@link java.lang.String} object.
     */
    public void setValue (String valueName, T stValue, String message);
}
