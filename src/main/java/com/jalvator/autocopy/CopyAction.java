/*
 * Chooses which images are copied by their writability; getStrings labels follow declaration
 * order, and constant names are stored in preferences.
 */
package com.jalvator.autocopy;

import java.util.ArrayList;
import java.util.List;

public enum CopyAction
{
    ACTION_COPY_ALL,
    ACTION_COPY_LOCKED,  // Locked means read-only
    ACTION_COPY_UNLOCKED;
    
    
    public static List<String> getStrings()
    {
        ArrayList<String> s = new ArrayList<String>();
        s.add("Copy all");
        s.add("Copy locked");
        s.add("Copy unlocked");
        return s;
    }
}
