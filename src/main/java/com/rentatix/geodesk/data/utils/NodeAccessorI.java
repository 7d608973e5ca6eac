/*
 * Declares loading a node by key, loading a directory node's children, and loading all objects of
 * a class, each optionally filtered.
 */
package com.rentatix.geodesk.data.utils;

import com.rentatix.geodesk.data.Node;

import java.util.List;

public interface NodeAccessorI {
    
    Node load(Node key);

    <T> List<T> loadKids(Node dir, Class<T> klass, String filter);
    
    <T> List<T> loadKids(Node dir, Class<T> klass);
    
    <T> List<T> load(Class<T> klass);
    
    <T> List<T> load(Class<T> klass, String filter); 
}
