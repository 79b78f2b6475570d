/*
 * Fixed-size, array-backed stack of named entries, where top is the index of the highest filled
 * slot and -1 means empty. push and pop throw when the stack is full or empty. peek, get and
 * resetTo read or move top directly, so callers can inspect any slot or cut the stack back to a
 * given depth.
 */
package com.eltator.gamesdk.internal.eltator.proguard;

import android.util.Log;

import com.eltator.gamesdk.utils.TwLogUtils;

public class ViewStack2 {

    public static class StackEntry<T>{
        private String name;
        private T value;

        public StackEntry(String name, T value) {
            this.name = name;
            this.value = value;
        }

        public void setName(String name){
            this.name = name;
        }

        public String getName(){
            return name;
        }

        public T getValue() {
            return value;
        }
    }

    private int capacity;
    private Object[] items;
    private int top;

    public ViewStack2(int capacity){
        this.capacity = capacity;
        this.items = new Object[this.capacity];
        this.top = -1;
    }

    public <T>void push(StackEntry<T> entry){
        if(isFull()){
            throw new RuntimeException("栈满！不能插入！");
        }else{
            items[++top] = entry;
        }
    }

    public <T>StackEntry<T> pop(){
        if(isEmpty()){
            throw new RuntimeException("栈空！没有元素可取！");
        }
        TwLogUtils.i( "ViewStack:"+ top);
        return (StackEntry<T>) items[top--];
    }

    public <T>StackEntry<T> peek(){
        return (StackEntry<T>) items[top];
    }

    public boolean isEmpty(){
        return top == -1 ? true : false;
    }

    public boolean isFull(){
        // With capacity 3, top runs -1, 0, 1, 2 and the stack is full at 2.
        return top == capacity -1 ? true : false;
    }

    public int getTopIndex(){
        return top;
    }

    public boolean resetTo(int index) {
        boolean success = false;
        if(index > getTopIndex()){
            Log.w(getClass().getSimpleName(), "索引越界，无法重置");
            success = false;
        }else{
            // Slots above the new top are not cleared; later pushes overwrite them. An index of -1
            // empties the stack.
            top = index;
            success = true;
        }
        return success;

    }

    public <T>StackEntry<T> get(int i) {
        return (StackEntry<T>) items[i];
    }
}
