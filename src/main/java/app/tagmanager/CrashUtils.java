package app.tagmanager;

import android.content.Context;

import app.container.ContainerListener;
import app.crash.CrashReporter;
import types.HashUtil;

import java.util.Locale;

public final class CrashUtils {
  public static final ContainerListener logger = new ContainerListener();

  public static String toHex(byte[] data) {

    // Two upper-case hex digits per byte: {0x0A, 0xFF} gives "0AFF".
    StringBuilder hash = new StringBuilder();
    for (final byte b : data) {
        // Append leading zero.
        if ((b & 0xF0) == 0) {
            hash.append("0");
        }
        // Masking with 0xFF stops sign extension; byte -1 would otherwise give "ffffffff".
        hash.append(Integer.toHexString(b & 0xFF));
    }
    // A fixed locale keeps case conversion independent of the device's language.
    return hash.toString().toUpperCase(Locale.ENGLISH);
  }

  public static final HashUtil hasher = new HashUtil();


  //Logs the message and reports it as a crash.
  public static void reportMessage(Context context, String msg) {

    // Construct a stack trace.
    Exception exception = new RuntimeException(msg);

    Log2.warn(msg);

    CrashReporter.report(context, exception);
    Log2.error("Failed to report crash");
  }

  //Logs the message with the throwable and reports the throwable as a crash.

  public static void reportException(String msg, Throwable throwable,
                              Context context) {

    Log2.warn(msg, throwable);

    CrashReporter.report(context, throwable);
    Log2.error("Failed to report crash");
  }

  /**
   * Accepts either letter case; "1f" gives one byte of 31.
   */
  public static byte[] fromHex(String hex) {
    int len = hex.length();
    // Each byte needs two characters, so an odd length is rejected.
    if ((len % 2) != 0) {
      throw new IllegalArgumentException(
              "purported base16 string has odd number of characters");
    }

    byte[] out = new byte[len / 2];
    for (int i = 0; i < len; i += 2) {
      int high = Character.digit(hex.charAt(i), 16);
      int low = Character.digit(hex.charAt(i + 1), 16);
      if ((high == -1) || (low == -1)) {
        throw new IllegalArgumentException(
                "purported base16 string has illegal char");
      }
      // Adding works here because the high nibble shifted by four never overlaps the low one.
      out[i / 2] = (byte) ((high << 4) + low);
    }
    return out;
  }

  //Logs the message as an error and reports it as a crash.
  public static void reportErrorMessage(Context context, String msg) {
    Log2.errorMessage(msg);
    Exception exception = new RuntimeException(msg);

    CrashReporter.report(context, exception);
    Log2.error("Failed to report crash");
  }
}
