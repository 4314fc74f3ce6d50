// Stand-in for the instance-id API's InstanceIdResult: the token FirebaseInstanceId keeps on the device.
package com.google.firebase.iid;

/**
 * Has only getToken; the library's result also offers getId.
 */
public interface InstanceIdResult {
    String getToken();
}
