/*
 * Helpers that search a ViewStack by element name.
 */
package com.eltator.gamesdk.internal.user.stack;

public class ViewStackWrap {

    public static <T> boolean resetIndex(ViewStack stack, int index) {
        return false;
    }

    /**
     * Scans from index 0 through len() inclusive and returns the first match, so the lowest
     * duplicate wins. Elements with a null name are skipped, and an empty stack returns -1 without
     * looping.
     */
    public static <T> int findIndex(ViewStack stack, String name) {
        int len = stack.len();
        for (int i = 0; i <= len; i++) {
            ViewStack.Element<T> element = stack.get(i);
            if (element.getName() == null) continue;
            if (element.getName().equals(name))
                return i;
        }
        return -1;
    }

    public static <T> ViewStack.Element<T> find(ViewStack stack, String name) {
        int index = findIndex(stack, name);
        if (index != -1)
            return stack.get(index);
        return null;
    }
}
