/*
 * Plays at most one sound at a time from /sound.dat through static methods that hold the class
 * lock. The sound and vibration switches are kept in the record store "GameEffect". The
 * constructor must run first: it sizes the sound table, loads the saved switches and sets the
 * instance that loadSound registers as every sound's listener. Sounds load on first play. Playing
 * another index, or any one-shot sound, stops the current sound first. Asking again for the
 * looping sound already playing does nothing.
 */
import com.nokia.mid.sound.Sound;
import com.nokia.mid.sound.SoundListener;
import com.nokia.mid.ui.DeviceControl;

import java.io.DataInputStream;

public final class SoundPlayer implements SoundListener
{
	private static boolean soundEnabled = true;
	private static boolean vibrationEnabled = false;
	private static boolean lightsEnabled = false;
	private static Sound[] sounds;
	private static int currentSound = -1;
	private static SoundPlayer instance;
	private static boolean looping;

	protected SoundPlayer(short count)
	{
		SoundPlayer.sounds = new Sound[count];
		SoundPlayer.loadSettings();
		instance = this;
	}

	private static final synchronized void loadSound(int index)
	{
		try
		{
			// sound.dat starts with an offset table; sound i spans offsets[i]..offsets[i + 1]
			DataInputStream stream;
			// The file is reopened and the whole table reread for every load.
			int[] offsets = new int[((stream = SaveStore.openResource("/sound.dat")).readInt() + 1)];

			int i;
			for (i = 0; i < offsets.length; ++i)
			{
				offsets[i] = stream.readInt();
			}

			byte[] data = new byte[offsets[index + 1] - offsets[index]];
			// Offsets count from the end of the table. With offsets[2] = 500 and offsets[3] = 800,
			// sound 2 skips 500 bytes and reads 300.
			stream.skipBytes(offsets[index]);
			stream.readFully(data);
			sounds[index] = new Sound(data, 1);
			sounds[index].init(data, 1);
			sounds[index].setGain(200);
			sounds[index].setSoundListener(instance);
			stream.close();
		}
		catch (Exception e)
		{
			;
		}
	}

	public static final synchronized void playSound(int index, boolean loop)
	{
		if (SoundPlayer.soundEnabled)
		{
			try
			{
				if (SoundPlayer.currentSound != index || !loop)
				{
					if (SoundPlayer.currentSound != -1)
					{
						stopSound(SoundPlayer.currentSound);
					}

					if (sounds[index] == null)
					{
						loadSound(index);
					}

					SoundPlayer.looping = loop;
					if (loop)
					{
						// In this API, play(0) repeats without end and play(1) plays once.
						sounds[index].play(0);
					}
					else
					{
						sounds[index].play(1);
					}

					SoundPlayer.currentSound = index;
				}
			}
			catch (Exception e)
			{
				;
			}
		}
	}

	public static final synchronized void stopSound(int index)
	{
		if (index != -1 && currentSound == index
				&& sounds[index] != null)
		{
			boolean wasLooping = SoundPlayer.looping;
			// Clearing the flag before stop keeps soundStateChanged from replaying the sound.
			SoundPlayer.looping = false;
			sounds[index].stop();
			// A stopped looping sound is dropped, so its next play reloads it. One-shot sounds
			// stay loaded.
			if (wasLooping)
			{
				sounds[index] = null;
			}

			currentSound = -1;
		}
	}

	public static final synchronized void stopAll()
	{
		int index = 0;

		// stopSound acts only on the current index, so this stops at most one sound.
		for (index = 0; index < sounds.length; ++index)
		{
			stopSound(index);
		}

	}

	public static final void vibrate()
	{
		if (vibrationEnabled)
		{
			try
			{
				DeviceControl.startVibra(100, 200);
			}
			catch (Exception e)
			{
				;
			}
		}

	}

	public static final void flashLights()
	{
		if (SoundPlayer.lightsEnabled)
		{
			DeviceControl.setLights(0, 100);
		}

	}

	private static final void loadSettings()
	{
		if (SaveStore.exists("GameEffect"))
		{
			byte[] soundRecord = SaveStore.readRecord("GameEffect", 1);
			byte[] vibrationRecord = SaveStore.readRecord("GameEffect", 2);
			// Record 1 holds the sound flag and record 2 the vibration flag. The setters write the
			// same values back.
			setSoundEnabled(soundRecord[0] != 0);
			setVibrationEnabled(vibrationRecord[0] != 0);
		}
		else
		{
			// first run: record 1 holds the sound flag, record 2 the vibration flag
			SaveStore.create("GameEffect");
			// Defaults are sound on and vibration off, which match the field defaults.
			SaveStore.addRecord("GameEffect", new byte[] { 1 });
			SaveStore.addRecord("GameEffect", new byte[1]);
		}

	}

	public static final boolean isSoundEnabled()
	{
		return SoundPlayer.soundEnabled;
	}

	public static final void setSoundEnabled(boolean enabled)
	{
		SaveStore.writeRecord("GameEffect", 1, new byte[] { (byte) (enabled ? 1 : 0) });
		SoundPlayer.soundEnabled = enabled;
		if (!enabled)
		{
			// Disabling sound also stops whatever is playing.
			stopSound(SoundPlayer.currentSound);
		}

	}

	public static final void setVibrationEnabled(boolean enabled)
	{
		SaveStore.writeRecord("GameEffect", 2, new byte[] { (byte) (enabled ? 1 : 0) });
		SoundPlayer.vibrationEnabled = enabled;
	}

	public final void soundStateChanged(Sound sound, int event)
	{
		// restart the looping sound once it has stopped; the class lock is the one the static
		// methods hold while they change currentSound
		synchronized (SoundPlayer.class)
		{
			// The equals check means only a stop event from the current sound triggers a replay.
			if (looping && event == Sound.SOUND_STOPPED && currentSound != -1
					&& sounds[currentSound] != null && sound != null
					&& sound.equals(sounds[currentSound]))
			{
				sound.play(0);
			}
		}

	}
}
