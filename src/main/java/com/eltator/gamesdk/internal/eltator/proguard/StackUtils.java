/*
 * Name lookups over a ViewStack2, scanning its entries from the bottom slot 0 up to the current
 * top.
 */
package com.eltator.gamesdk.internal.eltator.proguard;

public class StackUtils {

    public static <T>boolean isIndexValid(ViewStack2 stack, int index){
        boolean valid = false;


        return valid;
    }

    public static <T>ViewStack2.StackEntry<T> findByName(ViewStack2 stack, String name){
        ViewStack2.StackEntry<T> entry = null;
        int index = indexOfName(stack, name);
        if(index != -1){
            entry = stack.<T>get(index);
        }
        return entry;
    }

    public static <T> int indexOfName(ViewStack2 stack, String name) {
        int index = -1;
        // An empty stack has top -1, so the loop never runs and -1 is returned; the first, lowest
        // match wins, and a null name never matches because equals is called on the entry's name.
        for(int i=0, len=stack.getTopIndex(); i<=len; i++){
            ViewStack2.StackEntry<T> entry = stack.get(i);
            if(entry.getName() != null && entry.getName().equals(name)){
                index = i;
                break;
            }
        }
        return index;
    }
}
