// Stand-in for Fabric's Kit (io.fabric.sdk.android): no registry serves Fabric, so the app's kits start here.
package io.fabric.sdk.android;

/** A library that Fabric starts. */
public abstract class Kit {
}
