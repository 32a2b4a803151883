/*
 * Stand-in for the JPush client SDK, a push service that no registry here serves: a notification that was
 * shown or opened. notificationExtras is the JSON of the extra fields its sender attached.
 */
package cn.jpush.android.api;

public class NotificationMessage {

    public String notificationExtras;
}
