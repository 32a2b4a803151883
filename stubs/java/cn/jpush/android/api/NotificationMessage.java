/*
 * Stand-in for the JPush client SDK, a push service that no registry here serves: a notification that was
 * shown or opened. The app only names the type in its PushPower interface and reads nothing of it.
 */
package cn.jpush.android.api;

public class NotificationMessage {
}
