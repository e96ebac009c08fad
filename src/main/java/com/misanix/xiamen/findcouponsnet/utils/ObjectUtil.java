/*
 * Null-tolerant helpers for collections, lists and integer parsing.
 */
package com.misanix.xiamen.findcouponsnet.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ObjectUtil {

    public static boolean isEmpty(Collection object){
        return object == null || object.isEmpty();
    }

    public static boolean notEmpty(Collection object){
        return object != null && !object.isEmpty();
    }

    /**
     * With a null list, returns a new ArrayList holding object if it is non-null, and position is
     * ignored. Otherwise the same list is returned, with object appended or inserted at position.
     * A null object adds nothing, and an out-of-range position throws IndexOutOfBoundsException.
     */
    public static <T> List<T> addChildForList(List<T> list, T object, Integer position) {
        if(list == null){
            list = new ArrayList<>();
            if(object != null) {
                list.add(object);
            }
        } else if (object != null) {
            if (position == null) {
                list.add(object);
            } else {
                list.add(position, object);
            }
        }
        return list;
    }

    /**
     * A null list yields a new empty list; remove drops only the first element equal to object.
     */
    public static <T> List<T> removeChildFormList(List<T> list, T object) {
        if (list == null) {
            list = new ArrayList<>();
        } else {
            list.remove(object);
        }
        return list;
    }

    public static <T> T get(List<T> list, int index) {
        if (isEmpty(list)) {
            return null;
        }

        // Only an index past the end is mapped to null; a negative index still reaches list.get
        // and throws.
        if (index >= list.size()) {
            return null;
        }

        return list.get(index);
    }

    /**
     * True only for strings that parse as an int. For example, "-12" is true, while "2147483648",
     * "1.5" and null are false.
     */
    public static boolean isNumOfString(String val) {
        try {
            Integer.valueOf(val);
            return true;
        } catch(Exception e) {
            return false;
        }
    }

}
