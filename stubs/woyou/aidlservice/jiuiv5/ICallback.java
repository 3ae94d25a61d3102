// Stand-in for the result callback parameter of the Sunmi printer service (woyou.aidlservice.jiuiv5);
// the app always passes null, so it has no members.
package woyou.aidlservice.jiuiv5;

public interface ICallback {
}
