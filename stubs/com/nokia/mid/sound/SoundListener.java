// Stand-in for the Nokia UI API interface of this name, which no registry serves.
package com.nokia.mid.sound;

public interface SoundListener {

	void soundStateChanged(Sound sound, int event);
}
