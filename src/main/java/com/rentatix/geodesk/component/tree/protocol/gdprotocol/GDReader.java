/*
 * Specialises the bean reader for the geodesk protocol; its abstract loader stores the ident and
 * child type given to init so subclasses can use them when loading.
 */
package com.rentatix.geodesk.component.tree.protocol.gdprotocol;

import com.rentatix.geodesk.component.tree.protocol.beanprotocol.BeanLoader;
import com.rentatix.geodesk.component.tree.protocol.beanprotocol.BeanReader;

/**
 * The specialized {@link BeanReader} for the geodesk protocol.
 * 
 */
public class GDReader extends BeanReader {

    static abstract class GDLoader extends BeanLoader {

        String _ident;
        String _kidtype;

        @Override
        public void init(final String ident, final String kidtype) {
            _ident = ident;
            _kidtype = kidtype;
        }
    }
}
