package com.jalvator.autocopy;

import java.util.ArrayList;
import java.util.List;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * Stores a list of strings in the child node named by the key, one entry per key "0", "1", ...
 * in list order.
 */
public class ObjectPreferences
{
    private ObjectPreferences ()
    {
    }


    public static List<String> getListOfStrings (Preferences prefs, String key) throws BackingStoreException
    {
        Preferences node = prefs.node(key);
        List<String> list = new ArrayList<String>();
        // keys() has no specified order, so the entries are read back by position.
        int size = node.keys().length;
        for (int i = 0; i < size; i++)
            list.add(node.get(Integer.toString(i), ""));
        return list;
    }


    public static void putListOfStrings (Preferences prefs, String key, List<String> list) throws BackingStoreException
    {
        Preferences node = prefs.node(key);
        // Cleared first, so that entries of a longer earlier list do not survive.
        node.clear();
        int i = 0;
        for (String s : list)
            node.put(Integer.toString(i++), s);
    }
}
