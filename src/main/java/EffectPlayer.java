import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public class EffectPlayer implements Runnable
{
  private static boolean soundEnabled = true;
  private static boolean vibrationEnabled = true;
  private static boolean backlightEnabled = true;
  private static Player[] players;
  private static int currentIndex;
  private static boolean loop;
  private static EffectPlayer instance;
  private static Display display;

  protected EffectPlayer(short playerCount, Display targetDisplay)
  {
    display = targetDisplay;
    players = new Player[playerCount];

    loadSettings();
    instance = this;
  }

  public static void loadPlayer(int index)
  {
    try
    {
      players[index] = Manager.createPlayer(SaveStore.openResource("/" + index + ".mid"), "audio/midi");
    }
    catch (Exception e)
    {
    }
  }

  public static void play(int index, boolean looping)
  {
    if (soundEnabled)
      try
      {
        stopAll();

        loop = looping;
        currentIndex = index;

        new Thread(instance).start();
      }
      catch (Exception e)
      {
      }
  }

  public static void stopPlayer(int index)
  {
    try
    {
      if ((currentIndex == index) && (players[index] != null))
      {
        players[index].close();
        players[index] = null;
      }
    }
    catch (Exception e)
    {
    }
  }

  public static void stopAll()
  {
    for (int i = 0; i < players.length; i++)
      if (players[i] != null)
        stopPlayer(i);
  }

  public static void vibrate()
  {
    if (vibrationEnabled)
      try
      {
        display.vibrate(500);
      }
      catch (Exception e)
      {
      }
  }

  public static void flashBacklight()
  {
    if (backlightEnabled)
      display.flashBacklight(10000);
  }

  // record 1 holds the sound flag, record 2 the vibration flag
  private static void loadSettings()
  {
    if (SaveStore.exists("GameEffect"))
    {
      byte[] soundRecord = SaveStore.readRecord("GameEffect", 1);
      byte[] vibrationRecord = SaveStore.readRecord("GameEffect", 2);

      setSoundEnabled(soundRecord[0] != 0);
      setVibrationEnabled(vibrationRecord[0] != 0);
    }
    else
    {
      SaveStore.create("GameEffect");
      SaveStore.addRecord("GameEffect", new byte[] { 1 });
      SaveStore.addRecord("GameEffect", new byte[] { 1 });
    }
  }

  public static boolean isSoundEnabled()
  {
    return soundEnabled;
  }

  public static void setSoundEnabled(boolean enabled)
  {
    SaveStore.writeRecord("GameEffect", 1, new byte[] { (byte) (enabled ? 1 : 0) });

    soundEnabled = enabled;

    if (!enabled)
      stopPlayer(currentIndex);
  }

  public static boolean isVibrationEnabled()
  {
    return vibrationEnabled;
  }

  public static void setVibrationEnabled(boolean enabled)
  {
    SaveStore.writeRecord("GameEffect", 2, new byte[] { (byte) (enabled ? 1 : 0) });

    vibrationEnabled = enabled;
  }

  public void run()
  {
    try
    {
      if (players[currentIndex] == null)
        loadPlayer(currentIndex);

      if (players[currentIndex] != null)
      {
        if (loop)
          players[currentIndex].setLoopCount(-1);
        else
          players[currentIndex].setLoopCount(1);

        players[currentIndex].start();
      }
    }
    catch (Exception e)
    {
    }
  }
}
