/*
 * Decides what to do when the destination already holds a file of the same name.
 */
package com.jalvator.autocopy;

import java.util.ArrayList;
import java.util.List;

public enum DestinationDuplicateAction
{
    DUPLICATE_SKIP,
    DUPLICATE_OVERWRITE,
    DUPLICATE_RESOLVE,
    DUPLICATE_ASK;
    
    
    /**
     * Labels must keep declaration order, because the copier removes the entry at DUPLICATE_ASK's
     * ordinal and maps the chosen index back through values().
     */
    public static List<String> getStrings()
    {
        ArrayList<String> s = new ArrayList<String>();
        s.add("Skip without asking");
        s.add("Overwrite without asking");
        s.add("Automatically resolve clashes");
        s.add("Ask me");
        return s;
    }
}
