/*
 * Process-wide map from string keys to weakly held objects, shared through the single static
 * instance.
 */
package com.melvoza.obvabex.module.diary.ui;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public   class  WeakReferenceCache{

    private   static  final  WeakReferenceCache  instance=new WeakReferenceCache();


     Map<String, WeakReference<Object>> cache=new HashMap<>();

    public  static WeakReferenceCache getInstance(){
        return instance;
    }

    /**
     * Returns null both for an unknown key and for a key whose object has already been
     * garbage-collected.
     */
    public Object get2(String key){
        WeakReference<Object> ref = cache.get(key);
        return  ref == null ? null : ref.get();
    }

    public void put(String key, Object object){
        // Putting an existing key replaces its reference.
        cache.put(key,new WeakReference<Object>(object));
    }
}
