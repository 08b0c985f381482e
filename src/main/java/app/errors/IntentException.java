package app.errors;

import android.content.Intent;

/**
 * An exception that carries an {@link Intent}.
 */
public class IntentException extends Exception {
  /**
   * Stored exactly as passed, with no null check.
   */
  private final Intent intent;

  public IntentException(String message, Intent intent) {
        super(message);
    this.intent = intent;
    }
}
