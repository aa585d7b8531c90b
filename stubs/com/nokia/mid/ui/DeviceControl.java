// Stand-in for the Nokia UI API class of this name, which no registry serves. It drives the
// phone's vibrator and lights, a device the emulator lacks, so both calls do nothing.
package com.nokia.mid.ui;

public final class DeviceControl {

	public static void startVibra(int frequency, int duration) {
	}

	public static void setLights(int light, int level) {
	}
}
