package com.rentatix.geodesk.maspro.parser;

import com.rentatix.geodesk.data.Common;

import java.util.List;

/**
 * This interface must be implemented by the factory used to
 * instantiate AsproTable
 * 
 */
public interface AsproHandlerFactoryI 
{	
    /**
     * Instantiate AsproTable
     * @param dataBaseType the database type
     * @param host the host
     * @param instance the instance
     * @param commons the commons
     * @return the asprotable handler
     */
    public AsproTableHandlerI build(String dataBaseType, String host, String instance, List<Common> commons);
}
