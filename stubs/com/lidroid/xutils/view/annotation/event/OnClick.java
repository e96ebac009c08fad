// Stand-in for xUtils 2's @OnClick (com.lidroid.xutils), written for this project.
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标在参数为 View 的方法上，ViewUtils.inject 时把它设为这些 id 的 View 的点击事件
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnClick {
    /**
     * Real xUtils OnClick also has parentId(), but this stub has only value.
     */
    int[] value();
}
