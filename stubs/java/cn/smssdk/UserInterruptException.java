// Stand-in for the Mob SMS verification service: a request the user broke off.
package cn.smssdk;

public class UserInterruptException extends Exception {
}
