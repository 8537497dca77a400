// Stand-in for the Crashlytics kit of the Fabric SDK, which no registry here serves: an empty kit
// that Fabric.with accepts. It reports nothing.
package com.crashlytics.android;

public class Crashlytics {
}
