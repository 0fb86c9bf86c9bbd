// Stand-in for MobSDK's MobApplication: a plain Application (the app calls MobSDK.init itself).
package com.mob;

import android.app.Application;

public class MobApplication extends Application {
}
