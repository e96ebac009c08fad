// Plain stand-in for the JPush push service, written for this project: the result of a tag or alias operation.
package cn.jpush.android.api;

/**
 * Holds no data here, unlike JPush's alias, tags and error code.
 */
public class JPushMessage {
}
