/*
 * Tells the copier how to treat a source file whose absolute path is already in its stored list of
 * copied files.
 */
package com.jalvator.autocopy;

import java.util.ArrayList;
import java.util.List;

public enum SourceDuplicateAction
{
    SOURCE_DUPLICATE_ALWAYS_COPY,
    SOURCE_DUPLICATE_COPY_ONCE_PER_SESSION,
    SOURCE_DUPLICATE_COPY_ONCE_EVER,
    SOURCE_DUPLICATE_ASK;
    
    
    /**
     * Labels follow declaration order, one per constant, so a list index matches the ordinal.
     */
    public static List<String> getStrings()
    {
        ArrayList<String> s = new ArrayList<String>();
        s.add("Always copy");
        s.add("Copy once this session");
        s.add("Copy once ever");
        s.add("Ask me");
        return s;
    }
}
