// Stand-in for the Nokia UI API class of this name, which no registry serves. It is the phone's
// audio, which the emulator lacks: it plays nothing, keeps its state and tells its listener
// when it stops.
package com.nokia.mid.sound;

public class Sound {

	public static final int SOUND_PLAYING = 0;
	public static final int SOUND_STOPPED = 1;

	private int state = SOUND_STOPPED;
	private SoundListener listener;

	public Sound(byte[] data, int type) {
	}

	public void init(byte[] data, int type) {
	}

	public void setGain(int gain) {
	}

	public void setSoundListener(SoundListener listener) {
		this.listener = listener;
	}

	public void play(int loops) {
		state = SOUND_PLAYING;
	}

	public void stop() {
		if (state == SOUND_PLAYING) {
			state = SOUND_STOPPED;
			if (listener != null) {
				listener.soundStateChanged(this, SOUND_STOPPED);
			}
		}
	}
}
