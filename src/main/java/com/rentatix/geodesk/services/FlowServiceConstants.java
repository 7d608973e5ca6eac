/*
 * String keys for flow messages: action labels name the request and parameter labels name its
 * arguments, so both sides must use identical values.
 */
package com.rentatix.geodesk.services;

/**
 *
 *communication keys
 */
public interface FlowServiceConstants {

    //Action labels
    String    OPEN_FLOW       = "OPEN_FLOW";
    String    FLOW_PATH       = "FLOW_PATH";
    String    MODEL_FLOW      = "MODEL_FLOW";
    String    REQUEST_ADD_TO_FLOW = "REQUEST_ADD_TO_FLOW";
    
    //Parameter labels
    String    PATHS       = "paths"; 
    String    USER        = "user";
    String    PROJECT     = "project"; 
    String    MODEL       = "model";
}
