/*
 * Fixed numeric message ids that tag each reply kind sent to Unity.
 */
package com.unity3d.UnityBridge;

public enum MessageId {
    CheckUpdate(1001),
    Login(1002),
    AD(1003),
    Max(2000),
    ;
    public int id;
    MessageId(int theId) {
        id = theId;
    }
}
