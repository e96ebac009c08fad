// Stand-in for xUtils 2's @ViewInject (com.lidroid.xutils), written for this project.
package com.lidroid.xutils.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标在字段上，ViewUtils.inject 时用 findViewById(value) 找到的 View 赋值
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
    /**
     * Real xUtils ViewInject also has parentId(), but this stub has only value.
     */
    int value();
}
