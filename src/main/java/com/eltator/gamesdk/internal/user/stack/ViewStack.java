/*
 * Fixed-capacity stack of named elements kept in an Object array. top is the index of the highest
 * element, and -1 means empty. push and pop throw RuntimeException when the stack is full or
 * empty, and resetIndex drops several elements at once by moving top down.
 */
package com.eltator.gamesdk.internal.user.stack;

import android.util.Log;

import com.eltator.gamesdk.utils.TwLogUtils;

public class ViewStack {

    static public class Element<T> {
        private String name;
        private T t;

        public Element(String name, T t) {
            this.name = name;
            this.t = t;
        }

        public String getName() {
            return name;
        }

        public T getT() {
            return t;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Slots above top can still hold old elements after pop or resetIndex; only indices 0 to top
     * count as contents.
     */
    private Object[] stackArray;
    private int maxSize;
    private int top;


    public ViewStack(int maxSize) {
        this.maxSize = maxSize;
        stackArray = new Object[maxSize];
        top = -1;
    }

    public <T> Element<T> get(int index) {
        return (Element<T>) stackArray[index];
    }


    public boolean isEmpty() {
        return (top == -1);
    }

    public boolean isFull() {
        return (top == maxSize - 1);
    }

    /**
     * Returns the top index, not the count: with three elements len() is 2, and an empty stack
     * gives -1.
     */
    public int len() {
        return top;
    }

    public <T> Element<T> peek() {
        return (Element<T>) stackArray[top];
    }


    public <T> Element<T> pop() {
        if (isEmpty())
            throw new RuntimeException("栈空！没有元素可取！");
        TwLogUtils.i("ViewStack:" + top);
        return (Element<T>) stackArray[top--];
    }

    public <T> void push(Element<T> e) {
        if (isFull())
            throw new RuntimeException("栈满！不能插入！");
        stackArray[++top] = e;
    }

    /**
     * Accepts any index up to len(), so resetIndex(-1) empties the stack; a larger index is
     * refused with a warning and false.
     */
    public boolean resetIndex(int index) {

        if (index > len()) {
            Log.w(getClass().getSimpleName(), "索引越界，无法重置");
            return false;
        }

        top = index;
        return true;
    }
}
