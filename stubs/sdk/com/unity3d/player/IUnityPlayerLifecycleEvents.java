// Stand-in for the Unity engine's IUnityPlayerLifecycleEvents (unity-classes.jar): the two callbacks the activity implements.
package com.unity3d.player;

public interface IUnityPlayerLifecycleEvents {
    void onUnityPlayerUnloaded();

    void onUnityPlayerQuitted();
}
